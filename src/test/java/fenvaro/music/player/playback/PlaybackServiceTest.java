/*
 * Follows the playback notification through a song's life under a created PlaybackService. When
 * play starts, it shows the song's title and artist. It picks up a title edited in MediaStore once
 * the player has the reloaded song and a refresh broadcast is sent. It disappears on the exit
 * broadcast. Each check runs the main looper first, so work posted by the service has landed.
 */
package fenvaro.music.player.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.activity.MainActivity;
import fenvaro.musiclibrary.music.loader.SongLoader;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    /**
     * Joined with a suffix to form each broadcast action the test sends.
     */
    private static final String P = "musicplayer.equalizer.bassbooster.theme.";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PlayerController.release();
    }

    /** The one notification shown, null without one. */
    private Notification shown() {
        shadowOf(Looper.getMainLooper()).idle();
        StatusBarNotification[] active = context.getSystemService(NotificationManager.class).getActiveNotifications();
        // Only the first active notification is read, and with none active the method returns
        // null, which the exit check relies on.
        return active.length == 0 ? null : active[0].getNotification();
    }

    @Test
    public void playedSongShowsInTheNotificationFollowsATagEditAndGoesWhenTheAppIsLeft() {
        long id = TestMedia.install().addSong("Blue Harbour", "Mira Lane", "Tides", "Pop", 214, 2018);
        // the system creates the service that the screens bind
        ServiceController<PlaybackService> service = Robolectric.buildService(PlaybackService.class).create();
        PlayerController.playAt(0, SongLoader.loadSongs(context, 0));
        assertEquals("Blue Harbour", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Mira Lane", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity, since the pending intent's saved intent
        // names that class.
        assertEquals(MainActivity.class.getName(), shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());

        // the tag editor writes the title, hands the song to the player and asks for the notification
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, "Blue Harbour (Live)");
        // Edits the title in the test MediaStore row, and the next two lines reload the song into
        // the player and ask for a refreshed notification.
        context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), values, null, null);
        PlayerController.updateSong(context, SongLoader.getSong(context, id));
        context.sendBroadcast(new Intent(P + "notify_notification"));
        assertEquals("Blue Harbour (Live)", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        context.sendBroadcast(new Intent(P + "WAKEUP.EXIT"));
        assertNull(shown());
        // Destroyed only after the exit check, so the notification's removal is shown to come from
        // the broadcast and not from the service ending.
        service.destroy();
    }
}
