package fenvaro.music.player.listener;

/**
 * Told by the preset list which band gains (thousandths of a dB, ten of them) to show.
 */
public interface EqualizerCallback {

    /** The user's own bands. */
    void onBandValues(float[] values);

    /** The bands of preset type. */
    void onPresetValues(int type, float[] values);
}
