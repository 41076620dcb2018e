package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The level ring around a knob: its image, and an arc of the given degrees from the knob's gap,
 * in the accent colour while enabled; 360 is the full ring of the track behind it.
 */
public class ArcProgressView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float degree;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        int color = degree >= 360 ? R.color.eq_knob : isEnabled() ? R.color.colorAccent : R.color.eq_off;
        paint.setColor(ContextCompat.getColor(getContext(), color));
        canvas.drawArc(bounds, degree >= 360 ? 0 : 104, degree, false, paint);
    }
}
