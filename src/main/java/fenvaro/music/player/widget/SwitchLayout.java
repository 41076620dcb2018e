/*
 * An on/off switch drawn as a rounded label. A tap calls setChecked with fromUser true. Every
 * setChecked call repaints and then dispatches to the one callback method chosen by type. Nothing
 * is dispatched when the callback is null or the type is outside 1 to 7. The callback also fires
 * when the value does not change.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fenvaro.music.player.listener.EqSwitchCallback;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The on/off switch of an effect screen. A tap toggles it; either way the callback hears it
 * through the method of the switch's type (see EqSwitchCallback), with whether the user did it.
 */
public class SwitchLayout extends TextView {
    /**
     * Defaults to 0, which matches no branch, so no callback fires until setType is called.
     */
    private int type;
    private boolean checked;
    private EqSwitchCallback callback;

    public SwitchLayout(Context context) {
        this(context, null);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state and marks the change as made by the user.
                setChecked(!checked, true);
            }
        });
        show();
    }

    /** 1 EQ, 2 rotate, 3 reverse, 4 effect, 5 balance, 6 volume level, 7 pitch. */
    public void setType(int type) {
        this.type = type;
    }

    public void setOnEqSwitchCallBack(EqSwitchCallback callback) {
        this.callback = callback;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked, boolean fromUser) {
        this.checked = checked;
        // The repaint comes before the callback, so the callback sees the switch already showing
        // the new state. It also runs when no callback is set.
        show();
        if (callback == null) {
            return;
        }
        // For example, a switch of type 3 turned on by a tap calls onReverseSwitchChanged(true,
        // true).
        if (type == 1) {
            callback.onEqSwitchChanged(checked, fromUser);
        } else if (type == 2) {
            callback.onRotateSwitchChanged(checked, fromUser);
        } else if (type == 3) {
            callback.onReverseSwitchChanged(checked, fromUser);
        } else if (type == 4) {
            callback.onEffectSwitchChanged(checked, fromUser);
        } else if (type == 5) {
            callback.onBalanceSwitchChanged(checked, fromUser);
        } else if (type == 6) {
            callback.onVolumeLevelSwitchChanged(checked, fromUser);
        } else if (type == 7) {
            callback.onPitchSwitchChanged(checked, fromUser);
        }
    }

    private void show() {
        setText(checked ? R.string.switch_on : R.string.switch_off);
        GradientDrawable background = new GradientDrawable();
        // The radius is 40 raw pixels, so a short switch looks like a pill.
        background.setCornerRadius(40);
        background.setColor(ContextCompat.getColor(getContext(), checked ? R.color.colorAccent : R.color.eq_off));
        setBackground(background);
        setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }
}
