package fenvaro.music.player.listener;

import fenvaro.music.player.mode.SoundEffect;

import java.util.ArrayList;

/**
 * Equalizer callback listener
 */
public interface EqualizerListener {
    /**
     * Call back when equalizer opened.
     */
    void onEqualizerOpened();

    /**
     * call back when equalizer closed.
     */
    void onEqualizerClosed();

    /**
     * Takes no arguments, unlike the loaded and updated callbacks, which pass the full effect
     * list. Current values must be read elsewhere.
     */
    void onEffectReset();

    /**
     * Call back when effects saved
     */
    void onEffectSaved();

    /**
     * Call back when gain changed
     */
    void onGainChanged(float gain);

    /**
     * Call back when effects loaded
     */
    void onEffectsLoaded(ArrayList<SoundEffect> effects);

    /**
     * Call back when effects updated
     */
    void onEffectsUpdated(ArrayList<SoundEffect> effects);
}
