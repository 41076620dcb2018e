/*
 * One Robolectric test of the splash skin chooser. It lets the auto-advancing pager move once,
 * taps the open button for the skin on show, and polls until the activity finishes. It then checks
 * the download, the saved skin id, that MainActivity was started, and the broadcasts sent.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.TestServer;
import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.AutoViewPager;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class SplashSkinActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theChooserCyclesTheSkinsAndATapDownloadsAppliesAndOpensTheMainScreen() throws Exception {
        TestServer.start();
        SplashSkinActivity activity = Robolectric.buildActivity(SplashSkinActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TextView name = activity.findViewById(R.id.tv_skin_name);
        // Advancing the main looper clock by one AutoViewPager interval steps the pager once,
        // leaving it on item 2001 with "White Style" shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoViewPager.INTERVAL_MS));
        assertEquals(2001, pager.getCurrentItem());
        assertEquals("White Style", name.getText().toString());

        TextView open = activity.findViewById(R.id.tv_open2);
        // Skin 2 is not yet on disk, so the tap has to download it before applying it.
        assertFalse(SkinLockManager.getInstance(app).isDownloaded(2));
        open.performClick();
        assertEquals(app.getString(R.string.loading_splash_skin) + " 0%", open.getText().toString());
        long end = System.currentTimeMillis() + 10000;
        // Unlike waitFor, this loop stops quietly at the 10-second limit, and the asserts below
        // fail if the work has not finished.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(SkinLockManager.getInstance(app).isDownloaded(2));
        assertEquals(2, EqSettings.getInstance(app).getSkinId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<String> sent = new ArrayList<>();
        // Each broadcast becomes "action:skin_id", with -1 when the extra is missing. The
        // skin-change broadcast is expected without a skin_id, and the download-success broadcast
        // with 2.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent.add(i.getAction() + ":" + i.getIntExtra("skin_id", -1));
        }
        assertTrue(sent.toString(), sent.contains(AppActions.ACTION_SKIN_CHANGED + ":-1"));
        assertTrue(sent.toString(), sent.contains("musicplayer.equalizer.bassbooster.theme.down_load_skin_success:2"));
    }
}
