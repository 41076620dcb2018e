/*
 * Drives SplashScreenActivity in its two splash types, 0 for full screen and 1 for dialog, through
 * the first-run privacy agreement and a later launch. It also checks that the privacy link opens
 * PrivacyActivity on the policy page. launch builds the activity with the splash_type extra and
 * draws one frame. agreeAndStart ticks the agreement, presses start, and checks that the activity
 * closes with RESULT_OK and that privacy no longer needs showing. Each test's second launch sees
 * the agreement stored by its first.
 */
package net.fenvaro.android.xmlparser.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.PrivacyUtils;
import net.fenvaro.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private static SplashScreenActivity launch(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("splash_type", type);
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        drawFrame(activity);
        return activity;
    }

    /** The full-screen splash runs its check when the fade animation starts, on the first frame drawn. */
    private static void drawFrame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1 by 1, since the decor view may not be laid
        // out yet and createBitmap rejects a zero size.
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void agreeAndStart(SplashScreenActivity activity) {
        View start = activity.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertFalse("start waits for the check box", start.isEnabled());
        // Clicking the privacy text gives the agreement that enables start.
        activity.findViewById(R.id.tv_privacy).performClick();
        assertTrue(start.isEnabled());
        start.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(PrivacyUtils.shouldShowPrivacy(activity));
    }

    @Test
    public void fullScreenSplashAsksOnceThenClosesAfterTheFade() {
        agreeAndStart(launch(0));

        SplashScreenActivity again = launch(0);
        // Once agreed, the next full-screen launch keeps start invisible.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btn_start).getVisibility());
        // Both the wall clock and the main looper move on 3 seconds so the fade can run out; the
        // frame drawn next lets the activity close.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        drawFrame(again);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void dialogSplashAsksOnceThenClosesAtOnce() {
        SplashScreenActivity activity = launch(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_content_layout).getVisibility());
        agreeAndStart(activity);

        SplashScreenActivity again = launch(1);
        // With the agreement stored, the dialog type closes at launch without waiting.
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        SplashScreenActivity activity = launch(1);
        activity.findViewById(R.id.tv_privacy_policy).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());

        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://privacy.example/protocol/privacy.txt", shadowOf(web).getLastLoadedUrl());
        // Opening the policy page leaves the splash open beneath it.
        assertFalse(activity.isFinishing());
    }
}
