/*
 * Shows playlists in a RecyclerView that switches between a two-column grid and a list with
 * dividers, with the playlist whose name matches the favorites string resource moved to the top.
 * onCreateView reads the stored layout mode, finds the views and registers the receiver. reload
 * then reads that name and starts an asynchronous load whose result goes through setPlaylists to
 * updateAdapter. Removal, rename and UI-state broadcasts, as well as song updates, trigger reloads
 * without the progress bar.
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

import fenvaro.music.player.adapter.PlaylistAdapter;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.ui.popup.PlaylistPopupMenu;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.ListDividerDecoration;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.loader.PlaylistLoader;
import fenvaro.musiclibrary.music.model.Playlist;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;
import net.fenvaro.android.xmlparser.action.DeferredAction;
import net.fenvaro.android.xmlparser.action.DeferredActionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class PlaylistFragment extends BaseFragment implements SongEventListener {

    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;
    private View rootView;

    private BaseQuickAdapter adapter;
    private List<Playlist> playlists;
    /**
     * Never changed in this class; passed to both the loader and the adapter.
     */
    private boolean editable = false;
    private PlaylistLoadTask loadTask;

    private PlaylistReceiver receiver;

    private PlaylistPopupMenu popupMenu;

    /**
     * Name of the favorites playlist, read in refreshData before each load so the background task
     * can look for it.
     */
    private String favoritesName = "";

    /**
     * 1 means list; 0 and any other value mean grid.
     */
    private int layoutMode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview, null);
        // Read before the first load starts, so updateAdapter uses the stored mode.
        layoutMode = EqSettings.getInstance(getActivity()).getPlaylistLayoutMode();
        findViews();
        reload();
        setupListeners();
        return rootView;
    }

    @Override
    public void reload() {
        refreshData();
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progressbar);
        // Registering here ties the receiver to onCreateView, since findViews is called nowhere
        // else.
        registerReceivers();
        // Marks the data as not loaded until a task delivers its result.
        loaded = false;
    }

    private void refreshData() {
        // Without an activity the previous name is kept.
        if (getActivity() != null) {
            favoritesName = getActivity().getResources().getString(R.string.favorites);
        }
        loadPlaylists(true);
    }

    private void registerReceivers() {
        receiver = new PlaylistReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bassbooster.theme.playlist_detail_remove_notify");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.play_rename_notify");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.state.action");
        getActivity().registerReceiver(receiver, filter);
    }

    public void loadPlaylists(boolean showProgressBar) {
        // Only a running task is cancelled; each call then starts a new task on its own cached
        // thread pool.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new PlaylistLoadTask(showProgressBar);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void setPlaylists(List<Playlist> newPlaylist) {
        // A null or empty result leaves the old list on screen. An existing list is refilled in
        // place, keeping the object given to the adapter.
        if (newPlaylist != null && newPlaylist.size() > 0) {
            if (playlists != null) {
                playlists.clear();
                playlists.addAll(newPlaylist);
            } else {
                playlists = newPlaylist;
            }
            updateAdapter();
        }
    }

    private void updateAdapter() {
        // The adapter is created once; later loads only reattach it.
        if (adapter == null) {
            createAdapter(layoutMode);
        }
        setupRecyclerView(layoutMode);
    }

    private void createAdapter(int layoutMode) {
        adapter = null;
        int layout;
        // Mode 1 picks the row layout, and every other mode picks the grid layout.
        if (layoutMode == 0) {
            layout = R.layout.item_default_grid;
        } else if (layoutMode == 1) {
            layout = R.layout.item_default;
        } else {
            layout = R.layout.item_default_grid;
        }
        adapter = new PlaylistAdapter(layout, playlists, editable, layoutMode);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);
    }

    private void setupRecyclerView(int layoutMode) {
        // Nothing happens until both the view and an adapter exist.
        if (recyclerView != null && adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemChildClickListener);
            recyclerView.setAdapter(adapter);
            //List state
            if (layoutMode == 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The count check stops a second divider from being added on repeated calls.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), ListDividerDecoration.VERTICAL));
                }
                //Grid state
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                try {
                    int size = recyclerView.getItemDecorationCount();
                    // Removes every decoration from the last index down, so the indices stay valid
                    // as items are removed.
                    for (int i = size - 1; i >= 0; i--) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    public void onLayoutModeChanged(int layoutMode) {
        // Ignored before the first load has built the adapter, or when the mode is unchanged.
        if (adapter != null && recyclerView != null && layoutMode != this.layoutMode) {
            saveLayoutMode(layoutMode);
        }
    }

    private void saveLayoutMode(int newLayoutMode) {
        // Without playlists the new mode is not stored; only a reload without the progress bar
        // starts.
        if (playlists != null) {
            layoutMode = newLayoutMode;
            EqSettings.getInstance(getActivity()).setPlaylistLayoutMode(layoutMode);
            createAdapter(layoutMode);
            setupRecyclerView(layoutMode);
        } else {
            loadPlaylists(false);
        }
    }

    private void setupListeners() {

    }

    private void openPlaylist(int position) {
        Playlist playlist = playlists.get(position);
        CutterFragment.openPlaylist(getActivity(), null, playlist, true, true);
    }

    /**
     * The position is final so the deferred run opens the playlist that was tapped.
     */
    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
            // When defer returns true, opening the playlist is left to the deferred run. False
            // opens it now.
            if (!DeferredActionManager.getInstance().defer(new DeferredAction() {
                @Override
                public void run() {
                    openPlaylist(position);
                }
            })) {
                openPlaylist(position);
            }
        }
    };

    private void showPopupMenu(View view, int position) {
        popupMenu = new PlaylistPopupMenu(getActivity(), view);
        // Indexes the fragment's list by adapter position and registers this fragment as the
        // menu's listener.
        popupMenu.setPlaylist(position, playlists.get(position).id);
        popupMenu.setListener(this);
        popupMenu.show();
    }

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
     * Loads playlists in the background, moves the favorites playlist to the front, and hands the
     * result to setPlaylists unless the task was cancelled.
     */
    private final class PlaylistLoadTask extends AsyncTask<Void, Void, List<Playlist>> {

        private boolean showProgressBar;

        public PlaylistLoadTask(boolean showProgressBar) {
            this.showProgressBar = showProgressBar;
        }

        @Override
        protected List<Playlist> doInBackground(Void... params) {
            List<Playlist> list = PlaylistLoader.loadPlaylists(AppUtils.getAppContext(), editable);
            //如果根据名称能找到则调整位置
            if (list != null && list.size() > 0) {
                try {
                    // The search runs over a copy, but the copy has the same order, so its index
                    // is valid for list. For example, [Rock, Favorites, Jazz] gives index 1 and
                    // becomes [Favorites, Rock, Jazz].
                    List<Playlist> temp = new ArrayList<>(list);
                    int favoritesIndex = -1;
                    for (int i = 0; i < temp.size(); i++) {
                        Playlist playlist = temp.get(i);
                        // Only the first match is moved; a favorites entry already at index 0 is
                        // removed and put back in the same place.
                        if (playlist.name.equals(favoritesName)) {
                            favoritesIndex = i;
                            break;
                        }
                    }
                    if (favoritesIndex != -1) {
                        Playlist playlist = list.get(favoritesIndex);
                        // Remove the old one
                        list.remove(favoritesIndex);
                        // set it to the first position
                        list.add(0, playlist);
                    }
                } catch (Exception e) {
                    // Any failure during the reorder is printed, and the list is returned as it
                    // stands.
                    e.printStackTrace();
                }
            }
            if (showProgressBar) {
                // A visible load waits 200 ms more before its result is delivered.
                SystemClock.sleep(200);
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
        protected void onPostExecute(List<Playlist> list) {
            super.onPostExecute(list);
            if (!isCancelled()) {
                // Unlike the start, hiding does not check showProgressBar, so a load that showed
                // no bar still hides a bar another task left showing.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Set before setPlaylists, even when an empty result changes nothing.
                loaded = true;
                setPlaylists(list);
            }
        }
    }

    @Override
    public void onSongUpdated(Song songItem) {
        // Removes the song through PlayerController, then reloads without the progress bar.
        PlayerController.removeSong(getActivity(), songItem.id);
        loadPlaylists(false);
    }

    @Override
    public void addToPlaylist(long songId) {
        PlayerController.selectSong(getActivity(), songId);
    }

    /**
     * Does nothing here, like the two song-menu callbacks below.
     */
    @Override
    public void onSongAddedToPlaylist(long songId, int playlistId) {

    }

    @Override
    public void onSongMenuAction(int menuId, long songId, int playlistId, String playlistName) {
    }

    @Override
    public void onSongMenuDone(int menuId, long songId, int artworkPosition, String playlistName) {
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the popup menu button inside an item opens the menu.
            if (view.getId() == R.id.popup_menu) {
                showPopupMenu(view, position);
            }
        }
    };

    private class PlaylistReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored before the string comparisons.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            // Removal and rename both reload without the progress bar, whatever state the list is
            // in.
            if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.playlist_detail_remove_notify")) {
                loadPlaylists(false);
            } else if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.play_rename_notify")) {
                loadPlaylists(false);
            } else if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.state.action")) {
                // The UI-state action reloads only once the list has been shown, clearing the
                // loaded flag first.
                if (adapter != null && recyclerView != null) {
                    loaded = false;
                    loadPlaylists(false);
                }
            }
        }
    }

}
