package fenvaro.musiclibrary.music.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds songs to and removes them from MediaStore playlists.
 */
public class PlaylistUtils {

    private static Uri membersUri(long playlistId) {
        return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
    }

    /**
     * Appends the songs that the playlist does not hold yet, in the given order, and returns how
     * many were added.
     */
    public static int addToPlaylist(Context context, long[] songIds, long playlistId) {
        Set<Long> present = new HashSet<>();
        int order = 0;
        Cursor cursor = context.getContentResolver().query(membersUri(playlistId), new String[]{
                MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                present.add(cursor.getLong(0));
                order = Math.max(order, cursor.getInt(1) + 1);
            }
            cursor.close();
        }
        List<ContentValues> rows = new ArrayList<>();
        for (long id : songIds) {
            if (present.add(id)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id);
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
                rows.add(values);
            }
        }
        return rows.isEmpty() ? 0 : context.getContentResolver()
                .bulkInsert(membersUri(playlistId), rows.toArray(new ContentValues[0]));
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        context.getContentResolver().delete(membersUri(playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?", new String[]{String.valueOf(songId)});
    }
}
