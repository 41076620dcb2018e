/*
 * Keeps favourite songs in the favorite table of the shared MusicDatabase: add inserts through
 * MusicDatabase.insert, remove deletes by song_id, contains counts matching rows and getSongs
 * lists them newest first.
 */
package fenvaro.music.player.db;

import java.util.List;

import android.content.Context;
import android.database.DatabaseUtils;

import fenvaro.musiclibrary.music.model.Song;

/**
 * The favourite songs, the list the library shows as playlist 1000. A song is in it once.
 */
public class FavoriteStore {
    private static FavoriteStore instance;
    private final MusicDatabase database;

    FavoriteStore(MusicDatabase database) {
        this.database = database;
    }

    public static synchronized FavoriteStore getInstance(Context context) {
        MusicDatabase database = MusicDatabase.getInstance(context);
        // When MusicDatabase.getInstance hands back a different helper, the cached store is
        // replaced, so each call returns a store bound to the current helper.
        if (instance == null || instance.database != database) {
            instance = new FavoriteStore(database);
        }
        return instance;
    }

    public void add(Song song) {
        // song_id is UNIQUE here and insert uses CONFLICT_REPLACE, so re-adding a song already
        // present replaces its row with a newer _id and moves it to the front of getSongs.
        database.insert(database.getWritableDatabase(), MusicDatabase.FAVORITE, song);
    }

    public void remove(long songId) {
        database.getWritableDatabase().delete(MusicDatabase.FAVORITE, "song_id = ?",
                new String[]{String.valueOf(songId)});
    }

    public boolean contains(long songId) {
        return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), MusicDatabase.FAVORITE,
                "song_id = ?", new String[]{String.valueOf(songId)}) > 0;
    }

    /** The favourite songs, the last added first. */
    public List<Song> getSongs() {
        return database.getSongs(MusicDatabase.FAVORITE, true);
    }
}
