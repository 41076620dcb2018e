/*
 * Advances pages through a Runnable that reposts itself on a main-looper Handler, so page changes
 * run on the UI thread; startAutoScroll clears any pending post before scheduling, and detaching
 * from the window removes it.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves on one page every few seconds from startAutoScroll until
 * stopAutoScroll.
 */
public class AutoViewPager extends ViewPager {

    public static final long INTERVAL_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // At the last page it stays put but keeps rescheduling, so pages added later are still
            // reached; with 5 pages it stops at index 4.
            if (getAdapter() != null && getCurrentItem() + 1 < getAdapter().getCount()) {
                setCurrentItem(getCurrentItem() + 1);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Without this removal, a second call would start a second chain and step twice per
        // interval.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL_MS);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
