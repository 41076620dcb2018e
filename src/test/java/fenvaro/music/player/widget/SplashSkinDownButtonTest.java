/*
 * Robolectric test of the skin download button against the local TestServer. The download helper
 * starts a download of one skin entity and collects every percent passed to the progress listener.
 * It then polls the main looper until the last value shows success (100), failure (negative) or
 * ten seconds have passed. The single test asks for a zip the server does not have. It expects the
 * last value to be -1 and the skin not to be recorded as downloaded.
 */
package fenvaro.music.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.TestServer;
import fenvaro.music.player.listener.ProgressListener;
import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.skin.net.MySkinEntity;

@RunWith(RobolectricTestRunner.class)
public class SplashSkinDownButtonTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private List<Integer> download(int id, String zipUrl) throws Exception {
        // The server must be running before the button makes its request.
        TestServer.start();
        final List<Integer> progress = new ArrayList<>();
        SplashSkinDownButton button = new SplashSkinDownButton(context);
        button.setProgressListener(new ProgressListener() {
            @Override
            public void onDownloadStarted(int index) {
                // The start callback must come before any progress value.
                assertTrue(progress.isEmpty());
            }

            @Override
            public void onDownloadProgress(int index, int percent) {
                // Progress must carry the skin's id as its index.
                assertEquals(id, index);
                progress.add(percent);
            }
        });
        button.download(new MySkinEntity(id, "skin", "1", "1.0.0", zipUrl, null, null));
        // The ten-second limit keeps a download that never reports from hanging the test.
        long end = System.currentTimeMillis() + 10000;
        // && binds tighter than ||, so the wait continues while nothing has been reported or the
        // last value is in 0..99. It stops on 100 or on a negative value.
        while ((progress.isEmpty() || progress.get(progress.size() - 1) >= 0
                && progress.get(progress.size() - 1) < 100) && System.currentTimeMillis() < end) {
            // Delivers callbacks posted to the main looper. The real sleep gives the download
            // thread time to progress between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return progress;
    }

    @Test
    public void aZipTheServerLacksFailsAndLeavesTheSkinNotDownloaded() throws Exception {
        List<Integer> progress = download(9, "http://cdn.example/them9.zip");
        // -1 is the value the listener receives when the download fails.
        assertEquals(-1, (int) progress.get(progress.size() - 1));
        // A failed download must not mark skin 9 as downloaded.
        assertFalse(SkinLockManager.getInstance(context).isDownloaded(9));
    }
}
