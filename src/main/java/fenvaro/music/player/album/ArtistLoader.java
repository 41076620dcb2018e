/*
 * Queries the MediaStore artist table for id, name, album count and track count, ordered by the
 * artist sort string from SortSettings, and turns each row into an ArtistItem. A null cursor skips
 * the loop, so the caller gets an empty list.
 */
package fenvaro.music.player.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import fenvaro.music.player.mode.ArtistItem;
import fenvaro.musiclibrary.music.utils.SortSettings;

/**
 * Reads all artists from the MediaStore.
 */
public class ArtistLoader {

    /** All artists, in the artist sort of SortSettings; empty, never null, when there are none. */
    public static ArrayList<ArtistItem> getArtists(Context context) {
        ArrayList<ArtistItem> artists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS
        }, null, null, SortSettings.getInstance(context).getArtistSort());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indices 0 to 3 match the projection order, so the projection and these reads
                // must change together.
                artists.add(new ArtistItem(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
            cursor.close();
        }
        return artists;
    }
}
