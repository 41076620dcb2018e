package fenvaro.music.player.utils;

import android.media.audiofx.Equalizer;

/**
 * Actions shared by screens.
 */
public class ActionUtils {

    /**
     * Copies the player's live EQ into the settings: the gains (thousandths of a dB) of as many
     * bands as the system equalizer has.
     *
     * @param where the screen that asks: 0 the main screen
     */
    public static void syncEqualizer(int where, Equalizer.Settings properties, float[] gains, EqSettings settings) {
        for (int i = 0; i < properties.numBands && i < gains.length; i++) {
            settings.setBand(i, gains[i]);
        }
    }
}
