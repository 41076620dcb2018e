/*
 * Robolectric test that the album art pager tells its listener about a page move made on the pager
 * itself, as "next" or "previous", but stays silent when it only moves to follow the player. The
 * player is static shared state: the test queues three songs, starts the third and drives both the
 * pager and PlayerController. The scrolls list records every listener call in order, and the last
 * assertion compares it to exactly one call of each kind.
 */
package fenvaro.music.player.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.listener.PlayerListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.loader.SongLoader;

@RunWith(RobolectricTestRunner.class)
public class AlbumArtViewPagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled only by the listener's scroll callbacks, so it holds one entry for each reported
     * move, in order.
     */
    private final List<String> scrolls = new ArrayList<>();

    @After
    public void tearDown() {
        // PlayerController keeps its queue and playback state in static fields, so it is released
        // to keep the next test from inheriting them.
        PlayerController.release();
    }

    @Test
    public void swipesReportNextAndPreviousButFollowingThePlayerDoesNot() {
        TestMedia media = TestMedia.install();
        for (String title : new String[]{"A", "B", "C"}) {
            media.addSong(title, "Artist", "Album", "Pop", 60, 2000);
        }
        // Repeat-all lets the player wrap: next from the last song goes to the first, and previous
        // from the first goes to the last.
        PlayerController.setPlayMode(PlayerController.PLAY_MODE_REPEAT_ALL, null, 0);
        // Starts the third song, index 2, so the first page check expects 2.
        PlayerController.playAt(2, SongLoader.loadSongs(context, 0));
        AlbumArtViewPager pager = new AlbumArtViewPager(context);
        pager.init();
        pager.setOnPagerChangeListener(new PlayerListener() {
            @Override
            public void setProgressTimer(Timer timer, TimerTask timerTask) {
            }

            @Override
            public void onScrollNext() {
                scrolls.add("next");
            }

            @Override
            public void onScrollPrevious() {
                scrolls.add("previous");
            }
        });
        pager.setViewPagerData(null);
        ViewPager cards = pager.getViewPager();
        // Each page index is reduced modulo the queue size of three before it is compared, which
        // maps the pager's item back to a song index.
        assertEquals(2, cards.getCurrentItem() % 3);

        // Moving the ViewPager directly, as a swipe would, is the case that must report "next".
        cards.setCurrentItem(cards.getCurrentItem() + 1);
        // The player advances by itself: with repeat-all, index 2 wraps to 0.
        PlayerController.playNext();
        // Following the player moves to index 0 without calling the listener.
        pager.setCurrentItem(false);
        assertEquals(0, cards.getCurrentItem() % 3);
        // A move back by one page reports "previous". The player then steps back twice, 0 to 2 to
        // 1, so the pager has to follow to index 1.
        cards.setCurrentItem(cards.getCurrentItem() - 1);
        PlayerController.playPrevious();
        PlayerController.playPrevious();
        pager.setCurrentItem(false);
        // Runs any work posted to the main looper, so a late callback would still reach the
        // scrolls list before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cards.getCurrentItem() % 3);
        assertEquals(List.of("next", "previous"), scrolls);
    }
}
