/*
 * Tests of the favourite, history, and saved-queue stores. Each test writes through the singleton,
 * then reads back through the same store or a new one built on a fresh MusicDatabase, which shows
 * the data is stored in the database. Songs are built with every field derived from the id and
 * compared as strings of all those fields.
 */
package fenvaro.music.player.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenvaro.musiclibrary.music.model.Song;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every field follows from the id, so two calls with the same id describe alike. For example,
     * song(2) has albumId 12, artistId 22, duration 2000 and size 8192.
     */
    private static Song song(long id) {
        Song song = new Song();
        song.id = id;
        song.title = "Title " + id;
        song.artist = "Artist " + id;
        song.album = "Album " + id;
        song.albumId = id + 10;
        song.artistId = id + 20;
        song.path = "/music/" + id + ".mp3";
        song.duration = id * 1000;
        song.size = id * 4096;
        song.mimeType = "audio/mpeg";
        return song;
    }

    /**
     * Comparing these strings in list order checks every field and the ordering without relying on
     * Song's equals.
     */
    private static List<String> describe(List<Song> songs) {
        List<String> rows = new ArrayList<>();
        for (Song s : songs) {
            rows.add(s.id + "|" + s.title + "|" + s.artist + "|" + s.album + "|" + s.albumId + "|" + s.artistId
                    + "|" + s.path + "|" + s.duration + "|" + s.size + "|" + s.mimeType);
        }
        return rows;
    }

    @Test
    public void favouritesSurviveANewStore() {
        FavoriteStore store = FavoriteStore.getInstance(context);
        store.add(song(1));
        store.add(song(2));
        // Song 2 is added twice and then removed once.
        store.add(song(2));
        store.remove(2);

        FavoriteStore restarted = new FavoriteStore(new MusicDatabase(context));
        assertTrue(restarted.contains(1));
        assertFalse("a song added twice is gone after one removal", restarted.contains(2));
    }

    @Test
    public void historyKeepsOneRowPerSongNewestFirst() {
        HistoryStore store = HistoryStore.getInstance(context);
        store.addHistory(song(1));
        store.addHistory(song(2));
        // Re-adding song 1 moves it to the front instead of adding a second row, giving the order
        // 1, 2.
        store.addHistory(song(1));

        assertEquals(describe(Arrays.asList(song(1), song(2))), describe(store.getSongs()));
    }

    @Test
    public void savedQueueSurvivesANewStoreInOrderUntilCleared() {
        PlaylistStore store = PlaylistStore.getInstance(context);
        // The queue repeats song 1, so the check covers both duplicates and order.
        List<Song> queue = Arrays.asList(song(3), song(1), song(2), song(1));
        store.saveSongs(queue);

        PlaylistStore restarted = new PlaylistStore(new MusicDatabase(context));
        assertEquals(describe(queue), describe(restarted.getSongs()));

        restarted.clear();
        restarted.saveSongs(null);
        // Reading through the original singleton shows that the clear done through the second
        // store reached the shared database.
        assertTrue(store.getSongs().isEmpty());
    }
}
