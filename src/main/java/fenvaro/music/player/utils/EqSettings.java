package fenvaro.music.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. getInstance and new EqSettings(context) read and write the same
 * preferences.
 */
public class EqSettings {

    private static final String PREFS = "eq_settings";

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
}
