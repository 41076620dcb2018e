package fenvaro.music.player.listener;

/**
 * Receives the player's start, pause and stop through PlaybackEvents; override what is needed.
 */
public class PlaybackListenerAdapter {

    public void onStarted() {
    }

    public void onPaused() {
    }

    public void onStopped() {
    }
}
