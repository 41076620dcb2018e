package fenvaro.music.player.mode;

/**
 * A sound effect of the effect grid: 0 to 5 are the built-in effects, larger ids the user's own,
 * Integer.MAX_VALUE the "customize" effect and -1 the off cell. A user effect keeps the values it
 * applies; flags are 1 for on and 0 for off.
 */
public class SoundEffect {

    private int effectId;
    private String name;
    private boolean expanded;
    private boolean selected;
    /** The EQ preset of the bands, -1 for the effect's own bands. */
    private int presetIndex = -1;
    private int eqEnabled;
    /** The ten band gains, in thousandths of a dB. */
    private float[] bands = new float[10];
    private int bassEnabled;
    private int bassLevel;
    private int bassVolume;
    /** The sound mode (timbre), 38 for none. */
    private int soundMode = 38;
    private int rotateEnabled;
    /** The rotate dial's degree, 0 to 332. */
    private int rotateSpeed;
    private int virtualizerEnabled;
    /** The reverse dial's degree, 0 to 332. */
    private int virtualizerStrength;
    private int keyEnabled;
    private float key;
    private int balanceEnabled;
    /** The balance, -1 (left) to 1 (right). */
    private float balance;
    private int virtualPanEnabled;
    private int rainbowDepth;
    private int rainbowRaise;
    private int rainbowDelay;
    private int rainbowLow;

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }

    public int getEqEnabled() {
        return eqEnabled;
    }

    public void setEqEnabled(int eqEnabled) {
        this.eqEnabled = eqEnabled;
    }

    public float getBand0() {
        return bands[0];
    }

    public float getBand1() {
        return bands[1];
    }

    public float getBand2() {
        return bands[2];
    }

    public float getBand3() {
        return bands[3];
    }

    public float getBand4() {
        return bands[4];
    }

    public float getBand5() {
        return bands[5];
    }

    public float getBand6() {
        return bands[6];
    }

    public float getBand7() {
        return bands[7];
    }

    public float getBand8() {
        return bands[8];
    }

    public float getBand9() {
        return bands[9];
    }

    /** Sets the gain of band 0 to 9, in thousandths of a dB. */
    public void setBand(int band, float gain) {
        bands[band] = gain;
    }

    /** Sets the ten band gains, in thousandths of a dB. */
    public void setBands(float[] bands) {
        this.bands = bands.clone();
    }

    public int getBassEnabled() {
        return bassEnabled;
    }

    public void setBassEnabled(int bassEnabled) {
        this.bassEnabled = bassEnabled;
    }

    public int getBassLevel() {
        return bassLevel;
    }

    public void setBassLevel(int bassLevel) {
        this.bassLevel = bassLevel;
    }

    public int getBassVolume() {
        return bassVolume;
    }

    public void setBassVolume(int bassVolume) {
        this.bassVolume = bassVolume;
    }

    public int getSoundMode() {
        return soundMode;
    }

    public void setSoundMode(int soundMode) {
        this.soundMode = soundMode;
    }

    public int getRotateEnabled() {
        return rotateEnabled;
    }

    public void setRotateEnabled(int rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public int getRotateSpeed() {
        return rotateSpeed;
    }

    public void setRotateSpeed(int rotateSpeed) {
        this.rotateSpeed = rotateSpeed;
    }

    public int getVirtualizerEnabled() {
        return virtualizerEnabled;
    }

    public void setVirtualizerEnabled(int virtualizerEnabled) {
        this.virtualizerEnabled = virtualizerEnabled;
    }

    public int getVirtualizerStrength() {
        return virtualizerStrength;
    }

    public void setVirtualizerStrength(int virtualizerStrength) {
        this.virtualizerStrength = virtualizerStrength;
    }

    public int getKeyEnabled() {
        return keyEnabled;
    }

    public void setKeyEnabled(int keyEnabled) {
        this.keyEnabled = keyEnabled;
    }

    public float getKey() {
        return key;
    }

    public void setKey(float key) {
        this.key = key;
    }

    public int getBalanceEnabled() {
        return balanceEnabled;
    }

    public void setBalanceEnabled(int balanceEnabled) {
        this.balanceEnabled = balanceEnabled;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getVirtualPanEnabled() {
        return virtualPanEnabled;
    }

    public void setVirtualPanEnabled(int virtualPanEnabled) {
        this.virtualPanEnabled = virtualPanEnabled;
    }

    public int getRainbowDepth() {
        return rainbowDepth;
    }

    public void setRainbowDepth(int rainbowDepth) {
        this.rainbowDepth = rainbowDepth;
    }

    public int getRainbowRaise() {
        return rainbowRaise;
    }

    public void setRainbowRaise(int rainbowRaise) {
        this.rainbowRaise = rainbowRaise;
    }

    public int getRainbowDelay() {
        return rainbowDelay;
    }

    public void setRainbowDelay(int rainbowDelay) {
        this.rainbowDelay = rainbowDelay;
    }

    public int getRainbowLow() {
        return rainbowLow;
    }

    public void setRainbowLow(int rainbowLow) {
        this.rainbowLow = rainbowLow;
    }

    /* The custom EQ screen's values that the effect keeps too; flags are 1 for on. */
    private int effectEnabled;
    /** The tempo as a change from the normal speed, in thirtieths of it. */
    private int tempo;
    /** The sample rate of sound mode 54, in Hz. */
    private int sampleRate = 44100;
    private int volumeBoost;
    /** The effect presets, 0 none (see EffectSelectListener for the types). */
    private int compress;
    private int autoWah;
    private int phaser;
    private int chorus;

    public int getEffectEnabled() {
        return effectEnabled;
    }

    public void setEffectEnabled(int effectEnabled) {
        this.effectEnabled = effectEnabled;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getVolumeBoost() {
        return volumeBoost;
    }

    public void setVolumeBoost(int volumeBoost) {
        this.volumeBoost = volumeBoost;
    }

    public int getCompress() {
        return compress;
    }

    public void setCompress(int compress) {
        this.compress = compress;
    }

    public int getAutoWah() {
        return autoWah;
    }

    public void setAutoWah(int autoWah) {
        this.autoWah = autoWah;
    }

    public int getPhaser() {
        return phaser;
    }

    public void setPhaser(int phaser) {
        this.phaser = phaser;
    }

    public int getChorus() {
        return chorus;
    }

    public void setChorus(int chorus) {
        this.chorus = chorus;
    }
}
