/*
 * Exercises the static PlayerController on four test songs, A to D, lasting 10, 20, 30 and 40 s
 * and loaded in that order. It covers playing, seeking and pausing, three play modes, removing and
 * updating songs, restoring saved state, selection mode and the progress timer. The player's clock
 * follows the main looper, so idle advances playback time without real waiting, and a song ends on
 * its own once its duration passes. Each test starts in repeat-all mode. tearDown releases the
 * player, because its state is static and would otherwise carry into the next test.
 */
package fenvaro.music.player.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.listener.PlayerListener;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.PlaybackSettings;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private List<Song> songs;

    @Before
    public void setUp() {
        TestMedia media = TestMedia.install();
        media.addSong("A", "Artist", "Album", "Pop", 10, 2000);
        media.addSong("B", "Artist", "Album", "Pop", 20, 2000);
        media.addSong("C", "Artist", "Album", "Pop", 30, 2000);
        media.addSong("D", "Artist", "Album", "Pop", 40, 2000);
        // Loaded with the app's duration filter, so the tests rely on all four songs passing it
        // and keeping their A to D order at indices 0 to 3.
        songs = SongLoader.loadSongs(context, BaseApplication.durationFilter);
        // The other two arguments are null and 0, and only the mode matters here.
        PlayerController.setPlayMode(PlayerController.PLAY_MODE_REPEAT_ALL, null, 0);
    }

    @After
    public void tearDown() {
        PlayerController.release();
    }

    private static String current() {
        return PlayerController.getCurrentSong().title;
    }

    /**
     * Advances the main looper's clock by millis, which the player's progress follows.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsAListAtAnIndexSeeksAndPauses() {
        PlayerController.playAt(1, songs);
        assertEquals("B", current());
        assertEquals(1, PlayerController.getCurrentPosition());
        assertTrue(PlayerController.isPlaying());
        // Duration is in seconds, and B was added with 20.
        assertEquals(20, Math.round(PlayerController.getDuration()));

        idle(3000);
        // 3000 ms of looper time is 3 s of progress.
        assertEquals(3, PlayerController.getPlayProgress());
        PlayerController.seekTo(12);
        assertEquals(12, PlayerController.getPlayProgress());

        PlayerController.playOrPause(songs, 1);
        assertFalse(PlayerController.isPlaying());
        idle(3000);
        // While paused, progress stays at the sought 12 s even though the clock moved on.
        assertEquals(12, PlayerController.getPlayProgress());
        PlayerController.playOrPause(songs, 1);
        assertTrue(PlayerController.isPlaying());
    }

    @Test
    public void repeatAllWrapsAtBothEndsAndGoesOnWhenASongEnds() {
        PlayerController.playAt(3, songs);
        PlayerController.playNext();
        assertEquals("A", current());
        PlayerController.playPrevious();
        assertEquals("D", current());
        PlayerController.playAt(0, songs);
        // A lasts 10 s, so 10.5 s carries past its end and repeat-all starts B.
        idle(10_500);
        assertEquals("B", current());
        assertTrue(PlayerController.isPlaying());
    }

    @Test
    public void repeatOneReplaysAnEndedSongButNextMovesOn() {
        PlayerController.setPlayMode(PlayerController.PLAY_MODE_REPEAT_ONE, null, 0);
        PlayerController.playAt(0, songs);
        idle(10_500);
        assertEquals("A", current());
        assertTrue(PlayerController.isPlaying());
        // The replay began about 0.5 s before this check, so progress is well under 2 s.
        assertTrue(PlayerController.getPlayProgress() < 2);
        PlayerController.playPrevious();
        // Previous still moves in repeat-one, wrapping from A at index 0 to D.
        assertEquals("D", current());
    }

    @Test
    public void shuffleVisitsEverySongOnceAndPreviousGoesBack() {
        PlayerController.setPlayMode(PlayerController.PLAY_MODE_SHUFFLE, null, 0);
        PlayerController.playAt(0, songs);
        Set<String> seen = new HashSet<>();
        List<String> order = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            seen.add(current());
            order.add(current());
            PlayerController.playNext();
        }
        assertEquals(songs.size(), seen.size());
        // After four nexts over four songs, the shuffled order is back at its first song.
        assertEquals("the shuffled order wraps", order.get(0), current());
        PlayerController.playPrevious();
        assertEquals(order.get(songs.size() - 1), current());
    }

    @Test
    public void removingTheCurrentSongPlaysTheNextAndUpdatesReplaceIt() {
        PlayerController.playAt(3, songs);
        // Removing the playing D, the last entry, moves on to A at the start and keeps playing.
        PlayerController.removeSong(context, songs.get(3).id);
        assertEquals("A", current());
        assertTrue(PlayerController.isPlaying());
        PlayerController.removeSong(context, songs.get(1).id);
        // Removing B leaves a two-song queue of A and C, with A still at position 0.
        assertEquals(0, PlayerController.getCurrentPosition());
        assertEquals(2, PlayerController.getQueue().size());

        Song edited = SongLoader.getSong(context, songs.get(0).id);
        edited.title = "A2";
        // The edited copy carries A's id, and after updateSong both the current song and the queue
        // entry show the new title.
        PlayerController.updateSong(context, edited);
        assertEquals("A2", current());
        assertEquals("A2", PlayerController.getQueue().get(0).title);

        PlayerController.removeSong(context, songs.get(0).id);
        PlayerController.removeSong(context, songs.get(2).id);
        // With the queue emptied there is no current song and nothing plays.
        assertNull(PlayerController.getCurrentSong());
        assertFalse(PlayerController.isPlaying());
    }

    @Test
    public void initRestoresTheSavedSongPausedAtItsProgress() {
        PlaybackSettings settings = PlaybackSettings.getInstance(context);
        // The saved state points at C and at repeat-one, and init reads both back from the
        // settings.
        settings.saveSongId(songs.get(2).id);
        settings.savePlayMode(PlayerController.PLAY_MODE_REPEAT_ONE);
        PlayerController.init(settings, songs, true);
        assertEquals("C", current());
        assertEquals(2, PlayerController.getCurrentPosition());
        assertEquals(PlayerController.PLAY_MODE_REPEAT_ONE, PlayerController.getPlayMode());
        assertFalse(PlayerController.isPlaying());
        // Seeking while paused sets where play resumes.
        PlayerController.seekTo(7);
        PlayerController.play();
        assertEquals(7, PlayerController.getPlayProgress());
    }

    @Test
    public void selectionTogglesByIdAndPlaysAsTheQueue() {
        PlayerController.setSelectMode(true);
        PlayerController.selectSong(context, songs.get(2).id);
        PlayerController.selectSong(context, songs.get(1).id);
        // Selecting C a second time deselects it, so only B remains.
        PlayerController.selectSong(context, songs.get(2).id);
        assertEquals(1, PlayerController.getSelectedSongs().size());
        // playSongs reports success and makes the selection the whole queue.
        assertTrue(PlayerController.playSongs(PlayerController.getSelectedSongs()));
        assertEquals("B", current());
        assertEquals(1, PlayerController.getQueue().size());
        // Leaving the library ends selection mode, after which playing the selection returns
        // false.
        PlayerController.onLibraryExit();
        assertFalse(PlayerController.isSelectionMode());
        assertFalse(PlayerController.playSongs(PlayerController.getSelectedSongs()));
    }

    @Test
    public void progressTimerPostsTheTimesToTheHandler() throws Exception {
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is kept
                // instead.
                messages.add(Message.obtain(msg));
            }
        };
        // A one-element array lets the anonymous listener hand the timer back to the test.
        final Timer[] timers = new Timer[1];
        PlayerController.playAt(3, songs);
        // D is 40 s long and progress is set to 25 s, the values the first message must report.
        PlayerController.seekTo(25);
        PlayerController.startProgressTimer(null, null, handler, new PlayerListener() {
            @Override
            public void setProgressTimer(Timer timer, TimerTask timerTask) {
                timers[0] = timer;
            }
        });
        // The timer runs on its own thread in real time, so the test sleeps instead of idling the
        // looper.
        Thread.sleep(300);
        PlayerController.cancelProgressTimer(timers[0], null);
        // Delivers the messages the timer thread posted to the main-looper handler.
        shadowOf(Looper.getMainLooper()).idle();
        Message first = messages.get(0);
        assertEquals(1, first.what);
        // Times are formatted as minutes and zero-padded seconds, so 40 s reads 0:40.
        assertEquals("0:40", first.getData().getString("total"));
        assertEquals("0:25", first.getData().getString("currentProgress"));
        assertEquals(25, first.getData().getInt("progress"));
    }
}
