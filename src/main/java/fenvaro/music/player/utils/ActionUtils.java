package fenvaro.music.player.utils;

import android.content.ContentUris;
import android.media.audiofx.Equalizer;
import android.net.Uri;

/**
 * Actions shared by screens.
 */
public class ActionUtils {

    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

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

    /**
     * The artwork of a song for the view at where (0 the options panel's header): the album art
     * of albumId in the MediaStore.
     */
    public static Uri loadArtwork(int where, long songId, long albumId, EqSettings settings) {
        return ContentUris.withAppendedId(ALBUM_ART, albumId);
    }
}
