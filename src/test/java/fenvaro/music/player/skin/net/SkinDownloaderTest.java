/*
 * Checks that checkUpdate reports the version found in the skin list the test server serves. The
 * expected value is read straight from that list's JSON file, and the callback stores the result.
 * The test then polls for up to 10 s, running the main looper between sleeps so a result delivered
 * through it arrives.
 */
package fenvaro.music.player.skin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import fenvaro.music.player.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SkinDownloaderTest {

    @Test
    public void checkUpdateReportsTheServersSkinVersion() throws Exception {
        TestServer.start();
        String version = new JSONObject(new String(Files.readAllBytes(
                TestServer.file("cdn.example", "skins/list.json").toPath()))).getString("version");
        AtomicReference<SkinInfo> got = new AtomicReference<>();
        new SkinDownloader().checkUpdate(RuntimeEnvironment.getApplication(), got::set);
        long end = System.currentTimeMillis() + 10000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(version, got.get().getVersion());
        // Integer.valueOf throws unless the version is a decimal integer, and the value must also
        // be above zero.
        assertTrue(Integer.valueOf(got.get().getVersion()) > 0);
    }
}
