package fenvaro.music.player.fragment.library;

import android.content.Context;

import java.util.List;

import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.SortSettings;

/**
 * A folder's page (the cutter's output folder): the songs under it, by title. It only switches
 * between list and grid.
 */
public class PlainListFragment extends SongFragment {

    static final String ARG_PATH = "path";

    @Override
    protected List<Song> loadSongs(Context context) {
        return SongLoader.loadFolderSongs(context, getArguments().getString(ARG_PATH),
                SortSettings.getInstance(context).getTrackSort());
    }
}
