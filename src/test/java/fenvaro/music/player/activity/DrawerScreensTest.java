/*
 * Tests screens reached from the drawer: the sleep timer dialog stores its choice, shows a
 * countdown and pauses playback when fake time runs past it; the duration filter preference
 * updates the shared value and the saved setting and sends two broadcasts; the widget screen shows
 * the playing song and closes on back. Tear-down releases the player and zeroes the static
 * duration filter so no test sees another's playback or filter.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.fragment.setting.SettingFragment;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PlayerController.release();
        BaseApplication.durationFilter = 0;
    }

    /**
     * Moves the main looper's fake clock forward, running each task due in that span; idle(0) runs
     * only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PreferenceFragmentCompat fragment(SettingActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.setting_container);
    }

    @Test
    public void sleepTimerChoiceIsSavedShownAndPausesPlaybackWhenItRunsOut() {
        // A one-hour song, so playback is still running when a 15-minute timer runs out.
        TestMedia.install().addSong("Long", "Artist", "Album", "Pop", 3600, 2000);
        List<Song> songs = SongLoader.loadSongs(context, 0);
        PlayerController.playAt(0, songs);
        assertTrue(PlayerController.isPlaying());

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        RecyclerView list = fragment(activity).getListView();
        // The list has no window here, so it is measured and laid out by hand to create row views
        // before the first row is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        idle(0);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog uses the support RecyclerView rather than the androidx one, so its rows need
        // the same manual layout.
        android.support.v7.widget.RecyclerView rows = dialog.getRecyclerView();
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Row 1, the second choice, becomes sleep timer index 1 once the positive button confirms
        // it.
        rows.getChildAt(1).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, new EqSettings(context).getSleepTimerIndex());

        idle(60_000);
        // One minute in, the summary reads 14:00, so choice 1 is a 15-minute timer counting down
        // in mm:ss while playback continues.
        assertEquals("14:00", SettingFragment.sleepTimerPreference.getSummary());
        assertTrue(PlayerController.isPlaying());

        idle(15 * 60_000);
        // Fifteen more minutes pass the timer's end, which pauses playback and restores the
        // summary to the start tip.
        assertFalse(PlayerController.isPlaying());
        assertEquals(context.getString(R.string.sleep_timer_start_tip), SettingFragment.sleepTimerPreference.getSummary());
    }

    @Test
    public void hidingShortSongsSetsTheFilterAndTellsTheMainScreen() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SeekBarPreference filter = fragment(controller.get()).findPreference("duration_filter");
        // The change listener is called first, as a user drag would before the value is stored,
        // since setValue alone does not notify it.
        filter.callChangeListener(30);
        filter.setValue(30);

        assertEquals(30, BaseApplication.durationFilter);
        assertEquals(30, new EqSettings(context).getDurationFilter());
        // Order matters here: the filter notice is the first broadcast and the reload action the
        // second.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("musicplayer.equalizer.bassbooster.theme.filter_notify_list", sent.getAction());
        assertEquals(AppActions.ACTION_RELOAD, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1).getAction());
    }

    @Test
    public void widgetScreenShowsTheWidgetWithThePlayingSongUnderItsTitleAndCloses() {
        TestMedia.install().addSong("Blue Harbour", "Mira Lane", "Tides", "Pop", 214, 2018);
        PlayerController.playAt(0, SongLoader.loadSongs(context, 0));
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        assertEquals("Widget", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // The widget shows the song started above.
        assertEquals("Blue Harbour", ((TextView) activity.findViewById(R.id.widget_title)).getText().toString());
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
