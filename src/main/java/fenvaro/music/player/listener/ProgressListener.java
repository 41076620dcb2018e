package fenvaro.music.player.listener;

/**
 * progress Listener
 */
public interface ProgressListener {

    /**
     * The download of the skin with this 1-based id starts; its progress follows through
     * onDownloadProgress.
     */
    void onDownloadStarted(int skinId);

    /**
     * The download's progress in percent: 0..99 while loading, 100 once the skin is in place, -1
     * when it failed.
     */
    void onDownloadProgress(int skinId, int percent);
}
