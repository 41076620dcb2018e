/*
 * Turns a display page index into a new fragment styled for BaseApplication.currentTheme: 0 gives
 * the spectrum page, 1 the artwork page and 2 the lyric page. Each call builds a fresh instance,
 * and fragmentCache is neither read nor written here. A theme matching no THEME constant falls
 * back to the page's first-style fragment. A page index outside 0 to 2 gives null.
 */
package fenvaro.music.player.fragment.display;

import androidx.fragment.app.Fragment;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.fragment.display.style1.VisualizerFragment1;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the display page fragments for the current theme.
 */

public class FragmentFactory {
    /**
     * A shared static map keyed by integers. Nothing in this class fills it, so its contents and
     * lifetime belong to its callers.
     */
    public static Map<Integer, Fragment> fragmentCache = new HashMap<>();

    /**
     * Any type other than 0, 1 or 2 returns null, so callers must handle a missing page;
     * createFragment(3), for example, gives null whatever the theme.
     */
    public static Fragment createFragment(int type) {
        if (type == 0) {
            return createSpectrumFragment();

        } else if (type == 1) {
            return createArtworkFragment();

        } else if (type == 2) {
            return createLyricFragment();
        }
        return null;
    }

    /**
     * THEME_1 to THEME_4 use the matching styleN package and THEME_5 the theme5 package. Any other
     * currentTheme yields LyricFragment1, the same result as THEME_1.
     */
    private static Fragment createLyricFragment() {
        if (BaseApplication.currentTheme == BaseApplication.THEME_1) {
            return new fenvaro.music.player.fragment.display.style1.LyricFragment1();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_2) {
            return new fenvaro.music.player.fragment.display.style2.LyricFragment2();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_3) {
            return new fenvaro.music.player.fragment.display.style3.LyricFragment3();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_4) {
            return new fenvaro.music.player.fragment.display.style4.LyricFragment4();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_5) {
            return new fenvaro.music.player.fragment.display.theme5.ThemeFiveLyricFragment();
        }
        return new fenvaro.music.player.fragment.display.style1.LyricFragment1();

    }

    /**
     * THEME_4 gets a square image fragment rather than an ImageFragment class; an unmatched theme
     * gets ImageFragment1.
     */
    private static Fragment createArtworkFragment() {
        if (BaseApplication.currentTheme == BaseApplication.THEME_1) {
            return new fenvaro.music.player.fragment.display.style1.ImageFragment1();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_2) {
            return new fenvaro.music.player.fragment.display.style2.ImageFragment2();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_3) {
            return new fenvaro.music.player.fragment.display.style3.ImageFragment3();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_4) {
            return new fenvaro.music.player.fragment.display.style4.SquareImageFragment4();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_5) {
            return new fenvaro.music.player.fragment.display.theme5.ThemeFiveArtworkFragment();

        }
        return new fenvaro.music.player.fragment.display.style1.ImageFragment1();
    }

    /**
     * currentTheme is read at call time, so a fragment built before a theme change keeps its old
     * style until the factory is called again.
     */
    private static Fragment createSpectrumFragment() {

        if (BaseApplication.currentTheme == BaseApplication.THEME_1) {
            return new VisualizerFragment1();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_2) {
            return new fenvaro.music.player.fragment.display.style2.VisualizerFragment2();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_3) {
            return new fenvaro.music.player.fragment.display.style3.VisualizerFragment3();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_4) {
            return new fenvaro.music.player.fragment.display.style4.VisualizerFragment4();

        } else if (BaseApplication.currentTheme == BaseApplication.THEME_5) {
            return new fenvaro.music.player.fragment.display.theme5.ThemeFiveSpectrumFragment();

        }
        return new VisualizerFragment1();
    }
}
