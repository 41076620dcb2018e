/*
 * Hands out one fragment per library tab index, creating it on first request and keeping it in a
 * static map shared by all callers, so later calls with the same index return the same instance.
 * Indices 0 to 6 each map to one fragment type.
 */
package fenvaro.music.player.fragment.library;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

    public static Map<Integer, Fragment> fragmentCache = new HashMap<>();

    public static Fragment getFragment(int index) {
        Fragment fragment = fragmentCache.get(index);
        if (null == fragment) {
            if (index == 0) {
                fragment = new RecentFragment();
            } else if (index == 1) {
                fragment = new AllSongsFragment();
            } else if (index == 2) {
                fragment = new ArtistFragment();
            } else if (index == 3) {
                fragment = new AlbumFragment();
            } else if (index == 4) {
                fragment = new GenresFragment();
            } else if (index == 5) {
                fragment = new SongListFragment();
            } else if (index == 6) {
                fragment = new PlaylistFragment();
            }
            // Any other index stores and returns null.
            fragmentCache.put(index, fragment);
        }
        return fragment;
    }


}
