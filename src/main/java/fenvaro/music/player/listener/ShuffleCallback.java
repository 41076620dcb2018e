package fenvaro.music.player.listener;

/**
 * Told when a song was started from a control laid over a list (the shuffle button, the search),
 * so the screen can close.
 */
public interface ShuffleCallback {
    void onPlayDismissed();
}
