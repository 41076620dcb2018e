/*
 * Drives the player's main screen through its first start, the storage permission overlay,
 * playback controls, pagers, popups, the drawer, and broadcasts sent under the app's own action
 * names. setUp starts the test server, clears the queue and installs three songs. Every test then
 * calls open, which marks the skin chooser as done so MainActivity stays up, and can grant storage
 * while refusing notifications. The library and the saved song load only once storage is allowed,
 * so most queue and playback checks come after open(true). State is seeded through
 * PlaybackSettings and EqSettings before open; tearDown destroys the screen unless a test already
 * did, then releases the static player.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.TestServer;
import fenvaro.music.player.control.PlaybackEvents;
import fenvaro.music.player.db.FavoriteStore;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.SkinViewIds;
import fenvaro.music.player.widget.AlbumArtViewPager;
import fenvaro.music.player.widget.MainViewPager;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.utils.MediaUtils;
import fenvaro.musiclibrary.music.utils.PlaybackSettings;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Prefix of the app's broadcast actions; tests append the action suffix to it.
     */
    private static final String P = "musicplayer.equalizer.bassbooster.theme.";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private long blue;
    private long copper;
    private long evening;
    private TestMedia media;

    @Before
    public void setUp() {
        // Started for every test; the artwork test reads its expected image bytes from the
        // server's files.
        TestServer.start();
        PlayerController.clearQueue();
        media = TestMedia.install();
        blue = media.addSong("Blue Harbour", "Mira Lane", "Tides", "Pop", 214, 2018);
        copper = media.addSong("Copper Sky", "Quiet Hours", "Northbound", "Rock", 187, 2016);
        // These durations in seconds (214, 187 and 242) are what the time labels show later, for
        // example 187 as "3:07".
        evening = media.addSong("Evening Train", "Mira Lane", "Tides", "Pop", 242, 2018);
    }

    @After
    public void tearDown() {
        settle();
        // Some tests destroy the screen themselves, so destroying it only while it is still alive
        // avoids doing it twice.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        PlayerController.release();
    }

    /** The main screen of a later start; allow answers its storage request as the user would. */
    private void open(boolean allow) {
        // Without this flag, the screen finishes at once and starts the skin chooser, as the first
        // test shows.
        EqSettings.getInstance(app).setSplashSkinChosen(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        if (allow) {
            activity.findViewById(R.id.permission_allow).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // the notification permission, asked with it, is refused: the player works without it
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[1]);
            // Granting the storage permission in the shadow application makes later permission
            // checks agree with the result passed below.
            shadowOf(app).grantPermissions(request.requestedPermissions[0]);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            settle();
        }
    }

    private void settle() {
        // Gives 300 ms of main-looper time only; callers that wait on real-time work sleep between
        // calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private String started() {
        // Returns the next started activity's class name, or its action when it has no component
        // (the rate and share intents), or null when none. Each call consumes one intent, so calls
        // must follow the order of the starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    /**
     * Depth-first search in pre-order that may return the root itself; the first view of the given
     * type wins, and null means none was found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsTheSkinChooserLaterStartsTheMainScreenWithTheOverlay() {
        // This first build runs without the skin-chooser flag, so the activity must finish and
        // start the chooser instead.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(SplashSkinActivity.class.getName(), started());
        controller.pause().stop().destroy();

        open(false);
        assertFalse(activity.isFinishing());
        // Without allowing, the permission overlay stays visible and no song is queued.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permissionRequestDetailView).getVisibility());
        assertTrue(PlayerController.getQueue().isEmpty());
    }

    @Test
    public void allowingLoadsTheLibraryAndBringsBackTheLastSongAndPosition() {
        PlaybackSettings.getInstance(app).saveSongId(copper);
        PlaybackSettings.getInstance(app).saveProgress(42);
        // The band is set in thousandths of a dB; opening the effect popup must not write its own
        // values over it.
        EqSettings.getInstance(app).setBand(0, 3000f);
        open(true);
        assertEquals(3000f, PlayerController.getEqualizerState()[0], 0f);
        click(SkinViewIds.SOUND_EFFECT);  // the effect popup keeps the stored EQ
        assertEquals(3000f, EqSettings.getInstance(app).getBand(0), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.permissionRequestDetailView).getVisibility());
        assertEquals(3, PlayerController.getQueue().size());
        // After allowing, all three songs are queued with the saved song current at the saved
        // position. The seek bar's progress matches the position in seconds, and the total time
        // shows that song's 187 s as 3:07.
        assertEquals(copper, PlayerController.getCurrentSong().getId());
        assertEquals(42, PlayerController.getPlayProgress());
        assertEquals(42, ((SeekBar) activity.findViewById(R.id.progress)).getProgress());
        assertEquals("3:07", ((TextView) activity.findViewById(SkinViewIds.TOTAL_TIME)).getText().toString());
    }

    @Test
    public void playPauseNextPreviousSeekTimesAndPlayModeWork() {
        PlaybackSettings.getInstance(app).saveSongId(blue);
        open(true);
        click(SkinViewIds.PLAY_PAUSE);
        assertTrue(PlayerController.isPlaying());
        // Next and previous follow library order, so from the first song next goes to the second
        // and previous comes back.
        click(SkinViewIds.NEXT);
        assertEquals(copper, PlayerController.getCurrentSong().getId());
        click(SkinViewIds.PREVIOUS);
        assertEquals(blue, PlayerController.getCurrentSong().getId());

        SeekBar seekBar = activity.findViewById(R.id.progress);
        seekBar.setProgress(125);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        for (int i = 0; i < 10; i++) {  // the progress timer ticks in real time
            sleep(100);
            settle();
        }
        assertTrue(PlayerController.getPlayProgress() >= 125);
        // A seek to 125 s reads 2:05; after up to a second more of play, the label still starts
        // with "2:0". The song's 214 s shows as 3:34.
        assertTrue(((TextView) activity.findViewById(SkinViewIds.CURRENT_TIME)).getText().toString().startsWith("2:0"));
        assertEquals("3:34", ((TextView) activity.findViewById(SkinViewIds.TOTAL_TIME)).getText().toString());

        click(SkinViewIds.PLAY_PAUSE);
        assertFalse(PlayerController.isPlaying());
        seekBar.setProgress(30);  // a seek while paused shows its time too
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        for (int i = 0; i < 5; i++) {
            sleep(100);
            settle();
        }
        assertEquals("0:30", ((TextView) activity.findViewById(SkinViewIds.CURRENT_TIME)).getText().toString());
        int mode = PlayerController.getPlayMode();
        click(SkinViewIds.PLAY_MODE);
        // Clicking play mode must change the mode and store the new one in PlaybackSettings.
        assertTrue(mode != PlayerController.getPlayMode());
        assertEquals(PlayerController.getPlayMode(), PlaybackSettings.getInstance(app).getPlayMode());
    }

    @Test
    public void favouriteAndAddToPlaylistChangeTheStores() {
        PlaybackSettings.getInstance(app).saveSongId(evening);
        open(true);
        // Each favourite click toggles the current song in the store.
        click(SkinViewIds.FAVORITE);
        assertTrue(FavoriteStore.getInstance(app).contains(evening));
        click(SkinViewIds.FAVORITE);
        assertFalse(FavoriteStore.getInstance(app).contains(evening));

        click(SkinViewIds.ADD_PLAYLIST);
        // The add-to-playlist picker is a fragment with this tag; its item 0 creates a new
        // playlist, named through the dialog that follows.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ADD_PLAYLIST"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.app.AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.playlist_name)).setText("Night");
        name.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Used to get the id of the playlist just made; the test expects it to return that
        // playlist, with the current song as its first entry.
        long night = MediaUtils.createPlaylist(app, "Night");
        assertEquals(evening, SongLoader.loadPlaylistSongs(app, night, "title_key").get(0).getId());
    }

    @Test
    public void displayPagerShowsThreePagesAndSwipingTheArtPlaysNextAndPrevious() {
        PlaybackSettings.getInstance(app).saveSongId(blue);
        open(true);
        MainViewPager pages = find(activity.getWindow().getDecorView(), MainViewPager.class);
        assertEquals(3, pages.getAdapter().getCount());
        // The third page dot selects page index 2, and the chosen page is stored in the settings.
        click(SkinViewIds.PAGE_DOT_3);
        assertEquals(2, pages.getCurrentItem());
        assertEquals(2, EqSettings.getInstance(app).getMainPage());

        ViewPager art = find(find(activity.getWindow().getDecorView(), AlbumArtViewPager.class), ViewPager.class);
        // Swiping the art pager one page forward plays the next song, and one page back plays the
        // previous one again.
        art.setCurrentItem(art.getCurrentItem() + 1);
        settle();
        assertEquals(copper, PlayerController.getCurrentSong().getId());
        art.setCurrentItem(art.getCurrentItem() - 1);
        settle();
        assertEquals(blue, PlayerController.getCurrentSong().getId());
    }

    @Test
    public void titleBottomBarAndDrawerOpenTheirPopupsAndScreens() {
        open(true);
        int[] popups = {SkinViewIds.QUEUE, SkinViewIds.SOUND_EFFECT, SkinViewIds.OPTIONS, SkinViewIds.SPEED,
                SkinViewIds.THEME};
        // Each popup is dismissed before the next click, so getLatestPopupWindow always refers to
        // the popup just opened.
        for (int id : popups) {
            click(id);
            assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
            shadowOf(app).getLatestPopupWindow().dismiss();
        }
        click(SkinViewIds.MORE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        click(SkinViewIds.LIBRARY);
        assertEquals(LibraryActivity.class.getName(), started());
        // The back button in the title opens the drawer, whose items are then clicked in turn.
        click(R.id.title_back);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        for (int i = 0; i < 10; i++) {  // the drawer slides in as it is drawn
            drawer.computeScroll();
            settle();
        }
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.nav_view)));
        click(R.id.title_theme);
        assertEquals(SkinDownLoadActivity.class.getName(), started());
        // Opening the theme screen also clears the theme red point.
        assertFalse(EqSettings.getInstance(app).isThemeRedPoint());
        click(R.id.title_gift_badge);
        assertEquals(net.fenvaro.android.xmlparser.GiftActivity.class.getName(), started());
        // Pairs of drawer item ids and the activity class each one must start.
        Object[][] entries = {{R.id.nav_library, LibraryActivity.class}, {R.id.nav_equalizer, EQActivity.class},
                {R.id.nav_widget, WidgetActivity.class}, {R.id.nav_marquee, com.fenvaro.marquee.MarqueeSettingActivity.class},
                {R.id.nav_setting, SettingActivity.class}, {R.id.nav_recommend, net.fenvaro.android.xmlparser.GiftActivity.class}};
        for (Object[] entry : entries) {
            click((Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), started());
        }
        click(R.id.nav_rate_for_us);
        // Rate opens a view intent and share opens a chooser, so started() returns their actions
        // instead of class names.
        assertEquals(Intent.ACTION_VIEW, started());
        click(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, started());
        click(R.id.nav_remove_ads);
        // After the remove-ads item is clicked, it stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_remove_ads).getVisibility());
    }

    @Test
    public void aLongerShortestSongSettingTakesEveryShorterSongOutOfTheQueue() {
        // The added song lasts 150 s; with a shortest-song setting of 200 s, it and the 187 s song
        // leave the queue, so 2 of the 4 songs remain.
        media.addSong("Dusk", "Jonah Reed", "Lanterns", "Jazz", 150, 2021);
        open(true);
        // The setting is a static field, so the finally block sets it back to 0 for later tests.
        fenvaro.music.player.base.BaseApplication.durationFilter = 200;
        try {
            activity.sendBroadcast(new Intent(P + "filter_notify_list"));
            settle();
            assertEquals(2, PlayerController.getQueue().size());
        } finally {
            fenvaro.music.player.base.BaseApplication.durationFilter = 0;
        }
    }

    @Test
    public void aClosedMainScreenLeavesNoPlaybackListenerBehind() throws Exception {
        // The listener list is private and is read by reflection; its size after open and destroy
        // must match its size before.
        java.lang.reflect.Field field = PlaybackEvents.class.getDeclaredField("listeners");
        field.setAccessible(true);
        java.util.List<?> listeners = (java.util.List<?>) field.get(PlaybackEvents.getInstance());
        int before = listeners.size();
        open(true);
        controller.pause().stop().destroy();
        assertEquals(before, listeners.size());
    }

    @Test
    public void searchPlaysAFoundSong() {
        PlaybackSettings.getInstance(app).saveSongId(blue);
        open(true);
        click(R.id.title_search);
        ((EditText) activity.findViewById(R.id.search_input)).setText("Evening");
        ListView results = activity.findViewById(R.id.search_results);
        assertEquals(1, results.getAdapter().getCount());
        shadowOf(results).performItemClick(0);
        settle();
        assertEquals(evening, PlayerController.getCurrentSong().getId());
        assertTrue(PlayerController.isPlaying());
    }

    /** Lets the worker threads (e.g. a page's server requests) finish and the screen take their results. */
    private void settleLonger() {
        // Ten rounds of 100 ms real sleep, each followed by 300 ms of looper time: about 1 s of
        // wall time and 3 s simulated.
        for (int i = 0; i < 10; i++) {
            sleep(100);
            settle();
        }
    }

    @Test
    public void artworkDialogSearchesOnTheImagePageRestoresAndPicks() throws Exception {
        PlaybackSettings.getInstance(app).saveSongId(blue);
        open(true);
        // Artwork preference key for the index 0 passed here, used to read back the stored path
        // for the current song.
        String key = ArtworkUtils.getPreferenceKey(0);
        activity.sendBroadcast(new Intent(P + "call_artwork"));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.artwork_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not launch the started search, so the test builds the search activity
        // from that intent itself.
        ArtworkSearchActivity page = Robolectric.buildActivity(ArtworkSearchActivity.class, search).setup().get();
        settleLonger();
        ListView images = page.findViewById(R.id.artwork_list);
        assertEquals(1, images.getAdapter().getCount());
        shadowOf(images).performItemClick(0);
        settleLonger();
        assertTrue(page.isFinishing());
        // The search page's result is handed back to the main screen; the stored artwork file must
        // match the test image byte for byte.
        shadowOf(activity).receiveResult(search, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        String path = EqSettings.getInstance(app).getArtworkPath(key, blue);
        assertArrayEquals(Files.readAllBytes(TestServer.file("images.example", "harbour.png").toPath()),
                Files.readAllBytes(new File(path).toPath()));

        activity.sendBroadcast(new Intent(P + "call_artwork"));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.artwork_restore).performClick();
        // Restore removes the stored artwork path for the song.
        assertNull(EqSettings.getInstance(app).getArtworkPath(key, blue));

        activity.sendBroadcast(new Intent(P + "call_artwork"));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.artwork_pick).performClick();
        // The pick button starts a pick intent for a result.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // An empty query shows the tip view instead of a result list.
        page = Robolectric.buildActivity(ArtworkSearchActivity.class, search.putExtra(SearchManager.QUERY, "")).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.artwork_tip).getVisibility());
    }

    @Test
    public void downloadedSkinSnackbarAppliesIt() {
        open(true);
        // A downloaded-skin broadcast shows a snackbar; its action must store skin 2 and also set
        // the static current skin.
        activity.sendBroadcast(new Intent(P + "down_load_skin_success").putExtra("skin_id", 2));
        settle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        settle();
        assertEquals(2, EqSettings.getInstance(app).getSkinId());
        assertEquals(2, fenvaro.music.player.base.BaseApplication.currentSkin);
    }

    @Test
    public void backShowsTheExitDialogWhoseExitClosesTheApp() {
        open(true);
        activity.onBackPressed();
        settle();
        // button1 is the exit dialog's positive button; exiting finishes the screen and broadcasts
        // the exit action.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> (P + "WAKEUP.EXIT").equals(i.getAction())));
    }

    @Test
    public void storageDeniedForGoodSendsToTheAppSettings() {
        open(false);
        activity.findViewById(R.id.permission_allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A single result of -1, PackageManager.PERMISSION_DENIED, refuses storage; the dialog
        // that follows sends the user to the app settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        settle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Intents started with the permission request's own code are skipped until the settings
        // intent is reached.
        while (settings.requestCode == request.requestCode) {  // the permission request itself
            settings = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(12306, settings.requestCode);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The settings screen returns RESULT_CANCELED, yet the library still loads all three songs
        // because the permission is now granted.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(3, PlayerController.getQueue().size());
    }
}
