package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout whose tabs can be locked (while songs are being selected).
 */
public class NoScrollTabLayout extends TabLayout {

    private boolean locked;

    public NoScrollTabLayout(Context context) {
        super(context);
    }

    public NoScrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True locks the tabs: touches no longer reach them. */
    public void setScroll(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return locked || super.onInterceptTouchEvent(ev);
    }
}
