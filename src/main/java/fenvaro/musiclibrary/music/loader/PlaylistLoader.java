package fenvaro.musiclibrary.music.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import fenvaro.musiclibrary.music.model.Playlist;
import fenvaro.musiclibrary.music.utils.SortSettings;

/**
 * Reads playlists from the MediaStore.
 */
public class PlaylistLoader {

    /**
     * All playlists with their song counts, in the playlist sort of SortSettings. editable tells
     * whether the list is shown for editing (the adapter takes the same flag); the playlists are
     * the same either way.
     */
    public static ArrayList<Playlist> loadPlaylists(Context context, boolean editable) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                SortSettings.getInstance(context).getPlaylistSort());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                playlists.add(new Playlist(id, cursor.getString(1), countSongs(context, id)));
            }
            cursor.close();
        }
        return playlists;
    }

    private static int countSongs(Context context, long playlistId) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
