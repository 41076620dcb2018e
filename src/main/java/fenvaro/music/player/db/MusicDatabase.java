package fenvaro.music.player.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;

/**
 * The app's own database. Each table holds songs (the MediaStore id in song_id and the fields the
 * app shows): the favourites, the play history and the saved play queue. Rows keep the order they
 * were added in through _id.
 */
class MusicDatabase extends SQLiteOpenHelper {
    static final String FAVORITE = "favorite";
    static final String HISTORY = "history";
    static final String QUEUE = "queue";

    private static final String[] COLUMNS = {"song_id", "title", "artist", "album", "album_id", "artist_id",
            "path", "duration", "size", "mime_type"};

    private static MusicDatabase instance;
    private final Context context;

    MusicDatabase(Context context) {
        super(context, "music.db", null, 1);
        this.context = context;
    }

    /**
     * One helper per application, shared by the stores. A new Application (a new process) opens
     * the file anew.
     */
    static synchronized MusicDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new MusicDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Favourites and history hold a song once; the queue may hold it more than once.
        createTable(db, FAVORITE, " UNIQUE");
        createTable(db, HISTORY, " UNIQUE");
        createTable(db, QUEUE, "");
    }

    private static void createTable(SQLiteDatabase db, String table, String unique) {
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_id INTEGER" + unique
                + ", title TEXT, artist TEXT, album TEXT, album_id INTEGER, artist_id INTEGER, path TEXT,"
                + " duration INTEGER, size INTEGER, mime_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the song as the newest row; in a table that holds a song once, its old row goes. */
    void insert(SQLiteDatabase db, String table, Song song) {
        ContentValues values = new ContentValues();
        values.put("song_id", song.id);
        values.put("title", song.title);
        values.put("artist", song.artist);
        values.put("album", song.album);
        values.put("album_id", song.albumId);
        values.put("artist_id", song.artistId);
        values.put("path", song.path);
        values.put("duration", song.duration);
        values.put("size", song.size);
        values.put("mime_type", song.mimeType);
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The table's songs, oldest row first or newest first; never null. */
    List<Song> getSongs(String table, boolean newestFirst) {
        List<Song> songs = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, COLUMNS, null, null, null, null,
                newestFirst ? "_id DESC" : "_id");
        try {
            while (cursor.moveToNext()) {
                songs.add(SongLoader.readSong(cursor));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }
}
