/*
 * Checks, for each of the five themes, that the main view pager fills a plain activity with
 * exactly that theme's three display pages. Each pass builds a new PageHost, sets the global
 * theme, and makes a set-up MainViewPager the activity's content. It then lets the main looper run
 * and compares the fragment classes the fragment manager holds with the expected row. Closing the
 * host at the end of each pass also puts the theme back to the first one, so passes don't leak
 * into one another or into other tests.
 */
package fenvaro.music.player.fragment.display;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.fragment.display.style1.ImageFragment1;
import fenvaro.music.player.fragment.display.style1.LyricFragment1;
import fenvaro.music.player.fragment.display.style1.VisualizerFragment1;
import fenvaro.music.player.fragment.display.style2.ImageFragment2;
import fenvaro.music.player.fragment.display.style2.LyricFragment2;
import fenvaro.music.player.fragment.display.style2.VisualizerFragment2;
import fenvaro.music.player.fragment.display.style3.ImageFragment3;
import fenvaro.music.player.fragment.display.style3.LyricFragment3;
import fenvaro.music.player.fragment.display.style3.VisualizerFragment3;
import fenvaro.music.player.fragment.display.style4.LyricFragment4;
import fenvaro.music.player.fragment.display.style4.SquareImageFragment4;
import fenvaro.music.player.fragment.display.style4.VisualizerFragment4;
import fenvaro.music.player.fragment.display.theme5.ThemeFiveArtworkFragment;
import fenvaro.music.player.fragment.display.theme5.ThemeFiveLyricFragment;
import fenvaro.music.player.fragment.display.theme5.ThemeFiveSpectrumFragment;
import fenvaro.music.player.widget.MainViewPager;

@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {

    @Test
    public void theMainPagerHoldsThePagesOfEachTheme() {
        // themes[i] pairs with pages[i], so the two arrays must keep the same order and length.
        int[] themes = {BaseApplication.THEME_1, BaseApplication.THEME_2, BaseApplication.THEME_3,
                BaseApplication.THEME_4, BaseApplication.THEME_5};
        // Each row is compared as a set, so the order of classes within a row does not matter, and
        // a class listed twice in a row would count once.
        Class<?>[][] pages = {
                {VisualizerFragment1.class, ImageFragment1.class, LyricFragment1.class},
                {VisualizerFragment2.class, ImageFragment2.class, LyricFragment2.class},
                {VisualizerFragment3.class, ImageFragment3.class, LyricFragment3.class},
                {VisualizerFragment4.class, SquareImageFragment4.class, LyricFragment4.class},
                {ThemeFiveSpectrumFragment.class, ThemeFiveArtworkFragment.class, ThemeFiveLyricFragment.class}};
        for (int i = 0; i < themes.length; i++) {
            PageHost host = new PageHost("Song");
            // The theme goes into the shared static after the host's activity exists but before
            // the pager is built, so the pager is created under the theme being checked.
            BaseApplication.currentTheme = themes[i];
            FragmentActivity activity = host.controller.get();
            MainViewPager pager = new MainViewPager(activity);
            pager.setup(activity);
            activity.setContentView(pager);
            // 100 ms of main-looper time lets the pager's fragment transactions run and their
            // views be created.
            PageHost.idle(100);
            Set<Class<?>> shown = new HashSet<>();
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                // A page whose view was never created adds null instead of its class, and null is
                // in no expected row, so the assertion fails unless every page has a view.
                shown.add(page.getView() != null ? page.getClass() : null);
            }
            assertEquals(new HashSet<>(Arrays.asList(pages[i])), shown);
            host.close();
        }
    }
}
