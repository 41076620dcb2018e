package fenvaro.music.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import fenvaro.music.player.base.BaseApplication;

/**
 * The app's settings. getInstance and new EqSettings(context) read and write the same
 * preferences.
 */
public class EqSettings {

    /** The preferences file, which the settings screen edits too. */
    public static final String PREFS = "eq_settings";

    private final SharedPreferences prefs;

    public EqSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static EqSettings getInstance(Context context) {
        return new EqSettings(context);
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** The page of the main screen's pager: 0 spectrum, 1 artwork, 2 lyrics. */
    public int getMainPage() {
        return prefs.getInt("main_page", 1);
    }

    public void setMainPage(int page) {
        put("main_page", page);
    }

    /** The tab of the library screen. */
    public int getLibraryPage() {
        return prefs.getInt("library_page", 0);
    }

    public void setLibraryPage(int page) {
        put("library_page", page);
    }

    /** Whether the library closes once a song is played from it. */
    public boolean isCloseOnPlay() {
        return prefs.getBoolean("close_on_play", false);
    }

    /** Layout modes of the library pages: 0 grid, 1 list. */
    public int getAlbumLayoutMode() {
        return prefs.getInt("album_layout_mode", 0);
    }

    public void setAlbumLayoutMode(int mode) {
        put("album_layout_mode", mode);
    }

    public int getGenresLayoutMode() {
        return prefs.getInt("genres_layout_mode", 0);
    }

    public void setGenresLayoutMode(int mode) {
        put("genres_layout_mode", mode);
    }

    public int getPlaylistLayoutMode() {
        return prefs.getInt("playlist_layout_mode", 0);
    }

    public void setPlaylistLayoutMode(int mode) {
        put("playlist_layout_mode", mode);
    }

    public int getTrackViewMode() {
        return prefs.getInt("track_view_mode", 0);
    }

    public void setTrackViewMode(int mode) {
        put("track_view_mode", mode);
    }

    public int getTrackLayoutMode() {
        return prefs.getInt("track_layout_mode", 0);
    }

    public void setTrackLayoutMode(int mode) {
        put("track_layout_mode", mode);
    }

    /** The chosen skin, 1-based. */
    public void saveSkinId(int skinId) {
        put("skin_id", skinId);
    }

    public void setSplashSkinChosen(boolean chosen) {
        put("splash_skin_chosen", chosen);
    }

    /** The row of the sleep timer list: 0 off, n for n times 15 minutes. */
    public int getSleepTimerIndex() {
        return prefs.getInt("sleep_timer_index", 0);
    }

    public void setSleepTimerIndex(int index) {
        put("sleep_timer_index", index);
    }

    /** Whether the theme icon shows the red point of a new cloud skin. */
    public boolean isThemeRedPoint() {
        return prefs.getBoolean("theme_red_point", false);
    }

    public void setThemeRedPoint(boolean show) {
        put("theme_red_point", show);
    }

    public int getCloudSkinVersion() {
        return prefs.getInt("cloud_skin_version", 0);
    }

    public void setCloudSkinVersion(int version) {
        put("cloud_skin_version", version);
    }

    private void put(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    /*
     * The sound effects. The values below are those of the effect in use; the "customize" effect
     * (id Integer.MAX_VALUE) is these values as the effect screens left them.
     */

    /** The effect in use: -1 off, 0 to 5 built in, above 5 the user's, MAX_VALUE customize. */
    public int getCurrentEffectId() {
        return prefs.getInt("current_effect_id", -1);
    }

    public void setCurrentEffectId(int effectId) {
        put("current_effect_id", effectId);
    }

    /** The effect last chosen, which the effect switch turns back on; -1 none. */
    public int getSelectedEffectId() {
        return prefs.getInt("selected_effect_id", -1);
    }

    public void setSelectedEffectId(int effectId) {
        put("selected_effect_id", effectId);
    }

    public boolean isEqEnabled() {
        return prefs.getBoolean("eq_enabled", false);
    }

    public void setEqEnabled(boolean enabled) {
        put("eq_enabled", enabled);
    }

    /** The EQ preset of the bands; -1 for the bands stored here. */
    public int getPresetIndex() {
        return prefs.getInt("preset_index", 0);
    }

    public void setPresetIndex(int index) {
        put("preset_index", index);
    }

    /** The gain of band 0 to 9, in thousandths of a dB. */
    public float getBand(int band) {
        return prefs.getFloat("band" + band, 0f);
    }

    public void setBand(int band, float gain) {
        put("band" + band, gain);
    }

    /** The sound mode (timbre): 38 none, 54 the custom tempo and sample rate. */
    public int getSoundMode() {
        return prefs.getInt("sound_mode", 38);
    }

    public void setSoundMode(int mode) {
        put("sound_mode", mode);
    }

    public boolean isBassEnabled() {
        return prefs.getBoolean("bass_enabled", false);
    }

    public void setBassEnabled(boolean enabled) {
        put("bass_enabled", enabled);
    }

    public float getBassLevel() {
        return prefs.getFloat("bass_level", 0f);
    }

    public void setBassLevel(float level) {
        put("bass_level", level);
    }

    public float getBassVolume() {
        return prefs.getFloat("bass_volume", 0f);
    }

    public void setBassVolume(float volume) {
        put("bass_volume", volume);
    }

    /** The bass level and volume kept for sound mode 54. */
    public float getAltBassLevel() {
        return prefs.getFloat("alt_bass_level", 0f);
    }

    public void setAltBassLevel(float level) {
        put("alt_bass_level", level);
    }

    public float getAltBassVolume() {
        return prefs.getFloat("alt_bass_volume", 0f);
    }

    public void setAltBassVolume(float volume) {
        put("alt_bass_volume", volume);
    }

    public boolean isRotateEnabled() {
        return prefs.getBoolean("rotate_enabled", false);
    }

    public void setRotateEnabled(boolean enabled) {
        put("rotate_enabled", enabled);
    }

    /** The rotate dial's degree (0 to 332, 166 at first), the rotation speed. */
    public float getRotateValue() {
        return prefs.getFloat("rotate_value", 166f);
    }

    public void setRotateValue(float degree) {
        put("rotate_value", degree);
    }

    /** The reverse (reverb) switch. */
    public boolean isVirtualizerEnabled() {
        return prefs.getBoolean("virtualizer_enabled", false);
    }

    public void setVirtualizerEnabled(boolean enabled) {
        put("virtualizer_enabled", enabled);
    }

    /** The reverse dial's degree (0 to 332). */
    public float getVirtualizerStrength() {
        return prefs.getFloat("virtualizer_strength", 0f);
    }

    public void setVirtualizerStrength(float degree) {
        put("virtualizer_strength", degree);
    }

    public boolean isVirtualPanEnabled() {
        return prefs.getBoolean("virtual_pan_enabled", false);
    }

    public void setVirtualPanEnabled(boolean enabled) {
        put("virtual_pan_enabled", enabled);
    }

    public boolean isKeyEnabled() {
        return prefs.getBoolean("key_enabled", false);
    }

    public void setKeyEnabled(boolean enabled) {
        put("key_enabled", enabled);
    }

    /** The key shift in semitones. */
    public float getKey() {
        return prefs.getFloat("key", 0f);
    }

    public void setKey(float key) {
        put("key", key);
    }

    public boolean isBalanceEnabled() {
        return prefs.getBoolean("balance_enabled", false);
    }

    public void setBalanceEnabled(boolean enabled) {
        put("balance_enabled", enabled);
    }

    /** The balance, -1 (left) to 1 (right). */
    public float getBalance() {
        return prefs.getFloat("balance", 0f);
    }

    public void setBalance(float balance) {
        put("balance", balance);
    }

    /** The four values of the virtual pan ("rainbow"). */
    public int getRainbowDepth() {
        return prefs.getInt("rainbow_depth", 0);
    }

    public int getRainbowRaise() {
        return prefs.getInt("rainbow_raise", 0);
    }

    public int getRainbowDelay() {
        return prefs.getInt("rainbow_delay", 0);
    }

    public int getRainbowLow() {
        return prefs.getInt("rainbow_low", 0);
    }

    /** Whether the tone dial of effect 4 was turned, so its degree is applied once. */
    public boolean isToneLowChanged() {
        return prefs.getBoolean("tone_low_changed", false);
    }

    public void setToneLowChanged(boolean changed) {
        put("tone_low_changed", changed);
    }

    public int getToneLowDegree() {
        return prefs.getInt("tone_low_degree", 0);
    }

    public void setToneLowDegree(int degree) {
        put("tone_low_degree", degree);
    }

    /** The same for the tone dial of effect 5. */
    public boolean isToneHighChanged() {
        return prefs.getBoolean("tone_high_changed", false);
    }

    public void setToneHighChanged(boolean changed) {
        put("tone_high_changed", changed);
    }

    public int getToneHighDegree() {
        return prefs.getInt("tone_high_degree", 0);
    }

    public void setToneHighDegree(int degree) {
        put("tone_high_degree", degree);
    }

    /** The tempo bar's progress (30 is the song's own tempo). */
    public void setTempoProgress(int progress) {
        put("tempo_progress", progress);
    }

    /** The sample-rate bar's progress (13230 is 44100 Hz). */
    public void setSampleRateProgress(int progress) {
        put("sample_rate_progress", progress);
    }

    /** Whether the effect controls vibrate briefly when used. */
    public boolean isVibrateEnabled() {
        return prefs.getBoolean("vibrate_enabled", false);
    }

    /** The playback speed chosen in the speed panel, in thirtieths of the normal speed (30 = 1.0x). */
    public int getTempo() {
        return prefs.getInt("tempo", 30);
    }

    public void setTempo(int tempo) {
        put("tempo", tempo);
    }

    /** The sound effect's own tempo, as a change from the normal speed in thirtieths of it. */
    public float getCustomTempo() {
        return prefs.getFloat("custom_tempo", 0f);
    }

    /** -1 when the speed panel's tempo is in force, else the sound effect's custom tempo is. */
    public int getTempoPresetId() {
        return prefs.getInt("tempo_preset_id", -1);
    }

    public void setTempoPresetId(int id) {
        put("tempo_preset_id", id);
    }

    /** The display theme of the main screen's pages, BaseApplication.THEME_1 to THEME_5. */
    public int getTheme() {
        return prefs.getInt("theme", BaseApplication.THEME_1);
    }

    public void setTheme(int theme) {
        put("theme", theme);
    }

    /** A flag under key; the lyric page's "<title>_<artist>" is set for a song that shows no lyric. */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /** The image the user chose as artwork of an item (song, album or artist id) in a place's key. */
    public void saveArtworkPath(String key, long id, String path) {
        prefs.edit().putString(key + "_" + id, path).apply();
    }

    public String getArtworkPath(String key, long id) {
        return prefs.getString(key + "_" + id, null);
    }

    /** The chosen skin saved by saveSkinId; skin 1 until one is chosen. */
    public int getSkinId() {
        return prefs.getInt("skin_id", 1);
    }

    /** Songs shorter than this many seconds stay out of the library and the queue (the settings screen sets it). */
    public int getDurationFilter() {
        return prefs.getInt("duration_filter", 0);
    }

    /* The effect screens' values. */

    /** The timbre, tempo and sample-rate effect's switch. */
    public boolean isEffectEnabled() {
        return prefs.getBoolean("effect_enabled", false);
    }

    public void setEffectEnabled(boolean enabled) {
        put("effect_enabled", enabled);
    }

    public void setCustomTempo(float tempo) {
        put("custom_tempo", tempo);
    }

    public int getTempoProgress() {
        return prefs.getInt("tempo_progress", 30);
    }

    public int getSampleRateProgress() {
        return prefs.getInt("sample_rate_progress", 13230);
    }

    /** The sample rate of sound mode 54, in Hz. */
    public float getSampleRate() {
        return prefs.getFloat("sample_rate", 44100f);
    }

    public void setSampleRate(float rate) {
        put("sample_rate", rate);
    }

    /** The volume level, 0 to 1 (0.8 without the boost, 1 with it). */
    public float getVolumeLevel() {
        return prefs.getFloat("volume_level", 0.8f);
    }

    public void setVolumeLevel(float level) {
        put("volume_level", level);
    }

    public boolean isVolumeLevelEnabled() {
        return prefs.getBoolean("volume_level_enabled", false);
    }

    public void setVolumeLevelEnabled(boolean enabled) {
        put("volume_level_enabled", enabled);
    }

    public boolean isVolumeBoost() {
        return prefs.getBoolean("volume_boost", false);
    }

    public void setVolumeBoost(boolean boost) {
        put("volume_boost", boost);
    }

    /** The degrees the rotate and reverse dials show when an effect screen opens. */
    public float getRotateDegree() {
        return prefs.getFloat("rotate_degree", 166f);
    }

    public void setRotateDegree(float degree) {
        put("rotate_degree", degree);
    }

    public float getReverseDegree() {
        return prefs.getFloat("reverse_degree", 0f);
    }

    public void setReverseDegree(float degree) {
        put("reverse_degree", degree);
    }

    /** The preset of each effect, 0 none (see EffectSelectListener for the types). */
    public int getAutoWahType() {
        return prefs.getInt("auto_wah_type", 0);
    }

    public void setAutoWahType(int type) {
        put("auto_wah_type", type);
    }

    public int getPhaserType() {
        return prefs.getInt("phaser_type", 0);
    }

    public void setPhaserType(int type) {
        put("phaser_type", type);
    }

    public int getChorusType() {
        return prefs.getInt("chorus_type", 0);
    }

    public void setChorusType(int type) {
        put("chorus_type", type);
    }

    public int getDistortionType() {
        return prefs.getInt("distortion_type", 0);
    }

    public void setDistortionType(int type) {
        put("distortion_type", type);
    }

    public int getCompressType() {
        return prefs.getInt("compress_type", 0);
    }

    public void setCompressType(int type) {
        put("compress_type", type);
    }

    /** Whether a skin was chosen on the first start's skin chooser (setSplashSkinChosen). */
    public boolean isSplashSkinChosen() {
        return prefs.getBoolean("splash_skin_chosen", false);
    }
}
