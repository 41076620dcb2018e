/*
 * Draws a filled red circle whose visibility follows MarqueeConfig.isRedPointShown. The flag is
 * read at construction and again each time the window becomes visible, so coming back to the
 * screen reflects any change made elsewhere.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.marquee.MarqueeConfig;

/**
 * The red point on the drawer's edge light entry, shown until its settings have been opened.
 */
public class RedPointView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedPointView(Context context) {
        this(context, null);
    }

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        update();
    }

    public void update() {
        // A new MarqueeConfig is made on each call, so the current stored value is read.
        setVisibility(new MarqueeConfig(getContext()).isRedPointShown() ? VISIBLE : GONE);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            update();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the smaller side, so a 20x30 view gets a centred circle 20px across.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
