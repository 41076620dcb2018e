package fenvaro.music.player.utils;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Actions on a song's artwork.
 */
public class ActionUtils {

    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    /**
     * The artwork of a song for the view at where (0 the options panel's header): the album art
     * of albumId in the MediaStore.
     */
    public static Uri loadArtwork(int where, long songId, long albumId, EqSettings settings) {
        return ContentUris.withAppendedId(ALBUM_ART, albumId);
    }
}
