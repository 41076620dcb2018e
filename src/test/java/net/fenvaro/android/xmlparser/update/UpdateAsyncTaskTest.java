/*
 * Checks UpdateAsyncTask against TestServer. A known package name must give a real UpdateResult,
 * while an unknown name and the one named truncated must both give the shared ERROR_RESULT
 * instance.
 */
package net.fenvaro.android.xmlparser.update;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import fenvaro.music.player.TestServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateAsyncTaskTest {

    private UpdateResult fetch(String name) throws Exception {
        TestServer.start();
        AtomicReference<UpdateResult> got = new AtomicReference<>();
        UpdateAsyncTask task = new UpdateAsyncTask(got::set);
        task.execute(name);
        // get blocks until the background work ends. Idling the main looper afterwards lets the
        // callback that fills got run.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return got.get();
    }

    @Test
    public void readsTheServersUpdateListAndAMissingOrTruncatedOneIsTheErrorResult() throws Exception {
        UpdateResult result = fetch("musicplayer.equalizer.bassbooster.theme");
        assertNotNull(result);
        assertNotSame(UpdateResult.ERROR_RESULT, result);
        assertSame(UpdateResult.ERROR_RESULT, fetch("no.such.app"));
        assertSame(UpdateResult.ERROR_RESULT, fetch("truncated"));
    }
}
