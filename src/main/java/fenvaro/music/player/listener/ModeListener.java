package fenvaro.music.player.listener;

/**
 * Mode listener used to callback when mode changes
 * */
public interface ModeListener {

    /**
     * state is the new enabled value, true when the mode is on.
     */
    void onEnabledChanged(boolean state);

    void onReset();
}
