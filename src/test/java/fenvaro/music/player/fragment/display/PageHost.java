package fenvaro.music.player.fragment.display;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.loader.SongLoader;

/**
 * A display page in a plain FragmentActivity, with the first of its songs in the test MediaStore playing.
 */
class PageHost {

    final Context context = RuntimeEnvironment.getApplication();
    final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    final long songId;

    PageHost(String title, String... others) {
        TestMedia media = TestMedia.install();
        songId = media.addSong(title, "Artist", "Album", "Pop", 60, 2000);
        for (String other : others) {
            media.addSong(other, "Artist", "Album", "Pop", 60, 2000);
        }
        PlayerController.playAt(0, SongLoader.loadSongs(context, 0));
    }

    <T extends Fragment> T show(T page) {
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle(100);
        return page;
    }

    /** Lets the main looper run for millis (the player's clock moves on with it). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets worker threads finish and the main looper run what they post. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle(0);
        }
    }

    /** Waits for worker threads and the main looper until done holds, within 5 s of the clock. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(10);
            idle(50);
        }
        assertTrue(done.call());
    }

    void close() {
        controller.pause().stop().destroy();
        PlayerController.release();
        BaseApplication.currentTheme = BaseApplication.THEME_1;
    }
}
