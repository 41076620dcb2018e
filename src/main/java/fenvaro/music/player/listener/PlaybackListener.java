package fenvaro.music.player.listener;

/**
 * The player screen, as the play queue panel tells it what the user did to the queue.
 */
public interface PlaybackListener {

    /** A song was taken out of the queue. */
    void onQueueChanged();

    /** The queue was cleared. */
    void onPlayerReset();

    /** Another song of the queue started; onlyLyric limits the refresh to the lyric page. */
    void onPagerRefresh(boolean onlyLyric);

    /** Another song started, so its lyrics are loading. */
    void onLyricLoading();
}
