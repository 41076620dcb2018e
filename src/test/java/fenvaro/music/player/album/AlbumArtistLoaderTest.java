/*
 * Tests of the album and artist loaders over fake media installed before each test. They check
 * that each list follows the sort order saved in SortSettings, and that an artist expands to its
 * own albums.
 */
package fenvaro.music.player.album;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.mode.Album;
import fenvaro.music.player.mode.ArtistItem;
import fenvaro.musiclibrary.music.utils.SortSettings;

@RunWith(RobolectricTestRunner.class)
public class AlbumArtistLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Zed has West (two songs, 2010 and 2008) and East (one song, 2012). Amy has North (one
        // song, 2000).
        TestMedia media = TestMedia.install();
        media.addSong("One", "Zed", "West", "Pop", 100, 2010);
        media.addSong("Two", "Zed", "West", "Pop", 100, 2008);
        media.addSong("Three", "Zed", "East", "Pop", 100, 2012);
        media.addSong("Four", "Amy", "North", "Pop", 100, 2000);
    }

    @Test
    public void albumsFollowTheAlbumSort() {
        List<Album> albums = AlbumLoader.getAlbums(context);
        // The default album sort gives titles alphabetically.
        assertEquals("East North West", albums.get(0).title + " " + albums.get(1).title + " " + albums.get(2).title);
        SortSettings.getInstance(context).setAlbumSort("numsongs DESC");
        Album west = AlbumLoader.getAlbums(context).get(0);
        // Under numsongs DESC, West comes first with 2 songs. Its year is 2008, the earlier of its
        // two songs.
        assertEquals("West Zed 2 2008", west.title + " " + west.artist + " " + west.songCount + " " + west.year);
        SortSettings.getInstance(context).setAlbumSort("minyear DESC");
        // Under minyear DESC, East's 2012 beats West's 2008 and North's 2000.
        assertEquals("East", AlbumLoader.getAlbums(context).get(0).title);
    }

    @Test
    public void artistsFollowTheArtistSortAndExpandToTheirAlbums() {
        // Amy comes first alphabetically under the default sort.
        assertEquals("Amy", ArtistLoader.getArtists(context).get(0).name);
        SortSettings.getInstance(context).setArtistSort("number_of_tracks DESC");
        ArtistItem zed = ArtistLoader.getArtists(context).get(0);
        // Under number_of_tracks DESC, Zed leads with 2 albums and 3 tracks against Amy's 1.
        assertEquals("Zed 2 3", zed.name + " " + zed.albumCount + " " + zed.songCount);
        List<Album> albums = ArtistAlbumLoader.getAlbums(context, zed.id);
        assertEquals("East West", albums.get(0).title + " " + albums.get(1).title);
    }
}
