/*
 * Robolectric tests of the song, genre and playlist loaders over a media store that TestMedia
 * fills with three songs and one row not flagged as music. They check that loadSongs drops
 * non-music rows and songs shorter than its second argument, and orders by the track sort setting.
 * getSong must read every field and return null for an unknown id. Genres and playlists must
 * follow their own sort settings.
 */
package fenvaro.musiclibrary.music.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.TestMedia;
import fenvaro.musiclibrary.music.model.Genre;
import fenvaro.musiclibrary.music.model.Playlist;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.MediaUtils;
import fenvaro.musiclibrary.music.utils.SortSettings;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Id of the song "blue", used to look it up directly.
     */
    private long blue;

    @Before
    public void setUp() {
        TestMedia media = TestMedia.install();
        media.addSong("Cedar", "Ann", "North", "Rock", 200, 2001);
        blue = media.addSong("blue", "Bob", "South", "Jazz", 300, 1999);
        media.addSong("Alder", "Ann", "North", "Rock", 20, 2005);
        ContentValues ringtone = new ContentValues();
        ringtone.put("title", "Bell");
        ringtone.put("duration", 400000);
        ringtone.put("is_music", 0);
        // A long row with is_music 0. The loaders must skip it despite its length.
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ringtone);
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    @Test
    public void songsAreMusicLongEnoughInTheTrackSort() {
        // With no minimum, the default order is by title with case ignored: lowercase "blue" sorts
        // between "Alder" and "Cedar".
        assertEquals(List.of("Alder", "blue", "Cedar"), titles(SongLoader.loadSongs(context, 0)));
        SortSettings.getInstance(context).setTrackSort("duration DESC");
        // Sorted by longest first. A minimum of 30 drops the 20-second "Alder".
        assertEquals(List.of("blue", "Cedar"), titles(SongLoader.loadSongs(context, 30)));
        // A minimum of 300 still keeps the 300-second "blue", so a song exactly at the limit is
        // kept.
        assertEquals(List.of("blue"), titles(SongLoader.loadSongs(context, 300)));
    }

    @Test
    public void getSongReadsEveryFieldOrNull() {
        Song song = SongLoader.getSong(context, blue);
        // Duration is in milliseconds here, 300 seconds giving 300000, while addSong took seconds.
        assertEquals("blue|Bob|South|Jazz|300000|audio/mpeg", song.title + "|" + song.artist + "|" + song.album
                + "|" + song.genre + "|" + song.duration + "|" + song.mimeType);
        assertEquals(new File(song.path).length(), song.size);
        // No row has id 99.
        assertNull(SongLoader.getSong(context, 99));
    }

    @Test
    public void genresAndPlaylistsFollowTheirSort() {
        MediaUtils.createPlaylist(context, "Mix");
        MediaUtils.createPlaylist(context, "Chill");
        List<String> names = new ArrayList<>();
        for (Genre genre : GenreLoader.loadGenres(context)) {
            names.add(genre.name);
        }
        for (Playlist playlist : PlaylistLoader.loadPlaylists(context, false)) {
            names.add(playlist.name);
        }
        // By default, genres and playlists come back in ascending name order.
        assertEquals(List.of("Jazz", "Rock", "Chill", "Mix"), names);
        SortSettings.getInstance(context).setGenreSort("name DESC");
        SortSettings.getInstance(context).setPlaylistSort("name DESC");
        // A descending sort puts the last name first for each list.
        assertEquals("Rock", GenreLoader.loadGenres(context).get(0).name);
        assertEquals("Mix", PlaylistLoader.loadPlaylists(context, false).get(0).name);
    }
}
