/*
 * Checks that GiftActivity shows, in order, every app name in the app list file that TestServer
 * serves, and that PromotionManager counts the same number of gifts. The expected names are pulled
 * from the file's XML with a regex before the activity starts. The test then idles the main looper
 * until the list catches up.
 */
package net.fenvaro.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fenvaro.music.player.TestServer;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {

    @Test
    public void listsTheAppsOfTheServersAppListAndCountsThemAsGifts() throws Exception {
        TestServer.start();
        String xml = new String(Files.readAllBytes(TestServer.file("apps.example", GiftActivity.APP_LIST_PATH).toPath()),
                StandardCharsets.UTF_8);
        List<String> served = new ArrayList<>();
        Matcher m = Pattern.compile("<name>(.*?)</name>").matcher(xml);
        while (m.find()) {
            served.add(m.group(1));
        }
        assertTrue(served.size() > 0);

        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.gift_list);
        // The list fills asynchronously, so the test waits up to 250 rounds of 20 ms, about 5
        // seconds. It stops early once the adapter holds as many rows as the file has names.
        for (int i = 0; i < 250 && list.getAdapter().getCount() < served.size(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out at 1080 by 1920 creates the child rows that are read below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.gift_name)).getText().toString());
        }
        assertEquals(served, shown);
        assertEquals(served.size(), PromotionManager.getGiftCount());
    }
}
