/*
 * Checks, under Robolectric, that playlist changes show when PlaylistLoader next loads the
 * playlists. Creating a playlist twice by the same name must give back the same id and leave a
 * single playlist. Adding a song already in it must add nothing. After one of two songs is
 * removed, the playlist must hold one song.
 */
package fenvaro.musiclibrary.music.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenvaro.music.player.TestMedia;
import fenvaro.musiclibrary.music.loader.PlaylistLoader;
import fenvaro.musiclibrary.music.model.Playlist;

@RunWith(RobolectricTestRunner.class)
public class PlaylistUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addingAndRemovingShowsInTheNextLoadWithoutDuplicates() {
        TestMedia media = TestMedia.install();
        long a = media.addSong("A", "X", "Y", "Z", 100, 2000);
        long b = media.addSong("B", "X", "Y", "Z", 100, 2000);
        long favorites = MediaUtils.createPlaylist(context, "Favorites");
        // The second create by the same name must return the first playlist's id rather than make
        // a new one, so exactly one playlist loads.
        assertEquals(favorites, MediaUtils.createPlaylist(context, "Favorites"));
        assertEquals(1, PlaylistLoader.loadPlaylists(context, false).size());

        assertEquals(2, PlaylistUtils.addToPlaylist(context, new long[]{a, b}, favorites));
        // b is already in the playlist from the line above, so the count of songs added must be 0.
        assertEquals(0, PlaylistUtils.addToPlaylist(context, new long[]{b}, favorites));
        assertEquals(2, PlaylistLoader.loadPlaylists(context, false).get(0).songCount);
        PlaylistUtils.removeFromPlaylist(context, a, favorites);
        Playlist playlist = PlaylistLoader.loadPlaylists(context, false).get(0);
        assertEquals("Favorites 1", playlist.name + " " + playlist.songCount);
    }
}
