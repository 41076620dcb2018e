/*
 * Queries the MediaStore album table for id, title, artist, artist id, song count and first year,
 * ordered by the sort string SortSettings holds, and builds one Album per row. The list comes back
 * empty, not null, when the query yields no cursor or no rows, and the cursor is closed after the
 * last row.
 */
package fenvaro.music.player.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import fenvaro.music.player.mode.Album;
import fenvaro.musiclibrary.music.utils.SortSettings;

/**
 * Reads all albums from the MediaStore.
 */
public class AlbumLoader {

    /** All albums, in the album sort of SortSettings. */
    public static ArrayList<Album> getAlbums(Context context) {
        ArrayList<Album> albums = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ARTIST_ID, MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Albums.FIRST_YEAR
        }, null, null, SortSettings.getInstance(context).getAlbumSort());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indices 0 to 5 follow the projection order above, so adding or moving a column
                // means changing these reads as well.
                albums.add(new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), cursor.getInt(4), cursor.getInt(5)));
            }
            cursor.close();
        }
        return albums;
    }
}
