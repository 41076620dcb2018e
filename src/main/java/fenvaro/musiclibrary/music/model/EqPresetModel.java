package fenvaro.musiclibrary.music.model;

/**
 * An equalizer preset: its name and the gains of its ten bands.
 */
public class EqPresetModel {

    private final String name;
    private final float[] gains;

    public EqPresetModel(String name, float[] gains) {
        this.name = name;
        this.gains = gains;
    }

    public String getName() {
        return name;
    }

    /** The ten band gains, in thousandths of a dB (3000 is +3 dB). */
    public float[] getGains() {
        return gains;
    }
}
