package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * A knob turned by touch. Its degree runs from 0 to 332 clockwise from the gap at its bottom; the
 * listener hears the degree while it turns and when it is let go.
 */
public class RotatView extends View {
    /** The degrees a knob turns through. */
    public static final float MAX_DEGREE = 332;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float degree;
    private int arc = 28;
    private RotatListener listener;

    /** Hears the knob: onRotate while it turns, onRotateEnd when it is let go. */
    public abstract static class RotatListener {
        public void onRotate(float degree) {
        }

        public void onRotateEnd(float degree) {
        }
    }

    public RotatView(Context context) {
        this(context, null);
    }

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setOnChangeListener(RotatListener listener) {
        this.listener = listener;
    }

    /** The width in degrees of the gap at the knob's bottom. */
    public void setArc(int arc) {
        this.arc = arc;
        invalidate();
    }

    public void setDegree(float degree) {
        this.degree = Math.max(0, Math.min(MAX_DEGREE, degree));
        invalidate();
    }

    public float getDegree() {
        return degree;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        setDegree((float) ((angle - (90 + arc / 2f) + 720) % 360));
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onRotateEnd(degree);
            } else {
                listener.onRotate(degree);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.7f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), isEnabled() ? R.color.eq_knob : R.color.eq_off));
        canvas.drawCircle(cx, cy, r, paint);
        double pointer = Math.toRadians(90 + arc / 2f + degree);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        canvas.drawLine(cx, cy, cx + (float) Math.cos(pointer) * r, cy + (float) Math.sin(pointer) * r, paint);
    }
}
