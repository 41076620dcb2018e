/*
 * Draws a rounded stroke inset from the view's edges, shaded by a sweep gradient centred on the
 * view. While running, a self-reposting runnable advances the gradient's angle every 16 ms and
 * redraws. start and stop switch that loop on and off, and detaching from the window stops it.
 */
package com.fenvaro.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * The edge light: a rainbow stroke along the view's edges whose colours turn around the centre
 * while it runs.
 */
public class MarqueeSweepGradientView extends View {

    /**
     * Shared with MarqueeSmallCircleView; red at both ends closes the colour wheel without a seam.
     */
    static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private SweepGradient gradient;
    private float angle;
    private int speed = 4;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // The flag also stops a frame already queued when stop ran. With speed 4 the colours
            // turn 4 degrees per frame, a full turn in 90 frames, about 1.4 s.
            if (running) {
                angle = (angle + speed) % 360;
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public MarqueeSweepGradientView(Context context) {
        this(context, null);
    }

    public MarqueeSweepGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStrokeWidth(float px) {
        paint.setStrokeWidth(px);
        invalidate();
    }

    public void start() {
        // The guard keeps a second start from queuing a second loop, which would double the
        // turning speed.
        if (!running) {
            running = true;
            postDelayed(frame, FRAME_MS);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Built only once the size is known, since the centre depends on it.
        gradient = new SweepGradient(w / 2f, h / 2f, COLORS, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradient == null) {
            return;
        }
        // Rotating the shader's local matrix around the centre turns the colours without
        // rebuilding the gradient.
        matrix.setRotate(angle, getWidth() / 2f, getHeight() / 2f);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        // A stroke straddles its path, so insetting by half its width keeps the whole line inside
        // the view; the corners round by 8 dp.
        float half = paint.getStrokeWidth() / 2;
        float radius = 8 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(half, half, getWidth() - half, getHeight() - half, radius, radius, paint);
    }
}
