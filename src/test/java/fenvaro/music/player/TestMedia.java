/*
 * Backs MediaStore queries in tests with an in-memory SQLite database whose views present songs
 * grouped into albums and artists, and playlist entries joined to their songs. install registers
 * the provider under the MediaStore authority, and its onCreate builds the schema; addSong then
 * writes a sized file and an audio row, reusing album, artist and genre ids by name. Each query,
 * insert, update and delete maps its uri through target to a table or view plus an optional id
 * filter, which where merges with the caller's selection.
 */
package fenvaro.music.player;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;

/**
 * The device's media library for tests and the start: a small SQLite MediaStore answering
 * content://media/external/audio/{media, media/#, albums, artists, artists/#/albums, genres,
 * genres/#/members, playlists, playlists/#, playlists/#/members} with the MediaStore column names.
 * Albums and artists are views grouped over the songs. In playlist members, _id is the song's id.
 *
 *   TestMedia media = TestMedia.install();
 *   long id = media.addSong("Title", "Artist", "Album", "Genre", 180, 2001);
 */
public class TestMedia extends ContentProvider {

    /**
     * The single connection opened in onCreate; every read and write below goes through it.
     */
    private SQLiteDatabase db;

    /** Registers a new, empty media library as the MediaStore of the running test. */
    public static TestMedia install() {
        return Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null name makes the helper open an in-memory database, so each installed provider
        // starts empty and nothing carries over between tests.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, artist TEXT,"
                        + " artist_key TEXT, album TEXT, album_key TEXT, album_id INTEGER, artist_id INTEGER,"
                        + " genre TEXT, genre_id INTEGER, _data TEXT, duration INTEGER, _size INTEGER, mime_type TEXT,"
                        + " is_music INTEGER, year INTEGER)");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
                db.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY, playlist_id INTEGER,"
                        + " audio_id INTEGER, play_order INTEGER)");
                // Each song row also carries its _id as audio_id, the column MediaStore uses for
                // the song in playlist members.
                db.execSQL("CREATE VIEW media AS SELECT *, _id AS audio_id FROM audio");
                // Albums are derived, not stored: one row per album_id with its song count and
                // earliest year; artist and artist_id come from whichever row SQLite picks for the
                // group.
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key, artist,"
                        + " artist_id, COUNT(*) AS numsongs, MIN(year) AS minyear FROM audio GROUP BY album_id");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                        + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                        + " FROM audio GROUP BY artist_id");
                // Members are song rows joined through playlist_map, so their _id is the song's id
                // and a song appears once per map row.
                db.execSQL("CREATE VIEW members AS SELECT media.*, m.playlist_id, m.play_order"
                        + " FROM playlist_map m JOIN media ON media._id = m.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /**
     * Adds a music file of the given length under the app's files dir and returns its id. The
     * file is sparse, sized as the BASS stand-in reads it (raw 44.1 kHz 16-bit stereo). Songs of
     * one album, artist or genre name share its id.
     */
    public long addSong(String title, String artist, String album, String genre, int seconds, int year) {
        // Non-word characters in the title become underscores, so titles differing only in
        // punctuation share one file and the later call resizes it.
        File file = new File(getContext().getFilesDir(), "music/" + title.replaceAll("\\W", "_") + ".mp3");
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // 176400 bytes per second is 44100 samples times 2 bytes times 2 channels; a
            // 214-second song gives a 37,749,600-byte file, and setLength extends it without
            // writing data.
            out.setLength(seconds * 176400L);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The SELECT 0 fallback marks an unknown genre, which is then inserted for a fresh id;
        // inserted ids start at 1, so 0 cannot clash with a real one.
        long genreId = idOf("SELECT _id FROM genres WHERE name = ?", genre, "SELECT 0");
        if (genreId == 0) {
            ContentValues values = new ContentValues();
            values.put("name", genre);
            genreId = db.insert("genres", null, values);
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("title_key", title.toLowerCase(Locale.ROOT));
        values.put("artist", artist);
        values.put("artist_key", artist.toLowerCase(Locale.ROOT));
        values.put("album", album);
        values.put("album_key", album.toLowerCase(Locale.ROOT));
        // Matching is by name alone: a known album reuses its id, while a new name gets one more
        // than the highest so far, so the first album is 1 and the next new one 2, even when two
        // artists share an album name.
        values.put("album_id", idOf("SELECT album_id FROM audio WHERE album = ?", album,
                "SELECT IFNULL(MAX(album_id), 0) + 1 FROM audio"));
        values.put("artist_id", idOf("SELECT artist_id FROM audio WHERE artist = ?", artist,
                "SELECT IFNULL(MAX(artist_id), 0) + 1 FROM audio"));
        values.put("genre", genre);
        values.put("genre_id", genreId);
        values.put("_data", file.getPath());
        values.put("duration", seconds * 1000L);
        values.put("_size", file.length());
        values.put("mime_type", "audio/mpeg");
        values.put("is_music", 1);
        values.put("year", year);
        return db.insert("audio", null, values);
    }

    /**
     * Returns the first column of the first row sql finds for name, or else of the first row of
     * otherwise, which must yield a row.
     */
    private long idOf(String sql, String name, String otherwise) {
        try (Cursor c = db.rawQuery(sql, new String[]{name})) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        try (Cursor c = db.rawQuery(otherwise, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** The table (or view) a uri names, the column its id segment filters, and that id. */
    private static String[] target(Uri uri, boolean write) {
        // Segments after the authority are external, audio, the collection, then an optional id
        // and sub-collection. artists/3/albums gives albums filtered by artist_id = 3;
        // genres/2/members gives media filtered by genre_id = 2; playlists/4/members gives members
        // for reads and playlist_map for writes, filtered by playlist_id = 4.
        List<String> s = uri.getPathSegments();
        String table = s.get(2);
        if (s.size() == 4) {
            // A single item; writes to media go to the audio table, because media is a view.
            return new String[]{write && table.equals("media") ? "audio" : table, "_id", s.get(3)};
        }
        if (s.size() == 5) {
            String column = table.substring(0, table.length() - 1) + "_id";
            table = s.get(4).equals("albums") ? "albums" : table.equals("genres") ? "media"
                    : write ? "playlist_map" : "members";
            return new String[]{table, column, s.get(3)};
        }
        return new String[]{write && table.equals("media") ? "audio" : table, null, null};
    }

    private static String where(String[] t, String selection) {
        // The id is parsed as a number before it joins the SQL text, so a non-numeric segment
        // throws NumberFormatException. The caller's selection is wrapped in parentheses so its
        // ORs stay inside the id filter, e.g. _id = 5 AND (title = ? OR year = ?).
        String own = t[1] == null ? null : t[1] + " = " + Long.parseLong(t[2]);
        return own == null ? selection : selection == null ? own : own + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] t = target(uri, false);
        return db.query(t[0], projection, where(t, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri, true);
        // Works on a copy so the caller's values are left as they were; a sub-collection insert
        // such as playlists/4/members gets the parent id written into playlist_id.
        ContentValues row = new ContentValues(values);
        if (t[1] != null) {
            row.put(t[1], Long.parseLong(t[2]));
        }
        // The returned uri ends in the new row's id, which for playlist members is the
        // playlist_map row, not the song.
        return ContentUris.withAppendedId(uri, db.insert(t[0], null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] t = target(uri, true);
        return db.delete(t[0], where(t, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] t = target(uri, true);
        return db.update(t[0], values, where(t, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
