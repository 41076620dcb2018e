/*
 * Lists artists in a vertical RecyclerView with dividers. Each artist entry carries its albums as
 * sub-items for ArtistAdapter. onCreateView finds the views and starts an AsyncTask whose worker
 * thread reads the artists and then each artist's albums. The resulting entries go into
 * artistItems and are bound to an adapter that is created once. A broadcast receiver redraws
 * single items when artist or album artwork changes and reloads everything on a UI state
 * broadcast. Album taps arrive through ArtistItemListener.onAlbumClick and open CutterFragment,
 * and the artist and album popup menus record popupType so later playlist callbacks know which
 * kind of item was chosen.
 */
package fenvaro.music.player.fragment.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import fenvaro.music.player.adapter.ArtistAdapter;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.listener.ArtistItemListener;
import fenvaro.music.player.album.ArtistAlbumLoader;
import fenvaro.music.player.album.ArtistLoader;
import fenvaro.music.player.mode.Album;
import fenvaro.music.player.mode.ArtistItem;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.ui.popup.ItemPopupMenu;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.widget.ListDividerDecoration;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;
import net.fenvaro.android.xmlparser.action.DeferredAction;
import net.fenvaro.android.xmlparser.action.DeferredActionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ArtistFragment extends BaseFragment implements ArtistItemListener, SongEventListener {

    private View rootView;

    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;

    private ArtistAdapter adapter;
    /**
     * Top-level ArtistItem entries, each holding its Album sub-items. The same list object is
     * refilled on later loads.
     */
    private List<MultiItemEntity> artistItems;

    private LoadArtistsTask loadTask;
    private ItemPopupMenu popupMenu;
    private ItemPopupMenu artistPopupMenu;

    /**
     * The raw loader result from the latest build. showArtistMenu uses it only as a non-empty
     * check.
     */
    private List<ArtistItem> artistData;

    /**
     * -1 until a popup has been shown, then TYPE_ARTIST or TYPE_ALBUM for the menu shown last.
     */
    private int popupType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview, null);

        reload();

        setupListeners();

        registerUpdateReceiver();

        return rootView;
    }

    private ArtistFragment.ArtistUpdateReceiver receiver;

    private void registerUpdateReceiver() {
        receiver = new ArtistFragment.ArtistUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bassbooster.theme.artist_artwork_item_notify");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.album_artwork_item_notify");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.state.action");
        getActivity().registerReceiver(receiver, filter);
    }

    private class ArtistUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // Both artwork actions take the same path, so an album artwork notice also redraws the
            // item at that position here, shifted by the header count.
            if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.artist_artwork_item_notify")
                    || intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.album_artwork_item_notify")) {
                if (adapter != null) {
                    int position = intent.getIntExtra("artwork_position", -1);
                    if (position >= 0)
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }
            } else if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.state.action")) {
                if (adapter != null && recyclerView != null) {
                    // Clears the inherited loaded flag until the reload's deliverResult sets it
                    // again.
                    loaded = false;
                    loadArtists(true);
                }
            }
        }
    }

    @Override
    public void reload() {
        // The guard sits here, so findViews can assume rootView is set.
        if (rootView == null) return;
        findViews();
        refresh();
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progressbar);
    }

    private void refresh() {
        loadArtists(true);
    }

    /**
     * Cancels a task that is still running so its stale result is dropped, then starts a new one,
     * since an AsyncTask runs only once.
     */
    public void loadArtists(boolean showLoading) {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new ArtistFragment.LoadArtistsTask(showLoading);
        // Starts the loader
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private final class LoadArtistsTask extends AsyncTask<Void, Void, List<MultiItemEntity>> {

        private boolean showLoading = false;

        public LoadArtistsTask(boolean showLoading) {
            this.showLoading = showLoading;
        }

        @Override
        protected List<MultiItemEntity> doInBackground(Void... params) {
            // Runs on the worker thread and makes one ArtistAlbumLoader call per artist, so the work
            // grows with the artist count.
            ArrayList<MultiItemEntity> list = buildArtistItems(ArtistLoader.getArtists(AppUtils.getAppContext()));
            // Holds the progress bar visible for 200 ms more when loading is shown.
            if (showLoading) SystemClock.sleep(200);
            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null && showLoading) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List<MultiItemEntity> songs) {
            deliverResult(songs);
        }

        protected void deliverResult(List<MultiItemEntity> songs) {
            super.onPostExecute(songs);
            // Keeps a cancelled task from hiding the progress bar or replacing the list.
            if (isCancelled()) {
                return;
            }
            if (progressBar != null && showLoading) {
                progressBar.setVisibility(View.GONE);
            }
            loaded = true;
            updateArtists(songs);
        }
    }

    private void updateArtists(List<MultiItemEntity> list) {
        // A null or empty result leaves the current list and adapter as they are.
        if (list == null || list.size() <= 0) return;
        if (artistItems != null) {
            artistItems.clear();
            artistItems.addAll(list);
        } else {
            artistItems = list;
        }

        refreshAdapter();
    }

    private void refreshAdapter() {
        // The adapter is created once, on the first non-empty result, and later loads only rebind
        // it.
        if (adapter == null) {
            adapter = new ArtistAdapter(getActivity(), artistItems);
            adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
            adapter.isFirstOnly(false);
        }
        bindAdapter();
    }

    private void bindAdapter() {
        // This method has no null checks. It relies on recyclerView having been found and on
        // refreshAdapter having created the adapter.
        adapter.setItemListener(this);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider is added only when there is no decoration yet, so rebinding after each load
        // does not stack dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), ListDividerDecoration.VERTICAL));
        }
    }

    private ArrayList<MultiItemEntity> buildArtistItems(List<ArtistItem> artists) {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        // Also stores the raw list for showArtistMenu's non-empty check.
        artistData = artists;
        for (int i = 0; i < artistData.size(); i++) {
            // Builds a new ArtistItem from the loaded artist's id, name and counts, so sub-items
            // are added to this new object only.
            ArtistItem item = new ArtistItem(artists.get(i).id, artists.get(i).name,
                    artists.get(i).albumCount, artists.get(i).songCount);

            // Each artist expands to its albums
            ArrayList<Album> artistAlbums = ArtistAlbumLoader.getAlbums(getActivity(), artists.get(i).id);
            // For example, three artists with 2, 0 and 5 albums give three top-level entries with
            // 2, 0 and 5 sub-items.
            for (int j = 0; j < artistAlbums.size(); j++) {
                item.addSubItem(artistAlbums.get(j));
            }

            res.add(item);
        }
        return res;
    }

    @Override
    public void onAlbumClick(Album album) {
        // Open right away unless the manager takes over and runs it later
        if (!DeferredActionManager.getInstance().defer(new DeferredAction() {
            @Override
            public void run() {
                openAlbum(album);
            }
        })) {
            openAlbum(album);
        }
    }

    private void openAlbum(Album album) {
        // A null album is ignored.
        if (album != null)
            CutterFragment.open(getActivity(), null, album);
    }

    @Override
    public void onHolderClick(BaseViewHolder holder) {

    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the album and artist popup buttons react. Other child views fall through.
            switch (view.getId()) {
                case R.id.album_popup_menu:
                    showAlbumMenu(adapter, view, position);
                    break;
                case R.id.artist_popup_menu:
                    showArtistMenu(adapter, view, position);
                    break;
                default:
                    break;
            }
        }
    };

    private void showArtistMenu(BaseQuickAdapter adapter, View view, int position) {
        // The check looks at artistData, not at the clicked item. The item at the position is cast
        // to ArtistItem for its id and name.
        if (artistData == null || artistData.size() <= 0) return;
        artistPopupMenu = new ItemPopupMenu(getActivity(), ActionUtils.TYPE_ARTIST, view);
        // popupType records which menu was shown last. onSongAddedToPlaylist forwards it.
        popupType = ActionUtils.TYPE_ARTIST;
        artistPopupMenu.setItem(
                ((ArtistItem) adapter.getItem(position)).id,
                position,
                ((ArtistItem) adapter.getItem(position)).name);
        artistPopupMenu.setListener(this);
        artistPopupMenu.show();
    }

    private void showAlbumMenu(BaseQuickAdapter adapter, View view, int position) {
        // Returns when there is no item at the position. Otherwise the item is cast to Album for
        // its id and title.
        if (adapter.getItem(position) == null) return;

        popupMenu = new ItemPopupMenu(getActivity(), ActionUtils.TYPE_ALBUM, view);
        popupType = ActionUtils.TYPE_ALBUM;
        popupMenu.setItem(
                ((Album) adapter.getItem(position)).id,
                position,
                ((Album) adapter.getItem(position)).title);
        popupMenu.setListener(this);
        popupMenu.show();
    }

    @Override
    public void onSongUpdated(Song song) {
        PlayerController.updateSong(getActivity(), song);
        // Any song update reloads all artists and their albums.
        loadArtists(true);

        // Refresh the views that show the playing song
        if (song != null
                && PlayerController.getCurrentSong() != null
                && song.id == PlayerController.getCurrentSong().getId()) {
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.detail_update_page"));
                AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.notify_notification"));
                AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_widget"));
            }
        }
    }

    @Override
    public void addToPlaylist(long id) {
        // Starts playback of the given id through PlayerController.play.
        PlayerController.play(getActivity(), id);
    }

    @Override
    public void onSongAddedToPlaylist(long id, int position) {
        // Passes the type of the menu shown last, which is -1 if none has been shown yet.
        ActionUtils.handleItemAction(getActivity(), id, position, popupType);
    }

    @Override
    public void onSongMenuAction(int menu, long id, int position, String title) {
        // Hands the menu choice and its fourth argument to ActionUtils unchanged.
        ActionUtils.handleMenuAction(getActivity(), menu, id, position, title);
    }

    @Override
    public void onSongMenuDone(int menu, long id, int position, String title) {
        // Lets ActionUtils change the adapter's items once a menu action has finished.
        ActionUtils.handleAdapterAction(adapter, menu, id);
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps a late load result from touching views that are gone. The receiver is
        // unregistered from the activity it was registered with.
        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void setupListeners() {

    }
}
