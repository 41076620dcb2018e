/*
 * Lists one album's songs by filtering MediaStore on ALBUM_ID with the list id from SongFragment.
 */
package fenvaro.music.player.fragment.library;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.SortSettings;

/**
 * An album's page: its songs, in the album song sort.
 */
public class AlbumSongsFragment extends SongFragment {

    @Override
    protected List<Song> loadSongs(Context context) {
        // The sort is read on every load, so a changed album track sort shows on the next reload.
        return SongLoader.loadSongs(context, MediaStore.Audio.Media.ALBUM_ID, getListId(),
                SortSettings.getInstance(context).getAlbumTrackSort());
    }
}
