/*
 * Lists one song set with a ProgressBar, reloading it on a worker thread and showing it as a list
 * or a two-column grid. withArguments puts the id, title and removable flag in the arguments, and
 * every later step reads them back from there. onCreateView registers a receiver for two
 * broadcasts and starts the first load through refreshData; onDestroyView unregisters that
 * receiver. Each finished load fills the shared songs list, and bindAdapter builds a TrackAdapter
 * over that same list object, so later loads refill it and only trigger a redraw. Subclasses
 * replace only loadSongs(Context).
 */
package fenvaro.music.player.fragment.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.ui.popup.TrackPopupMenu;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.widget.ListDividerDecoration;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.SortSettings;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * A detail page shown over the library's tabs (container R.id.fragment): the songs of one
 * playlist, in the playlist song sort. Subclasses show other song sets with their own sort. A tap
 * plays the list from that song; a long press starts selecting.
 */
public class SongFragment extends BaseFragment implements SongEventListener {

    /**
     * Argument keys, read by getListId, onCreateView and bindAdapter.
     */
    static final String ARG_ID = "id";
    static final String ARG_TITLE = "title";
    static final String ARG_REMOVABLE = "removable";

    /**
     * Null until the first load completes, and null again after onDestroyView.
     */
    public TrackAdapter adapter;
    public List<Song> songs;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * 1 shows the list layout with dividers; 0 shows the two-column grid.
     */
    private int layoutMode = 1;
    private BroadcastReceiver receiver;

    /**
     * Returns the fragment typed as it was passed in, so a caller can add more arguments
     * afterwards, as the folder page does with its path.
     */
    static <T extends SongFragment> T withArguments(T fragment, long id, String title, boolean removable) {
        Bundle args = new Bundle();
        args.putLong(ARG_ID, id);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_REMOVABLE, removable);
        fragment.setArguments(args);
        return fragment;
    }

    protected long getListId() {
        // Without arguments the id is 0.
        return getArguments() == null ? 0 : getArguments().getLong(ARG_ID);
    }

    /** The songs of the page, read on a worker thread. */
    protected List<Song> loadSongs(Context context) {
        return SongLoader.loadPlaylistSongs(context, getListId(), SortSettings.getInstance(context).getSongSort());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title view is hidden when no title argument is present.
        View root = inflater.inflate(R.layout.fragment_detail, container, false);
        String title = getArguments() == null ? null : getArguments().getString(ARG_TITLE);
        TextView titleView = root.findViewById(R.id.detail_title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        recyclerView = root.findViewById(R.id.recyclerView);
        progressBar = root.findViewById(R.id.progressbar);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A removal reloads the songs without the progress bar. The only other action in
                // the filter redraws the current rows.
                if ("musicplayer.equalizer.bassbooster.theme.playlist_detail_remove_notify".equals(intent.getAction())) {
                    refreshData(false);
                } else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter("musicplayer.equalizer.bassbooster.theme.playlist_detail_remove_notify");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.detail_list_notifiy.action");
        getActivity().registerReceiver(receiver, filter);
        // The receiver is registered before the first load starts, so it is in place while the
        // songs are loading.
        refreshData(true);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        // Clearing the adapter makes the next finished load call bindAdapter, which builds a new
        // adapter instead of notifying the old one.
        adapter = null;
    }

    /** Loads the songs again, with the progress bar when showProgress. */
    public void refreshData(final boolean showProgress) {
        // The application context is taken on the calling thread, so loadSongs on the worker
        // thread does not need the fragment.
        final Context context = getActivity().getApplicationContext();
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Each call starts a separate task on a new cached thread pool. Earlier tasks are not
        // cancelled, so the results apply in the order they finish.
        new AsyncTask<Void, Void, List<Song>>() {
            @Override
            protected List<Song> doInBackground(Void... voids) {
                return loadSongs(context);
            }

            @Override
            protected void onPostExecute(List<Song> result) {
                // A load that finishes after the fragment is removed is dropped.
                if (!isAdded() || recyclerView == null) {
                    return;
                }
                // The progress bar is hidden even when this call did not show it.
                progressBar.setVisibility(View.GONE);
                loaded = true;
                // The first result becomes the list itself. Later results refill that same object,
                // which the adapter also holds, so notifyDataSetChanged is enough to show them.
                if (songs == null) {
                    songs = result;
                } else {
                    songs.clear();
                    songs.addAll(result);
                }
                if (adapter == null) {
                    bindAdapter();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /** 0 list, 1 grid: the codes the library's title menu gives. */
    public void switchLayout(int index) {
        // Index 1 maps to grid mode 0; any other index maps to list mode 1. For example, index 1
        // while showing the list sets layoutMode to 0 and rebinds with item_default_grid.
        int mode = index == 1 ? 0 : 1;
        // Before the first load, and when the mode is already current, nothing changes.
        if (mode != layoutMode && songs != null) {
            layoutMode = mode;
            bindAdapter();
        }
    }

    private void bindAdapter() {
        // A removable page gets the TYPE_PLAYLIST adapter type together with the list id;
        // otherwise the type is 0.
        boolean removable = getArguments() != null && getArguments().getBoolean(ARG_REMOVABLE);
        adapter = new TrackAdapter(layoutMode == 1 ? R.layout.item_default : R.layout.item_default_grid, songs,
                removable ? TrackAdapter.TYPE_PLAYLIST : 0, getListId(), layoutMode);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // In selection mode a tap toggles the item and passes the total song count.
                if (PlayerController.isSelectionMode()) {
                    adapter.toggleSelection(position);
                    adapter.notifySelectionChanged(false, songs.size());
                } else {
                    // A copy of the list is passed, so later refills of songs do not change the
                    // queue that is playing.
                    PlayerController.playAt(position, new ArrayList<>(songs));
                    ((LibraryActivity) getActivity()).scheduleRefresh();
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // A click on any child view opens the menu.
                TrackPopupMenu menu = new TrackPopupMenu(getActivity(), 0, view);
                menu.setData(position, songs);
                menu.setListener(SongFragment.this);
                menu.show();
            }
        });
        recyclerView.setAdapter(adapter);
        if (layoutMode == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), ListDividerDecoration.VERTICAL));
            }
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // Removes at index 0 until no decorations are left, which strips every decoration.
            while (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
        }
    }

    @Override
    public void onSongUpdated(Song song) {
        PlayerController.updateSong(getActivity(), song);
        // The song is updated in the player first, then the page reloads without the progress bar.
        refreshData(false);
    }

    @Override
    public void addToPlaylist(long songId) {
        PlayerController.addToPlaylist(getActivity(), songId);
    }

    @Override
    public void onSongAddedToPlaylist(long songId, int position) {
        ActionUtils.handleItemAction(getActivity(), songId, position, 0);
    }

    @Override
    public void onSongMenuAction(int menuId, long songId, int position, String title) {
        ActionUtils.handleMenuAction(getActivity(), menuId, songId, position, title);
    }

    @Override
    public void onSongMenuDone(int menuId, long songId, int position, String title) {
        ActionUtils.handleAdapterAction(adapter, menuId, songId);
    }
}
