package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The label of a band slider: while the slider is dragged it shows the band's gain in dB beside
 * the thumb.
 */
public class AutoMoveView extends TextView {

    public AutoMoveView(Context context) {
        this(context, null);
    }

    public AutoMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    /** Shows the gain of bar's progress (0 to 100 is -15 to 15 dB) at the height of its thumb. */
    public void follow(SeekBar bar, boolean show) {
        setText(String.format(Locale.US, "%+.1f", bar.getProgress() * 0.3f - 15));
        setTranslationY(bar.getHeight() * (1 - bar.getProgress() / (float) bar.getMax()));
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void stopFollow() {
        setVisibility(INVISIBLE);
    }
}
