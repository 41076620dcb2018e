/*
 * Checks that a lyric load finishing after its presenter is released ends quietly. A song is set
 * playing, and a presenter is bound to fresh views. Its loader is captured and the presenter
 * released, then the loader is run by hand on the test thread. The test passes as long as that run
 * throws nothing.
 */
package fenvaro.music.player.lyric;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.loader.SongLoader;

@RunWith(RobolectricTestRunner.class)
public class LyricPresenterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PlayerController.release();
    }

    @Test
    public void aLoadStillParsingWhenThePageIsReleasedEndsQuietly() {
        TestMedia.install().addSong("Song", "Artist", "Album", "Pop", 60, 2000);
        PlayerController.playAt(0, SongLoader.loadSongs(context, 0));
        LyricPresenter presenter = new LyricPresenter();
        // The first view argument is null and the rest are new views attached to no window.
        presenter.bindViews(null, new RelativeLayout(context), new RelativeLayout(context), new ImageView(context),
                new TextView(context), new TextView(context));
        // The loader is read before release so it can still be run afterwards.
        Runnable loading = presenter.loader;
        presenter.release();
        loading.run();  // the pool thread's load, reaching its result after the release
    }
}
