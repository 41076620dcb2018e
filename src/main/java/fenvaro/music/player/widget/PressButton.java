/*
 * Repaints its own rounded background whenever the press or enable state changes. show picks the
 * colour: eq_button when not pressed, whatever the enable state; colorAccent when pressed and
 * enabled; eq_off when pressed and disabled. type is a byte tag held for callers and plays no part
 * in drawing.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * A preset button of an effect group: its type is the preset it stands for; pressed shows it in
 * use, in the accent colour, or dimmed while its group is off.
 */
public class PressButton extends TextView {
    private byte type;
    private boolean press;
    /**
     * Starts true, so a button that is pressed shows the accent colour until its group is turned
     * off.
     */
    private boolean pressEnable = true;

    public PressButton(Context context) {
        this(context, null);
    }

    public PressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        show();
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public boolean isPress() {
        return press;
    }

    public void setPress(boolean press) {
        this.press = press;
        show();
    }

    public void setPressEnable(boolean enable) {
        this.pressEnable = enable;
        show();
    }

    /**
     * Sets both flags before a single repaint.
     */
    public void setPressState(boolean press, boolean enable) {
        this.press = press;
        this.pressEnable = enable;
        show();
    }

    public void setPressTextColor(int color) {
        setTextColor(color);
    }

    private void show() {
        GradientDrawable background = new GradientDrawable();
        // The radius is 12 raw pixels, not scaled by density.
        background.setCornerRadius(12);
        int color = !press ? R.color.eq_button : pressEnable ? R.color.colorAccent : R.color.eq_off;
        background.setColor(ContextCompat.getColor(getContext(), color));
        setBackground(background);
    }
}
