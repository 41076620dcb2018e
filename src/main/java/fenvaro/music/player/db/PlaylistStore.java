package fenvaro.music.player.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import fenvaro.musiclibrary.music.model.Song;

/**
 * The saved play queue, in order. MainActivity saves the queue when it leaves and reads it at start.
 */
public class PlaylistStore {
    private static PlaylistStore instance;
    private final MusicDatabase database;

    PlaylistStore(MusicDatabase database) {
        this.database = database;
    }

    public static synchronized PlaylistStore getInstance(Context context) {
        MusicDatabase database = MusicDatabase.getInstance(context);
        if (instance == null || instance.database != database) {
            instance = new PlaylistStore(database);
        }
        return instance;
    }

    /** The saved queue; empty when none was saved. */
    public List<Song> getSongs() {
        return database.getSongs(MusicDatabase.QUEUE, false);
    }

    public void clear() {
        database.getWritableDatabase().delete(MusicDatabase.QUEUE, null, null);
    }

    /** Appends the songs after those saved; a null list saves nothing. */
    public void saveSongs(List<Song> songs) {
        if (songs == null) {
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Song song : songs) {
                database.insert(db, MusicDatabase.QUEUE, song);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
