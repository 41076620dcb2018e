package fenvaro.musiclibrary.music.model;

/**
 * An equalizer preset: the gains of its ten bands.
 */
public class EqPresetModel {

    private final float[] gains;

    public EqPresetModel(float[] gains) {
        this.gains = gains;
    }

    /** The ten band gains, in thousandths of a dB (3000 is +3 dB). */
    public float[] getGains() {
        return gains;
    }
}
