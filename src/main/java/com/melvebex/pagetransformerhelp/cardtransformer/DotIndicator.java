/*
 * Draws a filled circle sized to the view's shorter side, coloured by setState: white when active,
 * grey otherwise, and grey from the start.
 */
package com.melvebex.pagetransformerhelp.cardtransformer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A round dot: white when active, grey otherwise.
 */
public class DotIndicator extends BaseIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotIndicator(Context context) {
        super(context);
        setState(false);
    }

    @Override
    public void setState(boolean active) {
        paint.setColor(active ? Color.WHITE : Color.GRAY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so a non-square view still shows a whole dot.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
