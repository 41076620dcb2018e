package fenvaro.musiclibrary.music.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;

import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.SortSettings;

/**
 * Reads songs from the MediaStore.
 */
public class SongLoader {

    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.GENRE
    };

    /**
     * All music, in the track sort of SortSettings, leaving out songs shorter than
     * durationFilterSeconds.
     */
    public static ArrayList<Song> loadSongs(Context context, int durationFilterSeconds) {
        return query(context, MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.DURATION + " >= ?",
                new String[]{String.valueOf(durationFilterSeconds * 1000L)}, SortSettings.getInstance(context).getTrackSort());
    }

    /** The song with this id, or null when the MediaStore has none. */
    public static Song getSong(Context context, long id) {
        ArrayList<Song> songs = query(context, MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(id)}, null);
        return songs.isEmpty() ? null : songs.get(0);
    }

    private static ArrayList<Song> query(Context context, String selection, String[] args, String sortOrder) {
        ArrayList<Song> songs = new ArrayList<>();
        // The genre column exists from Android R.
        String[] projection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? PROJECTION : Arrays.copyOf(PROJECTION, 10);
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, sortOrder);
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            Song song = readSong(cursor);
            song.genre = projection.length > 10 ? cursor.getString(10) : null;
            songs.add(song);
        }
        cursor.close();
        return songs;
    }

    /**
     * The song at the cursor's row, whose first columns are id, title, artist, album, album id,
     * artist id, path, duration, size and mime type.
     */
    public static Song readSong(Cursor cursor) {
        Song song = new Song();
        song.id = cursor.getLong(0);
        song.title = cursor.getString(1);
        song.artist = cursor.getString(2);
        song.album = cursor.getString(3);
        song.albumId = cursor.getLong(4);
        song.artistId = cursor.getLong(5);
        song.path = cursor.getString(6);
        song.duration = cursor.getLong(7);
        song.size = cursor.getLong(8);
        song.mimeType = cursor.getString(9);
        return song;
    }

    /** All music, the last added first, leaving out songs shorter than durationFilterSeconds. */
    public static ArrayList<Song> loadRecentSongs(Context context, int durationFilterSeconds) {
        return query(context, MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.DURATION + " >= ?",
                new String[]{String.valueOf(durationFilterSeconds * 1000L)}, MediaStore.Audio.Media._ID + " DESC");
    }

    /** The music whose title holds part, in the track sort, leaving out songs shorter than durationFilterSeconds. */
    public static ArrayList<Song> searchSongs(Context context, String part, int durationFilterSeconds) {
        return query(context, MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.DURATION
                        + " >= ? AND " + MediaStore.Audio.Media.TITLE + " LIKE ?",
                new String[]{String.valueOf(durationFilterSeconds * 1000L), "%" + part + "%"},
                SortSettings.getInstance(context).getTrackSort());
    }

    /** The music whose column (album_id, artist_id or genre_id) holds id, in sortOrder. */
    public static ArrayList<Song> loadSongs(Context context, String column, long id, String sortOrder) {
        return query(context, MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + column + " = ?",
                new String[]{String.valueOf(id)}, sortOrder);
    }

    /** The music whose file lies under a folder named by path (e.g. "Music/Cutter"), in sortOrder. */
    public static ArrayList<Song> loadFolderSongs(Context context, String path, String sortOrder) {
        return query(context, MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.DATA + " LIKE ?",
                new String[]{"%/" + path + "/%"}, sortOrder);
    }

    /** The songs with these ids that the MediaStore holds, in sortOrder. */
    public static ArrayList<Song> loadSongs(Context context, long[] ids, String sortOrder) {
        if (ids.length == 0) {
            return new ArrayList<>();
        }
        StringBuilder marks = new StringBuilder();
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        return query(context, MediaStore.Audio.Media._ID + " IN (" + marks + ")", args, sortOrder);
    }

    /** The songs of the MediaStore playlist, in sortOrder (the playlist's order when null). */
    public static ArrayList<Song> loadPlaylistSongs(Context context, long playlistId, String sortOrder) {
        ArrayList<Song> songs = new ArrayList<>();
        String[] projection = Arrays.copyOf(PROJECTION, 10);
        projection[0] = MediaStore.Audio.Playlists.Members.AUDIO_ID;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), projection, null, null,
                sortOrder == null ? MediaStore.Audio.Playlists.Members.PLAY_ORDER : sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(readSong(cursor));
            }
            cursor.close();
        }
        return songs;
    }
}
