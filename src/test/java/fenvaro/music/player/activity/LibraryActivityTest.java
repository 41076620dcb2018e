/*
 * Exercises the library screen from end to end. Each test starts with three installed songs, one
 * playlist holding two of them and one favourite, then opens LibraryActivity and works its rows,
 * popup menus and dialogs. Tab fragments are reached through the static
 * FragmentFactory.fragmentCache, and detail pages through the fragment in R.id.fragment. Lists
 * load on worker threads, so nearly every action is followed by settle. RecyclerViews are measured
 * and laid out by hand before their rows are read. Results are checked against PlayerController,
 * the stored playlists and favourites, and the titles of the visible rows.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.GiftActivity;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.TestServer;
import fenvaro.music.player.db.FavoriteStore;
import fenvaro.music.player.fragment.library.FragmentFactory;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.musiclibrary.music.dialog.MessageDialog;
import fenvaro.musiclibrary.music.dialog.MusicDetailDialog;
import fenvaro.musiclibrary.music.loader.PlaylistLoader;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.MediaUtils;
import fenvaro.musiclibrary.music.utils.PlaylistUtils;
import musicplayer.equalizer.bassbooster.theme.R;

/** The library screen, from its tabs and menus, over songs in the MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    /**
     * Indexes of the tabs, both in the view pager and in the fragment cache. Page 0 has no
     * constant and is read as tab(0).
     */
    private static final int SONGS = 1, ARTISTS = 2, ALBUMS = 3, GENRES = 4, FAVORITES = 5, PLAYLISTS = 6;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<LibraryActivity> controller;
    private LibraryActivity activity;
    /**
     * Ids returned by addSong and createPlaylist, used later to check the stores directly.
     */
    private long blue, copper, evening, playlist;

    @Before
    public void setUp() {
        TestMedia media = TestMedia.install();
        blue = media.addSong("Blue Harbour", "Mira Lane", "Tides", "Pop", 214, 2018);
        copper = media.addSong("Copper Sky", "Quiet Hours", "Northbound", "Rock", 187, 2016);
        evening = media.addSong("Evening Train", "Mira Lane", "Tides", "Pop", 242, 2019);
        playlist = MediaUtils.createPlaylist(context, "Road");
        // The playlist starts with two of the three songs, so a test can tell an added song apart
        // from one already there.
        PlaylistUtils.addToPlaylist(context, new long[]{copper, evening}, playlist);
        // The cache is static, so clearing it here stops tab() from returning pages built for an
        // earlier test's screen.
        FragmentFactory.fragmentCache.clear();
        PlayerController.clearQueue();
        // The only favourite, so the favourites tab shows exactly one row.
        FavoriteStore.getInstance(context).add(SongLoader.getSong(context, copper));
        open();
    }

    @After
    public void tearDown() {
        // Settling before and after destroy lets pending loads and delayed callbacks finish around
        // the teardown. The player and its selection mode are static, so both are reset for the
        // next test.
        settle();
        controller.pause().stop().destroy();
        settle();
        PlayerController.release();
        PlayerController.setSelectMode(false);
    }

    private void open() {
        controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Lets the lists load on their worker threads and the screen take their results. */
    private static void settle() {
        // There are 12 rounds, each giving 200 ms of main-looper time and 20 ms of real sleep:
        // about 2.4 s simulated and at least 240 ms of wall time. The sleep gives worker threads
        // real time to post results for the next idle to run.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private RecyclerView list(Fragment page) {
        RecyclerView rv = page.getView().findViewById(R.id.recyclerView);
        // Robolectric does not lay views out by itself. An exact 720 by 1200 measure followed by
        // layout makes the RecyclerView bind rows, so that getChildAt and
        // findViewHolderForAdapterPosition can return views; rows that do not fit are not bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1200);
        return rv;
    }

    private RecyclerView tab(int page) {
        return list(FragmentFactory.fragmentCache.get(page));
    }

    private RecyclerView detail() {
        return list(activity.getSupportFragmentManager().findFragmentById(R.id.fragment));
    }

    /**
     * Titles of the bound rows, in their on-screen order; rows without an item_title view are
     * skipped.
     */
    private static List<String> titles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.item_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static View row(RecyclerView rv, int position) {
        // Throws a NullPointerException if the position has no bound row after layout.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void titleMenu(int choice) {
        activity.findViewById(R.id.title_menu).performClick();
        // choice is a menu item id, not a position; performIdentifierAction runs the item with
        // that id.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(choice, 0);
        settle();
    }

    private static void popup(View anchor, int choice) {
        anchor.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(choice, 0);
        settle();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String current() {
        return PlayerController.getCurrentSong() == null ? null : PlayerController.getCurrentSong().title;
    }

    /**
     * Loads the songs sorted by title key, so the assertions compare playlist contents in title
     * order rather than in the order they were added.
     */
    private List<String> playlistSongs(long id) {
        List<String> titles = new ArrayList<>();
        for (Song song : SongLoader.loadPlaylistSongs(context, id, "title_key")) titles.add(song.title);
        return titles;
    }

    @Test
    public void tabsListTheMediaStore() {
        assertEquals(List.of("Evening Train", "Copper Sky", "Blue Harbour"), titles(tab(0)));
        assertEquals(List.of("Blue Harbour", "Copper Sky", "Evening Train"), titles(tab(SONGS)));
        // Artist, album and genre tabs each show one row per distinct value, in alphabetical
        // order; two songs by the same artist, on the same album and in the same genre give one
        // row each.
        assertEquals(List.of("Mira Lane", "Quiet Hours"), titles(tab(ARTISTS)));
        assertEquals(List.of("Northbound", "Tides"), titles(tab(ALBUMS)));
        assertEquals(List.of("Pop", "Rock"), titles(tab(GENRES)));
        assertEquals(List.of("Copper Sky"), titles(tab(FAVORITES)));
        assertEquals(List.of("Road"), titles(tab(PLAYLISTS)));
    }

    @Test
    public void listGridAndSortAreKept() {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(SONGS);
        assertTrue(tab(SONGS).getLayoutManager() instanceof GridLayoutManager);
        // Menu item 101 switches the songs tab from grid to list, and item 1 reverses its title
        // order; both must survive a full destroy and reopen.
        titleMenu(101);
        assertFalse(tab(SONGS).getLayoutManager() instanceof GridLayoutManager);
        titleMenu(1);
        assertEquals(List.of("Evening Train", "Copper Sky", "Blue Harbour"), titles(tab(SONGS)));

        controller.pause().stop().destroy();
        FragmentFactory.fragmentCache.clear();
        open();
        assertFalse(tab(SONGS).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(List.of("Evening Train", "Copper Sky", "Blue Harbour"), titles(tab(SONGS)));
    }

    @Test
    public void listPagesKeepOneDividerOverReloads() {
        EqSettings settings = EqSettings.getInstance(context);
        // Every list page is given layout mode 1, and the screen is rebuilt so the pages read it
        // on creation.
        settings.setTrackViewMode(1);
        settings.setTrackLayoutMode(1);
        settings.setAlbumLayoutMode(1);
        settings.setGenresLayoutMode(1);
        settings.setPlaylistLayoutMode(1);
        controller.pause().stop().destroy();
        FragmentFactory.fragmentCache.clear();
        open();
        // a playback state change reloads the artist, album, genre and playlist pages, a song edit
        // the recent and song pages
        context.sendBroadcast(new Intent(AppActions.ACTION_STATE_CHANGED));
        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.recent.fragment.action"));
        settle();
        for (int page : new int[]{0, SONGS, ARTISTS, ALBUMS, GENRES, PLAYLISTS}) {
            // Each reload must leave exactly one item decoration, so a reload that added another
            // divider would fail this check.
            assertEquals("page " + page, 1, tab(page).getItemDecorationCount());
        }
    }

    @Test
    public void detailsOpenWithTheirSongsAndPlay() {
        // Albums are in title order, so row 1 is the album holding two songs; clicking row 1 of
        // its detail page plays the second of them.
        row(tab(ALBUMS), 1).performClick();
        settle();
        assertEquals(List.of("Blue Harbour", "Evening Train"), titles(detail()));
        row(detail(), 1).performClick();
        assertEquals("Evening Train", current());
        // Popping the detail page returns to the tabs, so the next tab's rows can be clicked.
        activity.getSupportFragmentManager().popBackStackImmediate();

        RecyclerView artists = tab(ARTISTS);
        row(artists, 1).performClick();
        // Clicking an artist row changes the artist list itself, so the list is laid out again
        // before its third row is opened.
        row(list(FragmentFactory.fragmentCache.get(ARTISTS)), 2).performClick();
        settle();
        assertEquals(List.of("Copper Sky"), titles(detail()));
        activity.getSupportFragmentManager().popBackStackImmediate();

        row(tab(GENRES), 0).performClick();
        settle();
        assertEquals(List.of("Blue Harbour", "Evening Train"), titles(detail()));
        activity.getSupportFragmentManager().popBackStackImmediate();

        row(tab(PLAYLISTS), 0).performClick();
        settle();
        assertEquals(List.of("Copper Sky", "Evening Train"), titles(detail()));

        // The playlist detail is left open here; the songs tab still holds its own rows, and its
        // first row plays the first song by title.
        row(tab(SONGS), 0).performClick();
        assertEquals("Blue Harbour", current());
    }

    @Test
    public void shuffleButtonPlaysShuffledAndCloses() {
        // The shuffle button queues all three songs in shuffle mode, starts playback and closes
        // the library.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(PlayerController.PLAY_MODE_SHUFFLE, PlayerController.getPlayMode());
        assertEquals(3, PlayerController.getQueue().size());
        assertTrue(PlayerController.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void giftButtonOpensTheRecommendedApps() {
        activity.findViewById(R.id.title_gift).performClick();
        assertEquals(GiftActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void multiSelectPlaysQueuesAndAddsToPlaylists() {
        RecyclerView songs = tab(SONGS);
        // A long press starts selection mode and shows the selection bar; select_all then selects
        // every song.
        row(songs, 2).performLongClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_title).getVisibility());
        activity.findViewById(R.id.select_all).performClick();
        settle();
        assertEquals(3, PlayerController.getSelectedSongs().size());

        activity.findViewById(R.id.select_playlist).performClick();
        // Item 0 of this dialog creates a new playlist, so item 1 is the existing playlist. The
        // result holds each song once, so the two songs already in it are not added again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertEquals(List.of("Blue Harbour", "Copper Sky", "Evening Train"), playlistSongs(playlist));
        assertFalse(PlayerController.isSelectionMode());

        row(songs, 0).performLongClick();
        // While selection mode is on, a plain click adds a row to the selection, giving two songs;
        // play queues just those and starts from the first by title.
        row(songs, 1).performClick();
        settle();
        activity.findViewById(R.id.select_play).performClick();
        settle();
        assertEquals(2, PlayerController.getQueue().size());
        assertEquals("Blue Harbour", current());

        row(songs, 2).performLongClick();
        // A single selected song is appended after the two-song queue, at index 2, and queueing
        // also ends selection mode.
        activity.findViewById(R.id.select_queue).performClick();
        settle();
        assertEquals("Evening Train", PlayerController.getQueue().get(2).title);
        assertFalse(PlayerController.isSelectionMode());
    }

    @Test
    public void closingRightAfterSelectingIsSafe() {
        row(tab(0), 0).performLongClick();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(SONGS);
        activity.onBackPressed();
        assertFalse(PlayerController.isSelectionMode());
        // both pages set their row animation back half a second after selecting starts or ends,
        // here after their views are gone; a new screen is opened for tearDown
        controller.pause().stop().destroy();
        settle();
        FragmentFactory.fragmentCache.clear();
        open();
    }

    @Test
    public void multiSelectRemovesFromAPlaylist() {
        row(tab(PLAYLISTS), 0).performClick();
        settle();
        // Playlist detail rows are in title order, so row 0 is the first of its two songs;
        // removing it needs the confirm dialog's positive button.
        row(detail(), 0).performLongClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_remove).getVisibility());
        activity.findViewById(R.id.select_remove).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals(List.of("Evening Train"), playlistSongs(playlist));
        assertEquals(List.of("Evening Train"), titles(detail()));
    }

    @Test
    public void songMenuPlaysQueuesAddsShowsAndDeletes() {
        RecyclerView songs = tab(SONGS);
        // Popup item ids: 1 plays the row's song, and 2 is expected to put the row's song at queue
        // index 1.
        popup(row(songs, 1).findViewById(R.id.popup_menu), 1);
        assertEquals("Copper Sky", current());
        popup(row(songs, 0).findViewById(R.id.popup_menu), 2);
        assertEquals("Blue Harbour", PlayerController.getQueue().get(1).title);

        popup(row(songs, 0).findViewById(R.id.popup_menu), 3);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the chooser leads to the name dialog. Confirming it with the name still empty
        // shows a toast and creates nothing, so only the playlist from setUp exists.
        shadowOf(choose).clickOnItem(0);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        confirm(name);
        assertEquals(context.getString(R.string.playlist_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PlaylistLoader.loadPlaylists(context, false).size());
        popup(row(songs, 0).findViewById(R.id.popup_menu), 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.playlist_name)).setText("Morning");
        confirm(name);
        // Used here to get the id of the playlist the dialog just made; the assertion expects that
        // id, holding the chosen song, and not a new empty playlist.
        long morning = MediaUtils.createPlaylist(context, "Morning");
        assertEquals(List.of("Blue Harbour"), playlistSongs(morning));

        popup(row(songs, 2).findViewById(R.id.popup_menu), 4);
        // Item 4 shows the song details, and item 5 asks before deleting; button3 of that dialog
        // confirms, after which the song is gone from the list and from the loader.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MusicDetailDialog);

        popup(row(songs, 2).findViewById(R.id.popup_menu), 5);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof MessageDialog);
        ask.findViewById(R.id.button3).performClick();
        settle();
        assertEquals(List.of("Blue Harbour", "Copper Sky"), titles(tab(SONGS)));
        assertEquals(2, SongLoader.loadSongs(context, 0).size());
    }

    @Test
    public void albumMenuArtworkShowsThePickedImageOnItsRow() {
        ImageView art = row(tab(ALBUMS), 1).findViewById(R.id.item_art);
        // Before any artwork is picked, the album row shows no bitmap.
        assertFalse(art.getDrawable() instanceof BitmapDrawable);
        popup(row(tab(ALBUMS), 1).findViewById(R.id.popup_menu), 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.artwork_pick).performClick();
        // The pick button starts an activity for a result; the test answers it itself, because
        // nothing is launched under Robolectric.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://gallery/1");  // the system's picker answers with the image's file
        RoboCursor image = new RoboCursor();
        image.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        image.setResults(new Object[][]{{TestServer.file("images.example", "harbour.png").getAbsolutePath()}});
        // The content resolver answers a query on the picked URI with a cursor whose DATA column
        // holds the path of a local test image.
        shadowOf(context.getContentResolver()).setCursor(picked, image);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
        // The row is looked up again because rebinding after the result can give it a different
        // item view.
        art = row(tab(ALBUMS), 1).findViewById(R.id.item_art);
        settle();
        assertTrue(art.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void playlistMenuRenamesAndDeletes() {
        RecyclerView playlists = tab(PLAYLISTS);
        // Playlist popup item 3 renames and item 4 deletes; each is applied through its dialog's
        // positive button.
        popup(row(playlists, 0).findViewById(R.id.popup_menu), 3);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.playlist_name)).setText("Road trip");
        confirm(name);
        assertEquals(List.of("Road trip"), titles(tab(PLAYLISTS)));

        popup(row(tab(PLAYLISTS), 0).findViewById(R.id.popup_menu), 4);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(PlaylistLoader.loadPlaylists(context, false).isEmpty());
    }

    @Test
    public void searchFindsByPartOfTitleAndPlays() {
        activity.findViewById(R.id.title_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view).getVisibility());
        ((EditText) activity.findViewById(R.id.search_input)).setText("train");
        ListView results = activity.findViewById(R.id.search_results);
        assertEquals(1, results.getAdapter().getCount());
        shadowOf(results).performItemClick(0);
        assertEquals("Evening Train", current());
        assertTrue(activity.isFinishing());
    }
}
