/*
 * Checks under Robolectric that the banner's auto-play moves its pager only while the banner is
 * attached: adding it to the activity's content view lets delayed steps on the main looper advance
 * the item, removing it holds the item still for three times that wait, and adding it back resumes
 * from where it stopped.
 */
package com.melvebex.pagetransformerhelp.cardtransformer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerViewPagerTest {

    /**
     * Runs every main-looper task that falls due within this span of fake time, so posted
     * auto-play steps fire without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void autoPlayStepsWhileTheBannerIsShownAndStopsWhileItIsRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerViewPager banner = new BannerViewPager(activity);
        banner.setData(List.of(new BannerItem("A"), new BannerItem("B")),
                (container, item, index) -> new TextView(container.getContext()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner);
        idle(5000);
        assertEquals(1, banner.getViewPager().getCurrentItem());
        content.removeView(banner);
        // Fifteen detached seconds must leave the item at 1, showing removal stops the stepping
        // rather than only slowing it.
        idle(15000);
        assertEquals(1, banner.getViewPager().getCurrentItem());
        content.addView(banner);
        idle(5000);
        // Expecting 2 with only two items shows the pager's index is not limited to the item
        // count.
        assertEquals(2, banner.getViewPager().getCurrentItem());
    }
}
