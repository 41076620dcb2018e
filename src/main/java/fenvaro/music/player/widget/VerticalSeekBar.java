/*
 * Makes the base SeekBar lay itself out along the view's height by swapping width and height in
 * onMeasure and onSizeChanged. onDraw then rotates the canvas a quarter turn so the bar is drawn
 * upright. Touch is handled here by mapping Y to progress, with the stored listener told when
 * tracking starts and stops.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright, its top the end of its range. Touch moves it as a user change.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Kept as a copy so onTouchEvent can call the tracking callbacks itself.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    /** The thumb is placed along the bar's height, also when the progress is set by code. */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Feeding the current size back through onSizeChanged makes the base class recompute the
        // thumb position along the swapped axis.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class is given the height as its width, so its track runs along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The specs are measured swapped, then the result is swapped back into the view's real
        // orientation.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 turns the base's x axis upward. The translate then moves the drawing
        // back into the view, so progress 0 sits at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        // With max 100 and height 400, a touch at y=100 gives 100*(1-0.25)=75. Math.max(1, …)
        // avoids dividing by zero at height 0, and touches past either end are clamped below.
        int progress = (int) (getMax() * (1 - event.getY() / Math.max(1, getHeight())));
        setProgress(Math.max(0, Math.min(getMax(), progress)));
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
