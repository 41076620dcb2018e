/*
 * Shows music genres in a RecyclerView that switches between a two-column grid and a list with
 * dividers. onCreateView starts an asynchronous load whose result goes through setGenres into
 * updateAdapter, which builds the adapter once and then attaches it to the view. The layout mode
 * is stored through EqSettings, and changing it rebuilds the adapter. A broadcast receiver
 * registered in onCreateView and unregistered in onDestroyView either refreshes a single artwork
 * item or triggers a full reload, and a song update removes the song through PlayerController and
 * reloads.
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

import fenvaro.music.player.adapter.GenresAdapter;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.ui.popup.ItemPopupMenu;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.ListDividerDecoration;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.loader.GenreLoader;
import fenvaro.musiclibrary.music.model.Genre;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;
import net.fenvaro.android.xmlparser.action.DeferredAction;
import net.fenvaro.android.xmlparser.action.DeferredActionManager;

import java.util.List;
import java.util.concurrent.Executors;

public class GenresFragment extends BaseFragment implements SongEventListener {

    private View rootView;
    /**
     * Layout mode: 1 means list, and 0 or any other value means grid, as read in createAdapter and
     * setupRecyclerView.
     */
    private int layoutMode = 0;
    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * Genre list handed to the adapter; after the first load it is refilled in place rather than
     * replaced.
     */
    private List<Genre> genres;
    private BaseQuickAdapter adapter;
    private GenresLoadTask loadTask;
    private GenresReceiver receiver;
    private ItemPopupMenu popupMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview, null);
        reload();
        setupListeners();
        registerReceivers();
        // Read after reload has already started the task, which is still in time: onPostExecute
        // runs on the main thread only after this method returns, so updateAdapter sees the stored
        // mode.
        layoutMode = EqSettings.getInstance(getActivity()).getGenresLayoutMode();
        return rootView;
    }

    @Override
    public void reload() {
        findViews();
        refreshData();
    }

    private void findViews() {
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.recyclerView);
            progressBar = rootView.findViewById(R.id.progressbar);
        }
    }

    private void refreshData() {
        loadGenres(true);
    }

    private void registerReceivers() {
        receiver = new GenresReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bassbooster.theme.album_artwork_item_notify");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.state.action");
        // Registered on the activity, so onDestroyView unregisters it through that same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    public void loadGenres(boolean showProgressBar) {
        // Only a task that is still running is cancelled; a finished one is simply dropped. A
        // cancelled task does not deliver its result, and each call builds a new cached thread
        // pool for its task.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new GenresLoadTask(showProgressBar);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void setGenres(List<Genre> newGenres) {
        // A null or empty result changes nothing, so the previous genres and adapter stay on
        // screen. When a list already exists it is cleared and refilled, keeping the same object
        // that was passed to the adapter.
        if (newGenres != null && newGenres.size() > 0) {
            if (genres != null) {
                genres.clear();
                genres.addAll(newGenres);
            } else {
                genres = newGenres;
            }
            updateAdapter();
        }
    }

    private void updateAdapter() {
        // The adapter is built only on the first non-empty load; later loads reuse it and only
        // reattach it to the view.
        if (adapter == null) {
            createAdapter(layoutMode);
        }
        setupRecyclerView(layoutMode);
    }

    private void createAdapter(int layoutMode) {
        adapter = null;
        int layout;
        // Mode 1 uses the single-row item layout; mode 0 and any unknown mode fall back to the
        // grid item layout.
        if (layoutMode == 0) {
            layout = R.layout.item_default_grid;
        } else if (layoutMode == 1) {
            layout = R.layout.item_default;
        } else {
            layout = R.layout.item_default_grid;
        }
        // The layout mode goes into the adapter as well, so a mode change needs a new adapter,
        // which saveLayoutMode creates.
        adapter = new GenresAdapter(layout, genres, layoutMode);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);
    }

    private void setupRecyclerView(int layoutMode) {
        // Nothing is attached until both the view and an adapter exist.
        if (recyclerView != null && adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(adapter);
            //List state
            if (layoutMode == 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The count check keeps repeated calls from stacking several dividers.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), ListDividerDecoration.VERTICAL));
                }
                //Grid state
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                try {
                    int size = recyclerView.getItemDecorationCount();
                    // Grid mode drops every decoration, removing from the last index down so the
                    // remaining indices stay valid while the loop runs.
                    for (int i = size - 1; i >= 0; i--) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    public void onLayoutModeChanged(int layoutMode) {
        // Ignored until the list is on screen, and ignored when the mode is unchanged.
        if (adapter != null && recyclerView != null && layoutMode != this.layoutMode) {
            saveLayoutMode(layoutMode);
        }
    }

    private void saveLayoutMode(int newLayoutMode) {
        // Without genres the new mode is neither stored nor applied; only a fresh load with the
        // progress bar starts.
        if (genres != null) {
            layoutMode = newLayoutMode;
            EqSettings.getInstance(getActivity()).setGenresLayoutMode(layoutMode);
            createAdapter(layoutMode);
            setupRecyclerView(layoutMode);
        } else {
            loadGenres(true);
        }
    }

    private void setupListeners() {

    }

    private void openGenre(int position) {
        Genre genre = genres.get(position);
        CutterFragment.openGenre(getActivity(), null, genre);
    }

    /**
     * The position is captured as final so the deferred run opens the genre that was tapped.
     */
    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
            // When defer returns true, opening is left to the deferred run. False means open
            // immediately.
            if (!DeferredActionManager.getInstance().defer(new DeferredAction() {
                @Override
                public void run() {
                    openGenre(position);
                }
            })) {
                openGenre(position);
            }
        }
    };

    private void showPopupMenu(BaseQuickAdapter adapter, View view, int position) {
        // Skips positions with no adapter item; otherwise the menu receives the genre's id, its
        // position and its name.
        if (adapter.getItem(position) != null) {
            popupMenu = new ItemPopupMenu(getActivity(), ActionUtils.TYPE_GENRE, view);
            popupMenu.setItem(((Genre) adapter.getItem(position)).id, position, ((Genre) adapter.getItem(position)).name);
            popupMenu.show();
        }
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the popup menu button inside an item opens the menu; other child clicks are
            // ignored.
            if (view.getId() == R.id.popup_menu) {
                showPopupMenu(adapter, view, position);
            }
        }
    };

    // Stops loading and unregisters the receiver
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

    /**
     * Loads genres off the main thread and passes them to setGenres unless the task was cancelled.
     */
    private final class GenresLoadTask extends AsyncTask<Void, Void, List<Genre>> {

        private boolean showProgressBar;

        public GenresLoadTask(boolean showProgressBar) {
            this.showProgressBar = showProgressBar;
        }

        @Override
        protected List<Genre> doInBackground(Void... voids) {
            List<Genre> list = GenreLoader.loadGenres(AppUtils.getAppContext());
            if (showProgressBar) {
                // A visible load is held back a further 500 ms, so the spinner stays up at least
                // that long after the query.
                SystemClock.sleep(500);
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null && showProgressBar) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List<Genre> list) {
            super.onPostExecute(list);
            // Guards against a task cancelled after its background work finished; such a task
            // leaves the progress bar and the data alone.
            if (!isCancelled()) {
                // The bar is hidden only if this task showed it.
                if (progressBar != null && showProgressBar) {
                    progressBar.setVisibility(View.GONE);
                }
                // Set even when the result is empty and setGenres changes nothing.
                loaded = true;
                setGenres(list);
            }
        }
    }

    @Override
    public void onSongUpdated(Song songItem) {
        // The song is removed through PlayerController first, then the genre list reloads with the
        // progress bar.
        PlayerController.removeSong(getActivity(), songItem.id);
        loadGenres(true);
        // If the updated song is the current one, the detail page, the notification and the widget
        // are asked to refresh, but only while the fragment has an activity.
        if (songItem != null && PlayerController.getCurrentSong() != null
                && songItem.id == PlayerController.getCurrentSong().getId()) {
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.detail_update_page"));
                AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.notify_notification"));
                AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_widget"));
            }
        }
    }

    @Override
    public void addToPlaylist(long songId) {
        PlayerController.selectSong(getActivity(), songId);
    }

    @Override
    public void onSongAddedToPlaylist(long songId, int playlistId) {
        ActionUtils.handleItemAction(getActivity(), songId, playlistId, 3);
    }

    @Override
    public void onSongMenuAction(int menuId, long songId, int playlistId, String playlistName) {
        ActionUtils.handleMenuAction(getActivity(), menuId, songId, playlistId, playlistName);
    }

    @Override
    public void onSongMenuDone(int menuId, long songId, int artworkPosition, String playlistName) {
        // Passes the current adapter, which stays null until the first non-empty load.
        ActionUtils.handleAdapterAction(adapter, menuId, songId);
    }

    private class GenresReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.album_artwork_item_notify")) {
                    if (adapter != null) {
                        // A missing extra yields -1 and is ignored. A valid position is shifted by
                        // the adapter's header count because adapter rows put headers before the
                        // genre items: position 2 with one header refreshes row 3.
                        int position = intent.getIntExtra("artwork_position", -1);
                        if (position >= 0) {
                            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                        }
                    }
                } else if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.state.action")) {
                    if (adapter != null && recyclerView != null) {
                        // Clears the loaded flag before a full reload, but only once the list has
                        // been shown.
                        loaded = false;
                        loadGenres(true);
                    }
                }
            }
        }
    }
}
