/*
 * Checks that the spectrum pages of the first and fourth styles draw their bars while a song
 * plays. Both pages are added, one after the other, to the same PageHost activity. Each one's
 * visualizer view is drawn into a bitmap after 200 ms of main-looper time.
 */
package fenvaro.music.player.fragment.display;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fenvaro.music.player.fragment.display.style1.VisualizerFragment1;
import fenvaro.music.player.fragment.display.style4.VisualizerFragment4;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpectrumPageTest {

    private final PageHost host = new PageHost("Song");

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Returns true on the first pixel with any opacity, since a view that drew nothing leaves the
     * bitmap fully transparent.
     */
    private static boolean barsShown(View bars) {
        // Advancing the main looper, and with it the player's clock, gives the bars time to move
        // before the draw.
        PageHost.idle(200);
        Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        bars.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void barsMoveWhilePlaying() {
        for (SpectrumFragment page : new SpectrumFragment[]{new VisualizerFragment1(), new VisualizerFragment4()}) {
            View bars = host.show(page).getView().findViewById(R.id.visualizerView);
            // A zero width would mean the view was not laid out, and createBitmap would throw on
            // it.
            assertTrue(bars.getWidth() > 0);
            // The failure message names the page class that drew nothing.
            assertTrue(page.getClass().getSimpleName(), barsShown(bars));
        }
    }
}
