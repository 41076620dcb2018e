/*
 * Shows the device's albums in a RecyclerView, either as a two-column grid or as a vertical list
 * with dividers. onCreateView inflates the layout and starts an AsyncTask that reads albums off
 * the main thread; its result is put into the albums list and bound to an AlbumAdapter, built for
 * the saved layout mode. A broadcast receiver registered in onCreateView redraws single artwork
 * items or reloads the whole list on a UI state broadcast. onDestroyView unregisters it and
 * cancels any pending load. Item clicks open the album through CutterFragment, and popup menu
 * choices go to ActionUtils through the SongEventListener callbacks.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.adapter.AlbumAdapter;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.album.AlbumLoader;
import fenvaro.music.player.mode.Album;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.ui.popup.ItemPopupMenu;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.ListDividerDecoration;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;
import net.fenvaro.android.xmlparser.action.DeferredAction;
import net.fenvaro.android.xmlparser.action.DeferredActionManager;

import java.util.List;
import java.util.concurrent.Executors;

public class AlbumFragment extends BaseFragment implements SongEventListener {

    /**
     * Null until onCreateView inflates it; findViews returns early while it is null.
     */
    private View rootView;

    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * Stays null until the first non-empty load result arrives, so setLayoutMode and the receiver
     * do nothing before that.
     */
    private BaseQuickAdapter adapter;
    private List<Album> albums;

    private AlbumFragment.LoadAlbumsTask loadTask;
    private ItemPopupMenu popupMenu;
    /**
     * 1 means list rows; 0 and any other value mean the two-column grid. It is read from
     * EqSettings in onCreateView and written back by applyLayoutMode.
     */
    private int layoutMode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview, null);

        reload();

        setupListeners();

        registerUpdateReceiver();

        // The load started by reload() above delivers its result later through onPostExecute on
        // the main thread, so this value is already set when refreshAdapter reads it.
        layoutMode = EqSettings.getInstance(getActivity()).getAlbumLayoutMode();
        return rootView;
    }

    @Override
    public void reload() {
        findViews();
        refresh();
    }

    private void findViews() {
        if (rootView == null) return;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progressbar);
    }

    private void refresh() {
        loadAlbums(true);
    }

    /**
     * Kept so onDestroyView can unregister the same instance.
     */
    private AlbumFragment.AlbumUpdateReceiver receiver;

    private void registerUpdateReceiver() {
        receiver = new AlbumFragment.AlbumUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bassbooster.theme.album_artwork_item_notify");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.state.action");
        getActivity().registerReceiver(receiver, filter);
    }

    private class AlbumUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.album_artwork_item_notify")) {
                if (adapter != null) {
                    // A missing extra gives -1 and is ignored. The offset skips adapter headers,
                    // so artwork_position 3 with one header redraws adapter position 4.
                    int position = intent.getIntExtra("artwork_position", -1);
                    if (position >= 0)
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }
            } else if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.state.action")) {
                if (adapter != null && recyclerView != null) {
                    // Clears the inherited loaded flag until the new task's deliverResult sets it
                    // again.
                    loaded = false;
                    loadAlbums(true);
                }
            }
        }
    }

    /**
     * A task that is still running is cancelled so its result is dropped by the isCancelled check.
     * A fresh task is always created because an AsyncTask can be executed only once.
     */
    public void loadAlbums(boolean showLoading) {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new AlbumFragment.LoadAlbumsTask(showLoading);
        // Starts the loader
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private final class LoadAlbumsTask extends AsyncTask<Void, Void, List<Album>> {

        private boolean showLoading;

        public LoadAlbumsTask(boolean showLoading) {
            this.showLoading = showLoading;
        }

        @Override
        protected List<Album> doInBackground(Void... params) {
            List<Album> list = AlbumLoader.getAlbums(AppUtils.getAppContext());
            // Keeps the progress bar visible for at least 200 ms after the query when loading is
            // shown.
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
        protected void onPostExecute(List<Album> songs) {
            deliverResult(songs);
        }

        protected void deliverResult(List<Album> songs) {
            super.onPostExecute(songs);
            // A task cancelled by a newer loadAlbums or by onDestroyView must not touch views or
            // replace the list.
            if (isCancelled()) {
                return;
            }
            if (progressBar != null && showLoading) {
                progressBar.setVisibility(View.GONE);
            }
            loaded = true;
            updateAlbums(songs);
        }
    }

    private void updateAlbums(List<Album> list) {
        // An empty or null result is ignored, so the previously shown albums stay on screen and no
        // adapter is created.
        if (list == null || list.size() <= 0) return;
        if (albums != null) {
            // Refilling the existing list keeps the albums field pointing at the same list object
            // that was handed to AlbumAdapter. The first result is adopted as it is.
            albums.clear();
            albums.addAll(list);
        } else {
            albums = list;
        }

        refreshAdapter();
    }

    private void refreshAdapter() {
        // The adapter is built once, and later loads only rebind it. applyLayoutMode is the only
        // path that replaces it.
        if (adapter == null) {
            createAdapter(layoutMode);
        }
        bindAdapter(layoutMode);
    }

    private void createAdapter(int mode) {
        adapter = null;
        int adapterRes;
        // Mode 1 picks the row layout. Mode 0 and any other value, such as 2, fall back to the
        // grid item layout.
        if (mode == 0) {
            adapterRes = R.layout.item_default_grid;
        } else if (mode == 1) {
            adapterRes = R.layout.item_default;
        } else {
            adapterRes = R.layout.item_default_grid;
        }
        adapter = new AlbumAdapter(adapterRes, albums, mode);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);
    }

    private void bindAdapter(int mode) {
        // Returns when the views were not found or no data has produced an adapter yet.
        if (recyclerView == null || adapter == null) return;
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        recyclerView.setAdapter(adapter);

        if (mode == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Adds the divider only when no decoration exists, so repeated binds do not stack
            // dividers.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), ListDividerDecoration.VERTICAL));
            }
        } else { // two-column grid without dividers
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            try {
                int i = recyclerView.getItemDecorationCount();
                // Removes decorations from the last index down, so the indices still to be removed
                // stay valid.
                for (int j = i - 1; j >= 0; j--) {
                    recyclerView.removeItemDecorationAt(j);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setLayoutMode(int mode) {
        // Before the first load has produced an adapter, or when the mode is unchanged, the
        // request is ignored.
        if (adapter == null || recyclerView == null) return;
        if (mode != layoutMode) {
            applyLayoutMode(mode);
        }
    }

    private void applyLayoutMode(int layoutMode) {
        // Without album data this only triggers a load, and the requested mode is neither applied
        // nor saved.
        if (albums == null) {
            loadAlbums(true);
            return;
        }
        this.layoutMode = layoutMode;
        EqSettings.getInstance(getActivity()).setAlbumLayoutMode(this.layoutMode);

        // A new adapter is needed because the item layout is fixed when the adapter is
        // constructed.
        createAdapter(this.layoutMode);

        bindAdapter(this.layoutMode);
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
            // Open right away unless the manager takes over and runs it later
            if (!DeferredActionManager.getInstance().defer(new DeferredAction() {
                @Override
                public void run() {
                    openAlbum(position);
                }
            })) {
                openAlbum(position);
            }
        }
    };

    private void openAlbum(int position) {
        // The click position is used directly as an index into albums.
        CutterFragment.open(getActivity(), null, albums.get(position));
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.popup_menu:
                    showItemMenu(adapter, view, position);
                    break;
                default:
                    break;
            }
        }
    };

    private void showItemMenu(BaseQuickAdapter adapter, View view, int position) {
        // Stops when the adapter has no item at the position. Otherwise the popup gets the album
        // id, position and title, and reports back to this fragment's SongEventListener methods.
        if (adapter.getItem(position) == null) return;

        // The same menu type is passed to handleItemAction in onSongAddedToPlaylist.
        popupMenu = new ItemPopupMenu(getActivity(), ActionUtils.TYPE_ALBUM, view);
        popupMenu.setItem(
                ((Album) adapter.getItem(position)).id,
                position,
                ((Album) adapter.getItem(position)).title);
        popupMenu.setListener(this);
        popupMenu.show();
    }

    @Override
    public void onSongUpdated(Song song) {
        // The whole album list reloads after any song update, since the album entries may depend
        // on the changed song.
        PlayerController.updateSong(getActivity(), song);
        loadAlbums(true);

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
        ActionUtils.handleItemAction(getActivity(), id, position, ActionUtils.TYPE_ALBUM);
    }

    @Override
    public void onSongMenuAction(int menu, long id, int albumId, String title) {
        ActionUtils.handleMenuAction(getActivity(), menu, id, albumId, title);
    }

    @Override
    public void onSongMenuDone(int menu, long id, int albumId, String title) {
        // Lets ActionUtils change the adapter's items after a menu action has finished.
        ActionUtils.handleAdapterAction(adapter, menu, id);
    }

    /**
     * Cancelling keeps a late result from touching views after they are gone. The receiver is
     * unregistered from the activity it was registered with.
     */
    @Override
    public void onDestroyView() {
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
