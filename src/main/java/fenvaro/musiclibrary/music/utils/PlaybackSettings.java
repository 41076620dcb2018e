package fenvaro.musiclibrary.music.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The playback state kept between runs: the song, its place in the queue, the progress in seconds
 * and the play mode.
 */
public class PlaybackSettings {

    private static final String PREFS = "playback_settings";

    private final SharedPreferences prefs;

    private PlaybackSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static PlaybackSettings getInstance(Context context) {
        return new PlaybackSettings(context);
    }

    public long getSongId() {
        return prefs.getLong("song_id", -1);
    }

    public void saveSongId(long songId) {
        prefs.edit().putLong("song_id", songId).apply();
    }

    /** The index of the song in the saved queue. */
    public int getPosition() {
        return prefs.getInt("position", 0);
    }

    public void savePosition(int position) {
        prefs.edit().putInt("position", position).apply();
    }

    public int getProgress() {
        return prefs.getInt("progress", 0);
    }

    public void saveProgress(int progress) {
        prefs.edit().putInt("progress", progress).apply();
    }

    public void saveDuration(double duration) {
        prefs.edit().putFloat("duration", (float) duration).apply();
    }

    /** One of PlayerController's PLAY_MODE values. */
    public int getPlayMode() {
        return prefs.getInt("play_mode", 3);
    }

    public void savePlayMode(int playMode) {
        prefs.edit().putInt("play_mode", playMode).apply();
    }

    /** The card transformer type of the album art pager (BannerViewPager.TYPE_*). */
    public int getAlbumArtType() {
        return prefs.getInt("album_art_type", 0);
    }

    public void setPlayStateChanged(boolean changed) {
        prefs.edit().putBoolean("play_state_changed", changed).apply();
    }
}
