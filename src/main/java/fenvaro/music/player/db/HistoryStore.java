package fenvaro.music.player.db;

import android.content.Context;

import java.util.List;

import fenvaro.musiclibrary.music.model.Song;

/**
 * The recently played songs, one row per song, the last played first.
 */
public class HistoryStore {
    private static HistoryStore instance;
    private final MusicDatabase database;

    HistoryStore(MusicDatabase database) {
        this.database = database;
    }

    public static synchronized HistoryStore getInstance(Context context) {
        MusicDatabase database = MusicDatabase.getInstance(context);
        if (instance == null || instance.database != database) {
            instance = new HistoryStore(database);
        }
        return instance;
    }

    /** Called on a worker thread; a song played before moves to the top. */
    public void addHistory(Song song) {
        database.insert(database.getWritableDatabase(), MusicDatabase.HISTORY, song);
    }

    public List<Song> getSongs() {
        return database.getSongs(MusicDatabase.HISTORY, true);
    }
}
