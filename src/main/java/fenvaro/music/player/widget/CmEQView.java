/*
 * Keeps ten band levels that setBandProgress writes and onDraw reads, drawing one open line
 * through a point per band, each in the centre of its tenth of the width.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The curve of the ten EQ bands, drawn from their sliders' progress (0 to 100, 50 flat).
 */
public class CmEQView extends View {
    private final int[] progress = {50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CmEQView(Context context) {
        this(context, null);
    }

    public CmEQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /** Band 1 to 10. */
    public void setBandProgress(int band, int value) {
        // The band number is 1-based, so band 1 fills index 0; 0 or 11 throws
        // ArrayIndexOutOfBoundsException.
        progress[band - 1] = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        path.reset();
        float step = getWidth() / (float) progress.length;
        for (int i = 0; i < progress.length; i++) {
            // Width 500 gives a step of 50, so the points sit at x 25, 75, and so on up to 475.
            float x = step * (i + 0.5f);
            // Progress 100 maps to the top, 50 to mid-height and 0 to the bottom; a height of 200
            // with progress 75 gives y 50.
            float y = getHeight() * (1 - progress[i] / 100f);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
