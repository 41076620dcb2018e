/*
 * A single shared instance keeps listeners and calls each one, in the order they were added, for
 * start, pause and stop. A listener is added at most once.
 */
package fenvaro.music.player.control;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fenvaro.music.player.listener.PlaybackListenerAdapter;

/**
 * Tells its listeners when the player starts, pauses or stops.
 */
public class PlaybackEvents {

    private static final PlaybackEvents instance = new PlaybackEvents();

    /**
     * Each notify loop walks a snapshot of this copy-on-write list, so a listener that adds or
     * removes listeners during a call neither breaks the loop nor changes who gets the current
     * event.
     */
    private final List<PlaybackListenerAdapter> listeners = new CopyOnWriteArrayList<>();

    public static PlaybackEvents getInstance() {
        return instance;
    }

    public void addListener(PlaybackListenerAdapter listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaybackListenerAdapter listener) {
        listeners.remove(listener);
    }

    public void notifyStarted() {
        for (PlaybackListenerAdapter listener : listeners) {
            listener.onStarted();
        }
    }

    public void notifyPaused() {
        for (PlaybackListenerAdapter listener : listeners) {
            listener.onPaused();
        }
    }

    public void notifyStopped() {
        for (PlaybackListenerAdapter listener : listeners) {
            listener.onStopped();
        }
    }
}
