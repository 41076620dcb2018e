/*
 * Downloads a card skin from the test server, then builds the player layout under the built-in
 * dark skin and under the downloaded skin and compares them. The full layout has no song-info view
 * and black time text. The card layout has song info, a bitmap background and white time text.
 * Last, every public id in SkinViewIds is looked up in the card layout and must resolve to a view
 * of the class its name implies.
 */
package fenvaro.music.player.skin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import fenvaro.music.player.TestServer;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.skin.VAMyTextView;
import fenvaro.music.player.skin.net.MySkinEntity;
import fenvaro.music.player.utils.SkinViewIds;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void applyingADownloadedSkinChangesThePlayerLayout() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkinLockManager skins = SkinLockManager.getInstance(activity);
        // Green Style is a card skin (type "3") in the server's list.
        skins.download(new MySkinEntity(3, "Green Style", "3", "1.0.0", "http://cdn.example/them3.zip", null, null), null);
        // Waits up to 10 s of wall-clock time, since the download completes off the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (!skins.isDownloaded(3) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Runs whatever the download posted to the main looper before the skin is switched.
        shadowOf(Looper.getMainLooper()).idle();

        // Setting the skin id also sets BaseApplication.skinType, which the next line checks.
        BaseApplication.setSkinId(BaseApplication.SKIN_DARK);
        assertEquals(SkinManager.TYPE_FULL, BaseApplication.skinType);
        View full = SkinManager.getInstance(activity).createSkinView(activity, BaseApplication.skinType);
        assertNull(full.findViewById(SkinViewIds.SONG_INFO));
        assertEquals(Color.BLACK, ((TextView) full.findViewById(SkinViewIds.TOTAL_TIME)).getCurrentTextColor());

        BaseApplication.setSkinId(3);
        assertEquals(SkinManager.TYPE_CARD, BaseApplication.skinType);
        View card = SkinManager.getInstance(activity).createSkinView(activity, BaseApplication.skinType);
        assertNotNull(card.findViewById(SkinViewIds.SONG_INFO));
        assertTrue(((ImageView) card.findViewById(SkinViewIds.BACKGROUND)).getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.WHITE, ((TextView) card.findViewById(SkinViewIds.TOTAL_TIME)).getCurrentTextColor());

        // Every id is there, with the type the main screen casts it to.
        for (Field f : SkinViewIds.class.getFields()) {
            // getInt(null) reads each field as a static int id, and getFields returns only public
            // fields.
            View v = card.findViewById(f.getInt(null));
            String name = f.getName();
            // The name rules are tried in order, and a field matching none of them is expected to
            // be an ImageView.
            Class<?> type = name.equals("TITLE") || name.equals("ARTIST") ? VAMyTextView.class
                    : name.endsWith("_TIME") || name.equals("SPEED_TEXT") ? TextView.class
                    : name.equals("CONTENT") || name.equals("BOTTOM_BAR") ? ViewGroup.class
                    : name.equals("TITLE_BAR") || name.equals("PLAY_CONTROL") || name.equals("AD_LAYOUT")
                    || name.endsWith("_PAGER") || name.equals("SEEK_BAR") || name.equals("SEARCH_CONTAINER")
                    ? RelativeLayout.class : ImageView.class;
            // A missing view fails too, because isInstance(null) is false, and the field name is
            // the failure message.
            assertTrue(name, type.isInstance(v));
        }
    }
}
