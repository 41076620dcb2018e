/*
 * Robolectric tests drive the skin download screen against the test server started before each
 * test. Each test waits for the online list to fill, taps a cell, and checks that the skin is
 * downloaded, saved as current, and broadcast before the activity finishes. A second case seeds a
 * downloaded skin whose skin.json carries an older version, so its cell offers an update behind a
 * confirmation dialog. A third removes the active network to check the offline tip. The static
 * waitFor helper pumps the main looper while it polls, so results posted from background work can
 * arrive.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import fenvaro.music.player.TestServer;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.skin.net.MySkinEntity;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.EqSettings;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class SkinDownLoadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Checks the condition before each turn, so it returns at once if the condition already holds.
     * Otherwise it idles the main looper and sleeps 10 ms per turn, and fails with "timed out"
     * once 10 seconds pass.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The list sits inside the pager. The wait also needs a laid-out child, because
     * findViewHolderForAdapterPosition returns null for positions with no attached view.
     */
    private RecyclerView openList(SkinDownLoadActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.skin_pager).findViewById(R.id.recylerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /**
     * Assumes the cell at that position is laid out; a null holder throws NullPointerException
     * here.
     */
    private static String cellText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheServersSkinsAndATapDownloadsAppliesAndCloses() throws Exception {
        // Expected names and sizes come from the same list fixture that TestServer.file locates
        // for cdn.example, so the asserts follow the fixture instead of hard-coded values.
        JSONArray skins = new JSONObject(new String(Files.readAllBytes(
                TestServer.file("cdn.example", "skins/list.json").toPath()))).getJSONArray("skins");
        SkinDownLoadActivity activity = Robolectric.buildActivity(SkinDownLoadActivity.class).setup().get();
        RecyclerView list = openList(activity);
        assertEquals(skins.length(), list.getAdapter().getItemCount());
        assertEquals(skins.getJSONObject(1).getString("name"), cellText(list, 1, R.id.skin_name));
        // Before a download, the state field shows the skin's size.
        assertEquals(skins.getJSONObject(1).getString("size"), cellText(list, 1, R.id.skin_state));

        RecyclerView.ViewHolder cell = list.findViewHolderForAdapterPosition(1);
        cell.itemView.performClick();
        // Rebinding the tapped cell makes the adapter redraw it with its new state, so the state
        // text shows progress starting at 0%.
        list.getAdapter().bindViewHolder(cell, 1);
        assertEquals(app.getString(R.string.loading_splash_skin) + " 0%",
                ((TextView) cell.itemView.findViewById(R.id.skin_state)).getText().toString());
        waitFor(activity::isFinishing);

        // The cell at position 1 is skin id 2: it ends up downloaded, current, and saved in
        // settings.
        assertTrue(SkinLockManager.getInstance(app).isDownloaded(2));
        assertEquals(2, BaseApplication.currentSkin);
        assertEquals(2, EqSettings.getInstance(app).getSkinId());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppActions.ACTION_SKIN_CHANGED, sent.getAction());
    }

    @Test
    public void aDownloadedSkinWithANewerVersionAsksFirstAndUpdatesOnConfirm() throws Exception {
        SkinLockManager skins = SkinLockManager.getInstance(app);
        // The second argument of download is left null, and completion is polled because the
        // download finishes in the background.
        MySkinEntity first = new MySkinEntity(1, "Dark Style", "1", "1.0.0", "http://cdn.example/them1.zip", null, null);
        skins.download(first, null);
        waitFor(() -> skins.isDownloaded(1));
        // Overwriting skin.json with version 0.9.0 makes the stored copy older than the listed
        // 1.0.0, so the cell shows the update label instead of applying directly.
        try (FileWriter out = new FileWriter(new File(skins.getSkinDir(1), "skin.json"))) {
            out.write("{\"id\":1,\"name\":\"Dark Style\",\"type\":\"1\",\"version\":\"0.9.0\"}");
        }

        SkinDownLoadActivity activity = Robolectric.buildActivity(SkinDownLoadActivity.class).setup().get();
        RecyclerView list = openList(activity);
        assertEquals(app.getString(R.string.update), cellText(list, 0, R.id.skin_state));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling lets the tap's work run so the confirmation dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // After confirming, the stored version matches the listed one and skin 1 is saved as
        // current.
        assertEquals("1.0.0", skins.getSkin(1).getVersion());
        assertEquals(1, EqSettings.getInstance(app).getSkinId());
    }

    @Test
    public void withoutNetworkTheOnlinePageShowsItsTip() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screen treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SkinDownLoadActivity activity = Robolectric.buildActivity(SkinDownLoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View online = activity.findViewById(R.id.skin_pager).findViewById(R.id.net_tip);
        assertEquals(View.VISIBLE, online.getVisibility());
        assertEquals(app.getString(R.string.skin_net_tip), ((TextView) online).getText().toString());
    }
}
