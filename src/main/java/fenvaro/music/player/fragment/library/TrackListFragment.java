/*
 * Fills a song list page with one genre's songs, loaded through SongLoader and ordered by the
 * saved track list sort.
 */
package fenvaro.music.player.fragment.library;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.SortSettings;

/**
 * A genre's page: its songs, in the genre song sort.
 */
public class TrackListFragment extends SongFragment {

    @Override
    protected List<Song> loadSongs(Context context) {
        // The page's list id is matched against the MediaStore genre id column.
        return SongLoader.loadSongs(context, MediaStore.Audio.Media.GENRE_ID, getListId(),
                SortSettings.getInstance(context).getTrackListSort());
    }
}
