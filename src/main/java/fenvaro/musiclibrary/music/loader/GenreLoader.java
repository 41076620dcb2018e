/*
 * Queries the MediaStore genre table for id and name only, in the sort order SortSettings holds,
 * and wraps each row in a Genre.
 */
package fenvaro.musiclibrary.music.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import fenvaro.musiclibrary.music.model.Genre;
import fenvaro.musiclibrary.music.utils.SortSettings;

/**
 * Reads genres from the MediaStore.
 */
public class GenreLoader {

    /** All genres, in the genre sort of SortSettings. */
    public static ArrayList<Genre> loadGenres(Context context) {
        ArrayList<Genre> genres = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null,
                SortSettings.getInstance(context).getGenreSort());
        // A null cursor from the query gives an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indices 0 and 1 follow the projection order: id first, then name.
                genres.add(new Genre(cursor.getLong(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return genres;
    }
}
