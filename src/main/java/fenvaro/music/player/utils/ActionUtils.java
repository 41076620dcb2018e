package fenvaro.music.player.utils;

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
}
