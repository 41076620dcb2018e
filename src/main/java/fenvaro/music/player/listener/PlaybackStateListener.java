package fenvaro.music.player.listener;

/**
 * Music player listener
 */
public interface PlaybackStateListener {

    /**
     * The callback of playback state changed.
     */
    void onStateChanged(boolean isPlaying);
}
