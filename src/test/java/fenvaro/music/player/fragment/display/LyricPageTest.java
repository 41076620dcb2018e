/*
 * Drives the first style's lyric page through its lyric flows. It shows an LRC file for the
 * playing song, lights the line for the current time, seeks by a tapped line, follows song
 * changes, and relates or deletes an LRC file through dialogs. Each test gets a PageHost with
 * songs titled Song and Tune, the first playing, and writes an LRC file where it needs one. It
 * then shows the page and waits with PageHost.waitFor for the page's views to change. Rendering is
 * checked by drawing the LyricView into a bitmap and looking for a color resource's pixels in one
 * of three vertical bands.
 */
package fenvaro.music.player.fragment.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import fenvaro.music.player.fragment.display.style1.LyricFragment1;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.localLyric.LocalLyricConfig;
import fenvaro.musiclibrary.music.localLyric.LyricView;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LyricPageTest {

    /**
     * A title tag, then three timed lines at 0, 5 and 10 s, so a time of 6 s falls in the second
     * line and 10 s starts the third.
     */
    private static final String LRC = "[ti:Song]\n[00:00.00]First line\n[00:05.00]Second line\n[00:10.00]Third line\n";

    /**
     * Built for each test instance, so every test starts with a fresh player and media set, and
     * tearDown closes it.
     */
    private final PageHost host = new PageHost("Song", "Tune");
    private View page;

    @After
    public void tearDown() {
        host.close();
    }

    private View view(int id) {
        return page.findViewById(id);
    }

    private void showPage() throws Exception {
        page = host.show(new LyricFragment1()).getView();
    }

    /** Where the page draws text in color: -1 above the middle line, 0 on it, 1 below it. */
    private boolean drawsAt(int colorRes, int where) {
        LyricView lyrics = (LyricView) view(R.id.lyricView);
        // The bitmap takes the view's laid-out size, so the view must already be laid out: a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(lyrics.getWidth(), lyrics.getHeight(), Bitmap.Config.ARGB_8888);
        lyrics.draw(new Canvas(bitmap));
        int color = ContextCompat.getColor(host.context, colorRes);
        int middle = bitmap.getHeight() / 2;
        // Half the middle band is 16 scaled pixels. With a scaledDensity of 2 and a view 1000
        // pixels high, middle is 500 and half is 32, so rows 468 to 532 count as 0, rows above 468
        // as -1 and rows below 532 as 1.
        int half = (int) (lyrics.getResources().getDisplayMetrics().scaledDensity * 16);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            int at = y < middle - half ? -1 : y > middle + half ? 1 : 0;
            // The inner loop runs only for rows in the requested band, so other rows are skipped
            // without reading any pixel.
            for (int x = 0; at == where && x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // Only mostly opaque pixels count, which ignores faint anti-aliased edges, and
                // alpha is masked off so only red, green and blue must match.
                if (Color.alpha(pixel) > 128 && (pixel & 0xFFFFFF) == (color & 0xFFFFFF)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the horizontal centre and height y, which the view
        // receives as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
    }


    @Test
    public void showsTheLinesHighlightsTheCurrentOneAndATappedLineSeeksThere() throws Exception {
        // Sets up the lyric directory before the LRC is written into it under the playing song's
        // title.
        LocalLyricConfig.init(host.context);
        Files.write(new File(LocalLyricConfig.lyricDir, "Song.lrc").toPath(), LRC.getBytes(StandardCharsets.UTF_8));
        showPage();
        PageHost.waitFor(() -> view(R.id.lrc).getVisibility() == View.VISIBLE);
        // 6 s lies between the second line's 5 s and the third's 10 s, and the idle that follows
        // gives the view time to scroll and redraw.
        PlayerController.seekTo(6);
        PageHost.idle(400);
        assertTrue("the second line is lit in the middle", drawsAt(R.color.height_color, 0));
        assertTrue(drawsAt(R.color.lyric_color, -1) && drawsAt(R.color.lyric_color, 1));

        LyricView lyrics = (LyricView) view(R.id.lyricView);
        // Taps two half-bands, 32 scaled pixels, below the middle, which the following assertions
        // show lands on the third line.
        tap(lyrics, lyrics.getHeight() / 2f + 2 * 16 * lyrics.getResources().getDisplayMetrics().scaledDensity);
        assertEquals(View.VISIBLE, view(R.id.ctrlLayout).getVisibility());
        assertEquals("the hint drops the last three characters", "Third l", ((TextView) view(R.id.infoTxt)).getText().toString());
        view(R.id.lyricBtn).performClick();
        // The button seeks to the selected line's start time, 10 s.
        assertEquals(10, PlayerController.getPlayProgress());
        assertEquals("the selection ends", View.GONE, view(R.id.ctrlLayout).getVisibility());
        PageHost.idle(400);
        assertTrue("the third line, which starts at 10 s, is lit", drawsAt(R.color.height_color, 0));
        // The third line is the last one, so nothing is drawn in the lyric color below it.
        assertTrue(drawsAt(R.color.lyric_color, -1) && !drawsAt(R.color.lyric_color, 1));
    }

    @Test
    public void nextOrAPickedSongShowsItsLyrics() throws Exception {
        LocalLyricConfig.init(host.context);
        Files.write(new File(LocalLyricConfig.lyricDir, "Tune.lrc").toPath(), LRC.getBytes(StandardCharsets.UTF_8));
        showPage();
        // Song, the track playing at the start, has no LRC in this test, so the find prompt shows
        // first.
        PageHost.waitFor(() -> view(R.id.click_to_find).getVisibility() == View.VISIBLE);
        PlayerController.playNext();
        assertEquals("Tune", PlayerController.getCurrentSong().title);
        PageHost.waitFor(() -> view(R.id.lrc).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.click_to_find).getVisibility());
        // Replaying index 0 of the current queue returns to Song, and its missing LRC brings the
        // prompt back.
        PlayerController.playAt(0, PlayerController.getQueue());
        PageHost.waitFor(() -> view(R.id.click_to_find).getVisibility() == View.VISIBLE);
    }

    /**
     * Clicks the view with this id in the most recently shown dialog and requires that the click
     * dismissed that dialog.
     */
    private void clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void songWithoutLrcShowsTheFindPromptWhoseDialogRelatesTheLrcBesideItAndTheLrcButtonDeletesIt() throws Exception {
        Song song = PlayerController.getCurrentSong();
        // The LRC goes beside the song's audio file, with .mp3 replaced by .lrc, not into the
        // lyric directory, so the page starts with the find prompt.
        Files.write(new File(song.path.replace(".mp3", ".lrc")).toPath(), LRC.getBytes(StandardCharsets.UTF_8));
        showPage();
        PageHost.waitFor(() -> view(R.id.click_to_find).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.lrc).getVisibility());

        view(R.id.click_to_find).performClick();
        // Confirming the find dialog relates that file to the song, and afterwards a Song.lrc is
        // present in the lyric directory.
        clickInLatestDialog(R.id.comfirm);
        PageHost.waitFor(() -> view(R.id.lrc).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.click_to_find).getVisibility());
        File related = new File(LocalLyricConfig.lyricDir, "Song.lrc");
        assertTrue(related.isFile());

        view(R.id.lrc).performClick();
        // The LRC view's dialog offers delete, which opens a second dialog whose confirm removes
        // the related file.
        clickInLatestDialog(R.id.delete);
        clickInLatestDialog(R.id.comfirm);
        PageHost.waitFor(() -> view(R.id.click_to_find).getVisibility() == View.VISIBLE);
        assertTrue(!related.exists());
    }
}
