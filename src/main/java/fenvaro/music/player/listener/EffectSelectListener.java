package fenvaro.music.player.listener;

/**
 * Told by the player which effect preset it selected, so a screen can show it pressed. Each
 * screen overrides only the callbacks it shows.
 */
public abstract class EffectSelectListener {

    /**
     * A sound mode (timbre) was selected: 38 is none, 54 the custom tempo and sample rate.
     *
     * @param fromUser whether the user picked it
     */
    public void onTimbreSelected(int preset, boolean fromUser) {
    }
}
