package fenvaro.music.player.listener;

/**
 * Told by a SwitchLayout that it was switched, through the method of the switch's type. Each
 * screen overrides only the switches it shows.
 */
public abstract class EqSwitchCallback {

    /** Type 1, the equalizer. */
    public void onEqSwitchChanged(boolean isChecked, boolean isUser) {
    }

    /** Type 2, the rotate dial. */
    public void onRotateSwitchChanged(boolean isChecked, boolean isUser) {
    }

    /** Type 3, the reverse dial. */
    public void onReverseSwitchChanged(boolean isChecked, boolean isUser) {
    }

    /** Type 4, the timbre, tempo and sample-rate effect. */
    public void onEffectSwitchChanged(boolean isChecked, boolean isUser) {
    }

    /** Type 5, the balance dial. */
    public void onBalanceSwitchChanged(boolean isChecked, boolean isUser) {
    }

    /** Type 6, the volume level dial. */
    public void onVolumeLevelSwitchChanged(boolean isChecked, boolean isUser) {
    }

    /** Type 7, the pitch dial. */
    public void onPitchSwitchChanged(boolean isChecked, boolean isUser) {
    }
}
