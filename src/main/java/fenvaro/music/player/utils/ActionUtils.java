package fenvaro.music.player.utils;

import android.content.ContentUris;
import android.media.audiofx.Equalizer;
import android.net.Uri;

import java.io.File;

/**
 * Actions on songs that the screens share.
 */
public class ActionUtils {

    /**
     * The artwork of a song in a place (see ArtworkUtils): the image the user chose for it there,
     * else the song's album art in the MediaStore. position, the song's index in that place's
     * list, does not change the source.
     */
    public static Uri getArtworkUri(int type, long songId, int position) {
        String path = new EqSettings(AppUtils.getAppContext())
                .getArtworkPath(ArtworkUtils.getPreferenceKey(type), songId);
        if (path != null && new File(path).isFile()) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
    }

    /**
     * The artwork of a song for the view at where (0 the options panel's header): the image the
     * user chose for it there, else its album's art in the MediaStore.
     */
    public static Uri loadArtwork(int where, long songId, long albumId, EqSettings settings) {
        String path = settings.getArtworkPath(ArtworkUtils.getPreferenceKey(where), songId);
        if (path != null && new File(path).isFile()) {
            return Uri.fromFile(new File(path));
        }
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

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
