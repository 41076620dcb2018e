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

    /** An auto-wah preset was selected: 1 slow, 2 fast, 3 hi-fast, 0 none. */
    public void onAutoWahSelected(int type) {
    }

    /** A phaser preset was selected, 1 to 8; 0 none. */
    public void onPhaserSelected(int type) {
    }

    /** A chorus preset was selected, 1 to 8; 0 none. */
    public void onChorusSelected(int type) {
    }

    /** A distortion preset was selected: 9 hard, 16 very hard, 17 medium, 18 soft; 0 none. */
    public void onDistortionSelected(int type) {
    }

    /** A compressor preset was selected: 19 soft, 20 hard; 0 none. */
    public void onCompressSelected(int type) {
    }
}
