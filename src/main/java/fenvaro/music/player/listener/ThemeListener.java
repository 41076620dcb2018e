package fenvaro.music.player.listener;

/**
 * The player screen, as it is told that the sound effects were switched on or off.
 */
public interface ThemeListener {
    void onEffectEnabledChanged(boolean enable);
}
