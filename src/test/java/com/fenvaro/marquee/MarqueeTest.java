/*
 * Robolectric tests, with native graphics so that drawn pixels can be read, for the edge-light
 * views and the exit dialog. One test opens the marquee settings from a host activity, flips the
 * switch there and checks the sweep view's visibility afterwards. One renders the sweep and small
 * circle views into bitmaps and compares pixels. One checks the exit dialog's text and that its
 * positive button finishes the activity through PromotionManager.exit.
 */
package com.fenvaro.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import net.fenvaro.android.xmlparser.PromotionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import fenvaro.music.player.utils.ViewUtils;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarqueeTest {

    /**
     * Exact measure specs and a layout at the origin give the view a real w by h size before
     * drawing. Without them it would draw at zero size. ARGB_8888 keeps the alpha of each pixel
     * readable.
     */
    private static Bitmap draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void marqueeSettingsOpenForRequest1013AndTheEdgeLightFollowsThem() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MarqueeSweepGradientView sweep = new MarqueeSweepGradientView(host);
        // With the setting as it starts, passing true makes the sweep visible.
        ViewUtils.updateSweep(host, true, sweep);
        assertEquals(View.VISIBLE, sweep.getVisibility());

        ViewUtils.openMarqueeSettings(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1013, started.requestCode);
        assertEquals(MarqueeSettingActivity.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric only records the started intent, so the settings screen is built from that
        // intent by hand.
        MarqueeSettingActivity settings = Robolectric.buildActivity(MarqueeSettingActivity.class, started.intent).setup().get();
        settings.findViewById(R.id.marquee_switch).performClick();
        settings.findViewById(R.id.title_back).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // After the switch was flipped, refreshing and updating again hide the sweep, which shows
        // that the setting saved on the settings screen reaches the host.
        ViewUtils.refreshSweep(host, sweep);
        ViewUtils.updateSweep(host, true, sweep);
        assertEquals(View.GONE, sweep.getVisibility());
    }

    @Test
    public void edgeLightViewsDrawAndTheSweepTurns() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MarqueeSweepGradientView sweep = new MarqueeSweepGradientView(host);
        host.setContentView(sweep);
        Bitmap first = draw(sweep, 200, 100);
        assertNotEquals(0, Color.alpha(first.getPixel(2, 50)));
        // A pixel 2 px from the left edge has colour while the centre is fully transparent, so the
        // light is drawn only near the edges.
        assertEquals(0, Color.alpha(first.getPixel(100, 50)));

        sweep.start();
        // Advancing the main looper by 500 ms lets the started animation run, so the same edge
        // pixel must have a different colour afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(first.getPixel(2, 50), draw(sweep, 200, 100).getPixel(2, 50));
        sweep.stop();

        Bitmap circle = draw(new MarqueeSmallCircleView(host), 40, 40);
        assertNotEquals(0, Color.alpha(circle.getPixel(20, 20)));
        // The centre of the 40 by 40 circle is drawn and its corner is left transparent.
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
    }

    @Test
    public void backExitDialogExitsThroughThePromotionManager() {
        final Activity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExitHelper.showExitDialog(main, true, new ExitHelper.OnExitListener() {
            @Override
            public void onExit() {
                PromotionManager.exit(main);
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the flag passed as true, the dialog uses the exit_message_playing text.
        assertEquals(main.getString(R.string.exit_message_playing),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
