package fenvaro.music.player.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

import fenvaro.music.player.listener.SizeChangeListener;
import musicplayer.equalizer.bassbooster.theme.R;
import skin.support.content.res.SkinCompatResources;

/**
 * The spectrum bars of the display page, drawn from FFT data that VisualizerHelper hands in. The
 * bars move while the view runs (from the start; stop and start follow the page) and lie flat
 * while it is stopped. In theme 4 (skin9) the bars span the background image's width.
 */
public class SpectrumView extends View {

    private static final int BARS = 32;
    /** FFT bins per bar: the bars cover the lower half of the 512 bins. */
    private static final int BINS_PER_BAR = 8;

    private final float[] levels = new float[BARS];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = true;
    private int skin9BgWidth;
    private SizeChangeListener sizeChangeListener;

    public SpectrumView(Context context) {
        this(context, null);
    }

    public SpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(SkinCompatResources.getColor(context, R.color.colorAccent));
    }

    /** Takes one frame of FFT magnitudes (0 to 1); ignored while stopped. */
    public void update(float[] fft) {
        if (!running) {
            return;
        }
        for (int bar = 0; bar < BARS; bar++) {
            float peak = 0;
            for (int i = bar * BINS_PER_BAR; i < (bar + 1) * BINS_PER_BAR && i < fft.length; i++) {
                peak = Math.max(peak, fft[i]);
            }
            levels[bar] = Math.min(1f, (float) Math.sqrt(peak) * 2);
        }
        invalidate();
    }

    public void start() {
        running = true;
    }

    /** The bars drop and stay flat until start. */
    public void stop() {
        running = false;
        Arrays.fill(levels, 0);
        invalidate();
    }

    public void setSkin9Running(boolean running) {
        if (running) {
            start();
        } else {
            stop();
        }
    }

    /** The width the bars span, in px; 0 spans the whole view. */
    public void setSkin9BgWidth(int width) {
        skin9BgWidth = width;
        invalidate();
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public void release() {
        stop();
        sizeChangeListener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = skin9BgWidth > 0 ? Math.min(skin9BgWidth, getWidth()) : getWidth();
        float left = (getWidth() - width) / 2f;
        float barWidth = width / (float) BARS;
        int height = getHeight();
        for (int bar = 0; bar < BARS; bar++) {
            if (levels[bar] > 0) {
                float x = left + bar * barWidth;
                canvas.drawRect(x + barWidth / 6, height * (1 - levels[bar]), x + barWidth * 5 / 6, height, paint);
            }
        }
    }
}
