/*
 * Callbacks for player control events: mute, progress, play, pause, next, previous and stop.
 */
package fenvaro.music.player.listener;

/**
 * Control listener
 */
public interface PlayerControlListener {


    void onMuteChanged(boolean isMute);
    void onProgressChanged(int progress);
    void onPlay();
    void onPaused();
    void onNext();
    void onPrevious();
    void onStopped();
}
