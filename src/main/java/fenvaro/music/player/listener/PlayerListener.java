package fenvaro.music.player.listener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The player screen, as the player calls it back.
 */
public interface PlayerListener {

    /**
     * Hands back the progress timer and task that PlayerController.startProgressTimer started, so
     * they can be cancelled later.
     */
    void setProgressTimer(Timer timer, TimerTask timerTask);

    /** The album-art pager was swiped on to the next song's card. */
    default void onScrollNext() {
    }

    /** The album-art pager was swiped back to the previous song's card. */
    default void onScrollPrevious() {
    }
}
