package fenvaro.music.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.TestServer;
import fenvaro.music.player.adapter.SplashPagerAdapter;
import fenvaro.music.player.listener.ProgressListener;
import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.skin.net.MySkinEntity;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class SplashSkinDownButtonTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final int[] started = new int[1];

    private List<Integer> download(int id, String zipUrl) throws Exception {
        TestServer.start();
        final List<Integer> progress = new ArrayList<>();
        started[0] = 0;
        SplashSkinDownButton button = new SplashSkinDownButton(context);
        button.setProgressListener(new ProgressListener() {
            @Override
            public void onIndexChanged(int index) {
                assertTrue(progress.isEmpty());
                started[0] = index;
            }

            @Override
            public void onRangeChanged(int index, int percent) {
                assertEquals(id, index);
                progress.add(percent);
            }
        });
        button.download(new MySkinEntity(id, "skin", "1", "1.0.0", zipUrl, null, null));
        long end = System.currentTimeMillis() + 10000;
        while ((progress.isEmpty() || progress.get(progress.size() - 1) >= 0
                && progress.get(progress.size() - 1) < 100) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return progress;
    }

    @Test
    public void downloadReportsProgressThenTheSkinIsDownloaded() throws Exception {
        assertFalse(SkinLockManager.getInstance(context).isDownloaded(4));
        List<Integer> progress = download(4, "http://cdn.example/them4.zip");
        assertEquals(4, started[0]);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(progress.size() > 1);
        for (int percent : progress.subList(0, progress.size() - 1)) {
            assertTrue(percent >= 0 && percent < 100);
        }
        assertTrue(SkinLockManager.getInstance(context).isDownloaded(4));
        assertEquals("Ripple Style", SkinLockManager.getInstance(context).getSkin(4).getName());
    }

    @Test
    public void aZipTheServerLacksFailsAndLeavesTheSkinNotDownloaded() throws Exception {
        List<Integer> progress = download(9, "http://cdn.example/them9.zip");
        assertEquals(-1, (int) progress.get(progress.size() - 1));
        assertFalse(SkinLockManager.getInstance(context).isDownloaded(9));
    }

    @Test
    public void theChooserPagerMovesOnThroughTheThemeImages() {
        int[] themes = {R.drawable.theme01, R.drawable.theme02, R.drawable.theme03, R.drawable.theme04, R.drawable.theme05};
        AutoViewPager pager = new AutoViewPager(context);
        pager.setAdapter(new SplashPagerAdapter(context, themes));
        pager.setCurrentItem(2004);
        pager.startAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoViewPager.INTERVAL_MS));
        assertEquals(2005, pager.getCurrentItem());
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertEquals(R.drawable.theme01, shadowOf(page.getDrawable()).getCreatedFromResId());
        pager.stopAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * AutoViewPager.INTERVAL_MS));
        assertEquals(2005, pager.getCurrentItem());
    }
}
