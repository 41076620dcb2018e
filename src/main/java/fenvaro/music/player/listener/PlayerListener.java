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
}
