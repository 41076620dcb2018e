/*
 * Checks that a remove-ads request through the AdController singleton, started from a bare
 * activity, reports failure through its callback and leaves ads not removed according to
 * PromotionManager.
 */
package fenvaro.music.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import net.fenvaro.android.xmlparser.PromotionManager;
import net.fenvaro.android.xmlparser.RemoveAdsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    @Test
    public void removeAdsPurchaseReportsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each callback appends its own word, so the final string records which callbacks ran and
        // how often. "failed " alone means onFailed ran once and nothing else ran.
        final StringBuilder answers = new StringBuilder();
        AdController.getInstance().showRemoveAds(activity, new RemoveAdsCallback() {
            @Override
            public void onAdsRemoved() {
                answers.append("removed ");
            }

            @Override
            public void onFailed() {
                answers.append("failed ");
            }

            @Override
            public void onCanceled() {
                answers.append("canceled ");
            }
        });
        // Idling the main looper runs any callbacks posted there before the assert reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed ", answers.toString());
        assertFalse(PromotionManager.isAdsRemoved(activity));
    }
}
