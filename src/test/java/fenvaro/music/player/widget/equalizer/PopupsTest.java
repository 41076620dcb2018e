/*
 * Robolectric tests of the player's popups: song options (artwork header, title edit, delete), the
 * queue, playback speed and theme. Each test runs over the same three songs, queued with the first
 * one playing. Listener interfaces are replaced with dynamic proxies that add each method name to
 * calls, so a test checks which callbacks happened rather than their arguments. Broadcasts are
 * checked by action through the shadow application's record of sent intents. tearDown resets the
 * static tempo and releases the static player.
 */
package fenvaro.music.player.widget.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.listener.EqualizerListener;
import fenvaro.music.player.listener.PlaybackListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private AppCompatActivity activity;
    private View anchor;
    /**
     * The loaded songs in the media store's order. Tests use their ids and paths for lookups.
     */
    private List<Song> songs;

    @Before
    public void setUp() {
        TestMedia media = TestMedia.install();
        media.addSong("A", "Artist", "Album", "Pop", 10, 2000);
        media.addSong("B", "Artist", "Album", "Pop", 20, 2000);
        media.addSong("C", "Artist", "Album", "Pop", 30, 2000);
        songs = SongLoader.loadSongs(app, 0);
        PlayerController.playAt(0, songs);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        anchor = activity.findViewById(android.R.id.content);
    }

    @After
    public void tearDown() {
        // Tempo is static player state, so it is reset for the next test.
        PlayerController.setTempo(0);
        PlayerController.release();
    }

    /** A listener that notes the names of the calls it gets. */
    private <T> T recorder(Class<T> type) {
        // Every interface call, of any method, is recorded and returns null. That suits void
        // methods only: a primitive return type would fail when null is unboxed.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    private static void idle(long millis) {
        // Advances the looper's clock by the given time and runs tasks that come due. With 0 it
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void clickRow(View root, int listId, int position) {
        // Half a second lets the list lay out so that the row's view holder exists.
        idle(500);
        RecyclerView list = root.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private boolean sent(String action) {
        // Scans all broadcasts sent so far in the test, so a match can come from any earlier
        // action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private OptionPopupWindow showOptions() {
        OptionPopupWindow popup = new OptionPopupWindow(activity);
        popup.setController(recorder(EqualizerListener.class));
        // The options must be refreshed before the popup is shown dimmed over the anchor.
        popup.refreshOptions();
        popup.dimBackground(anchor);
        return popup;
    }

    @Test
    public void headerShowsTheArtworkChosenForTheSong() throws Exception {
        File chosen = new File(app.getFilesDir(), "chosen.png");
        try (InputStream in = app.getResources().openRawResource(R.drawable.home_intermediate2_album_bg)) {
            Files.copy(in, chosen.toPath());
        }
        // Saves the copied image as the artwork for place 0 and the first song, the one playing.
        new EqSettings(app).saveArtworkPath(ArtworkUtils.getPreferenceKey(0), songs.get(0).id, chosen.getPath());
        ImageView header = showOptions().getContentView().findViewById(R.id.iv_play_backgroud);
        // The header is polled at most 50 times, with a 10 ms real sleep and a looper run each
        // time, and the loop stops as soon as a drawable is set.
        for (int i = 0; i < 50 && header.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(header.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void editingTheTitleChangesItInTheMediaStoreAndThePlayer() {
        // Row 3 of the options list opens the title edit dialog. The view ids are used as they
        // stand.
        clickRow(showOptions().getContentView(), R.id.recyclerview, 3);
        ShadowDialog dialog = shadowOf(ShadowDialog.getLatestDialog());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).setText("A2");
        dialog.clickOn(R.id.comfirm);

        assertEquals("A2", SongLoader.getSong(app, songs.get(0).id).title);
        // The new title must reach the player's current song as well as the media store.
        assertEquals("A2", PlayerController.getCurrentSong().title);
        assertTrue(sent("musicplayer.equalizer.bassbooster.theme.detail_update_page"));
    }

    @Test
    public void deletingAsksFirstThenRemovesTheSong() {
        Song a = songs.get(0);
        // Row 2 only asks for confirmation, so nothing is removed yet.
        clickRow(showOptions().getContentView(), R.id.recyclerview, 2);
        assertNotNull(SongLoader.getSong(app, a.id));
        assertEquals(3, PlayerController.getQueue().size());

        // Confirming deletes the row and the file, removes the song from the queue and moves
        // playback on to the next song, B.
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.button3);
        assertNull(SongLoader.getSong(app, a.id));
        assertFalse(new File(a.path).exists());
        assertEquals(2, PlayerController.getQueue().size());
        assertEquals("B", PlayerController.getCurrentSong().title);
    }

    @Test
    public void queuePlaysATappedSongRemovesOneAndClears() {
        QueuePopup popup = new QueuePopup(activity);
        popup.setPlaybackListener(recorder(PlaybackListener.class));
        popup.setEqualizerListener(recorder(EqualizerListener.class));
        popup.show(anchor);

        // Tapping the third row plays C and notifies the playback listener to refresh the pager.
        clickRow(popup.getContentView(), R.id.queue_list, 2);
        assertEquals("C", PlayerController.getCurrentSong().title);
        assertTrue(PlayerController.isPlaying());
        assertTrue(calls.contains("onPagerRefresh"));

        idle(500);
        RecyclerView list = popup.getContentView().findViewById(R.id.queue_list);
        // Removes the first queued song, A, through its row button. The popup's own list must then
        // start with B.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.queue_remove).performClick();
        assertEquals(2, PlayerController.getQueue().size());
        assertEquals("B", popup.getSongs().get(0).title);
        assertTrue(calls.contains("onQueueChanged"));

        // Clearing empties the queue and stops playback. The equalizer listener call is recorded
        // by the name the proxy sees.
        popup.getContentView().findViewById(R.id.queue_clear).performClick();
        assertTrue(PlayerController.getQueue().isEmpty());
        assertNull(PlayerController.getCurrentSong());
        assertFalse(PlayerController.isPlaying());
        assertTrue(calls.contains("onEqualizerOpened"));
    }

    @Test
    public void speedChangesTheTempoInTheEngineAndAnnouncesIt() {
        SpeedPopup popup = new SpeedPopup(activity);
        popup.show(activity, anchor);
        ((ViewGroup) popup.getContentView()).getChildAt(4).performClick();
        assertTrue(sent("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val"));

        idle(2000);
        // After 2000 ms of looper time the position reads 3. The same reading after playNext shows
        // that the new song keeps the tempo.
        assertEquals(3, PlayerController.getPlayProgress());
        // the next song keeps the speed
        PlayerController.playNext();
        idle(2000);
        assertEquals(3, PlayerController.getPlayProgress());
    }

    @Test
    public void themeIsSetAndKeptForTheNextStart() {
        ThemePopup popup = new ThemePopup(activity);
        popup.show(activity, anchor);
        ((ViewGroup) popup.getContentView()).getChildAt(2).performClick();
        assertEquals(BaseApplication.THEME_3, BaseApplication.currentTheme);
        assertTrue(sent("musicplayer.equalizer.bassbooster.theme.update_page"));

        BaseApplication.currentTheme = BaseApplication.THEME_1;
        // The static theme is reset and onCreate is run again, so the value can only come from
        // what was stored.
        app.onCreate();
        assertEquals(BaseApplication.THEME_3, BaseApplication.currentTheme);
    }
}
