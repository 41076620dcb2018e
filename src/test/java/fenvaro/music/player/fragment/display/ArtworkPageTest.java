/*
 * Robolectric tests of the first style's artwork page, shown inside a PageHost that is closed
 * after each test. They identify the displayed image by the resource id it was created from, and
 * count artwork-call broadcasts to see whether a tap asks for art. A chosen image saved in
 * EqSettings for the host's song replaces the default art, and moving through the queue shows the
 * default or chosen art according to the current song.
 */
package fenvaro.music.player.fragment.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import fenvaro.music.player.fragment.display.style1.ImageFragment1;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.EqSettings;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class ArtworkPageTest {

    private static final String CALL_ARTWORK = "musicplayer.equalizer.bassbooster.theme.call_artwork";

    private final PageHost host = new PageHost("Song", "Tune");

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Counts every broadcast with the artwork-call action sent by the application so far, so each
     * check compares a running total.
     */
    private int artworkCalls() {
        int calls = 0;
        for (Intent intent : shadowOf(host.controller.get().getApplication()).getBroadcastIntents()) {
            calls += CALL_ARTWORK.equals(intent.getAction()) ? 1 : 0;
        }
        return calls;
    }

    /**
     * Settling first lets the latest image load finish. The created-from id then tells the default
     * drawable apart from an image loaded from a file.
     */
    private int shownResource(ImageView image) throws Exception {
        PageHost.settle();
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The user's chosen image for the first song. */
    private void chooseArt() throws Exception {
        File chosen = new File(host.context.getFilesDir(), "chosen.png");
        try (InputStream in = host.context.getResources().openRawResource(R.drawable.home_intermediate2_album_bg)) {
            Files.copy(in, chosen.toPath());
        }
        // The path is saved under the key from ArtworkUtils.getPreferenceKey(0) and the host's
        // song id.
        new EqSettings(host.context).saveArtworkPath(ArtworkUtils.getPreferenceKey(0), host.songId, chosen.getPath());
    }

    @Test
    public void songWithoutAlbumArtShowsTheDefaultArtAndChosenArtReplacesIt() throws Exception {
        ImageView image = host.show(new ImageFragment1()).getView().findViewById(R.id.iv_image_1);
        assertEquals(R.drawable.home_intermediate2_album_bg, shownResource(image));
        image.performClick();
        assertEquals("the default art is reported, so a tap asks for nothing", 0, artworkCalls());

        chooseArt();
        // This broadcast makes the page reload its art, and the chosen file then replaces the
        // default.
        host.context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.artwork_update_page"));
        assertNotEquals(R.drawable.home_intermediate2_album_bg, shownResource(image));
        image.performClick();
        // Once chosen art is shown, a tap sends one artwork call.
        assertEquals(1, artworkCalls());
    }

    @Test
    public void nextPreviousAndAPickedSongShowTheirArt() throws Exception {
        chooseArt();
        ImageView image = host.show(new ImageFragment1()).getView().findViewById(R.id.iv_image_1);
        assertNotEquals(R.drawable.home_intermediate2_album_bg, shownResource(image));
        // The next song has no chosen image, so the default returns. Going back restores the
        // chosen art, and picking position 1 shows the default again.
        PlayerController.playNext();
        assertEquals(R.drawable.home_intermediate2_album_bg, shownResource(image));
        PlayerController.playPrevious();
        assertNotEquals(R.drawable.home_intermediate2_album_bg, shownResource(image));
        PlayerController.playAt(1, PlayerController.getQueue());
        assertEquals(R.drawable.home_intermediate2_album_bg, shownResource(image));
    }
}
