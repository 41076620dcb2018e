/*
 * Robolectric test of the music home-screen widget while PlaybackService runs. A widget is placed
 * with the default title showing. After the song starts and an update_widget broadcast is sent, it
 * shows the playing song. After an artwork path is saved for that song at place 0 and the
 * broadcast is sent again, it shows that image. A click on it starts MainActivity. Each broadcast
 * is followed by idling the main looper, so the receiver runs and the widget view is rebuilt
 * before the asserts read it.
 */
package fenvaro.music.player.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.playback.PlaybackService;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.musiclibrary.music.loader.SongLoader;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class MusicWidgetProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The player is static, so it is released so that the queue and current song do not carry
        // into other tests.
        PlayerController.release();
    }

    @Test
    public void placedWidgetShowsTheDefaultThenThePlayingSongAndItsChosenArtworkOnUpdateWidgetAndOpensTheMainScreen() throws IOException {
        // The returned id is kept because the saved artwork path is keyed by song id.
        long song = TestMedia.install().addSong("Blue Harbour", "Mira Lane", "Tides", "Pop", 214, 2018);
        // With no current song, the newly placed widget must show the default title.
        PlayerController.setCurrentSong(null);
        // The service is created before any widget update and destroyed at the end of the test.
        ServiceController<PlaybackService> service = Robolectric.buildService(PlaybackService.class).create();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(MusicWidgetProvider.class, R.layout.widget_music);
        // The resource name is used as it stands in the app's strings.
        assertEquals(context.getString(R.string.defualt_song_title), title(widgets, id));

        PlayerController.playAt(0, SongLoader.loadSongs(context, 0));
        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_widget"));
        // Without idling, the broadcast is only queued and the widget would still show the default
        // title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue Harbour", title(widgets, id));

        // the user chooses an image for the song on the main screen (place 0)
        File image = new File(context.getCacheDir(), "artwork.png");
        try (OutputStream out = new FileOutputStream(image)) {
            // A 2×2 bitmap gives a width that the widget's normal artwork is not expected to have,
            // so the width check identifies this image.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The preference key for place 0, together with the song id, is what the widget is
        // expected to read.
        EqSettings.getInstance(context).saveArtworkPath(ArtworkUtils.getPreferenceKey(0), song, image.getPath());
        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_widget"));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView artwork = widgets.getViewFor(id).findViewById(R.id.widget_artwork);
        // The width of 2 proves that the saved file, not a default image, was loaded into the
        // widget.
        assertEquals(2, ((BitmapDrawable) artwork.getDrawable()).getBitmap().getWidth());

        widgets.getViewFor(id).performClick();
        // A click on the widget's root view must start MainActivity, which is checked by the class
        // name of the next started activity.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        service.destroy();
    }

    /**
     * Reads the title TextView of the rendered widget with the given id.
     */
    private static String title(ShadowAppWidgetManager widgets, int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_title)).getText().toString();
    }
}
