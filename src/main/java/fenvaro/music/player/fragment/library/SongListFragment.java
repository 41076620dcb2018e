package fenvaro.music.player.fragment.library;

import android.content.Context;

import java.util.List;

import fenvaro.music.player.db.FavoriteStore;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.SortSettings;

/**
 * The favourites tab (page 5): the favourite songs, shown as playlist 1000, in the song list
 * sort. Selected songs can be removed from it.
 */
public class SongListFragment extends SongFragment {

    /** The playlist id that stands for the favourites. */
    public static final long FAVORITES_ID = 1000L;

    public SongListFragment() {
        withArguments(this, FAVORITES_ID, null, true);
    }

    @Override
    protected List<Song> loadSongs(Context context) {
        long[] ids = PlayerController.getSongIds(FavoriteStore.getInstance(context).getSongs());
        return SongLoader.loadSongs(context, ids, SortSettings.getInstance(context).getSongListSort());
    }
}
