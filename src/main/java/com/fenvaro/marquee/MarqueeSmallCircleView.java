/*
 * Draws a filled circle that fits the view's shorter side, using the edge light's colour wheel
 * while enabled and grey when not; setMarqueeEnabled stores the flag and redraws.
 */
package com.fenvaro.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * The edge light's mark in the drawer: a circle in the light's colours while it is on, grey
 * while it is off.
 */
public class MarqueeSmallCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean marqueeEnabled = true;

    public MarqueeSmallCircleView(Context context) {
        this(context, null);
    }

    public MarqueeSmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeEnabled(boolean enabled) {
        marqueeEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (marqueeEnabled) {
            // Built on each draw around the current centre, so the colours stay centred after a
            // resize.
            paint.setShader(new SweepGradient(cx, cy, MarqueeSweepGradientView.COLORS, null));
        } else {
            // The shader must be cleared, because a set shader overrides the paint colour.
            paint.setShader(null);
            paint.setColor(Color.GRAY);
        }
        canvas.drawCircle(cx, cy, Math.min(cx, cy), paint);
    }
}
