package fenvaro.music.player.fragment.library;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import fenvaro.music.player.mode.Album;
import fenvaro.musiclibrary.music.model.Genre;
import fenvaro.musiclibrary.music.model.Playlist;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * Opens the library's detail pages over its tabs, in the container R.id.fragment, on the back
 * stack so back returns to the tabs. The view argument is the view a page opens from; the pages
 * open without a transition from it.
 */
public class CutterFragment {

    private static void open(FragmentActivity activity, SongFragment page) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, page)
                .addToBackStack(null)
                .commit();
    }

    /** The songs in the folder path, under title. */
    public static void show(FragmentActivity activity, View from, String path, String title) {
        PlainListFragment page = SongFragment.withArguments(new PlainListFragment(), 0, title, false);
        page.getArguments().putString(PlainListFragment.ARG_PATH, path);
        open(activity, page);
    }

    public static void open(FragmentActivity activity, View from, Album album) {
        open(activity, SongFragment.withArguments(new AlbumSongsFragment(), album.id, album.title, false));
    }

    public static void openGenre(FragmentActivity activity, View from, Genre genre) {
        open(activity, SongFragment.withArguments(new TrackListFragment(), genre.id, genre.name, false));
    }

    /** removable: selected songs can be taken out of the playlist. */
    public static void openPlaylist(FragmentActivity activity, View from, Playlist playlist, boolean selectable,
                                    boolean removable) {
        open(activity, SongFragment.withArguments(new SongFragment(), playlist.id, playlist.name, removable));
    }
}
