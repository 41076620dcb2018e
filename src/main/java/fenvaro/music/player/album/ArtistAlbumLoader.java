/*
 * Loads the albums of one artist from the MediaStore and turns each row into an Album. getAlbums
 * asks queryAlbumCursor for a cursor, reads every row by column position and closes the cursor
 * afterwards. queryAlbumCursor returns null when the id is -1 or when there is no context or
 * content resolver, and getAlbums turns that into an empty list.
 */
package fenvaro.music.player.album;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;

import fenvaro.music.player.mode.Album;

/**
 * 从歌手获取专辑
 */
public class ArtistAlbumLoader {

    /**
     * Columns are read by position, so their order must match the projection built in
     * queryAlbumCursor. The artist id passed in is stored in every Album, and a null or empty
     * cursor gives an empty list.
     */
    public static ArrayList<Album> getAlbums(Context context, long id) {
        final ArrayList<Album> albums = new ArrayList<>();
        final Cursor cursor = queryAlbumCursor(context, id);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Positions 3 and 4 hold the song count and the first year, in that order.
                albums.add(new Album(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), id, cursor.getInt(3), cursor.getInt(4)));
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after every row has been copied, so the returned list does not
        // depend on it.
        if (cursor != null)
            cursor.close();
        return albums;
    }


    /**
     * Both projections list the same five columns in the same order and sort by album_key. Only
     * the first column differs: ALBUM_ID on Android Q and later, _ID before that.
     */
    public static Cursor queryAlbumCursor(Context context, long id) {
        if (id == -1) {
            return null;
        }
        Cursor cursor;
        if (context != null && context.getContentResolver() != null) {
            try {
                cursor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        context.getContentResolver().query(MediaStore.Audio.Artists.Albums.getContentUri("external", id), new String[]{
                                MediaStore.Audio.Albums.ALBUM_ID, MediaStore.Audio.Albums.ALBUM,
                                MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                                MediaStore.Audio.Albums.FIRST_YEAR
                        }, null, null, "album_key") :
                        context.getContentResolver().query(MediaStore.Audio.Artists.Albums.getContentUri("external", id), new String[]{
                                MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                                MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                                MediaStore.Audio.Albums.FIRST_YEAR
                        }, null, null, "album_key");

            } catch (Exception e) {
                // If the first query throws, it is retried with the _ID projection. An exception
                // from this retry is not caught and reaches the caller.
                cursor = context.getContentResolver().query(MediaStore.Audio.Artists.Albums.getContentUri("external", id), new String[]{
                        MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                        MediaStore.Audio.Albums.FIRST_YEAR
                }, null, null, "album_key");
            }
        } else {
            cursor = null;
        }
        return cursor;
    }
}
