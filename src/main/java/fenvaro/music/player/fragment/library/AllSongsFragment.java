/*
 * Shows the device's songs in a RecyclerView, either as a two-column grid or as a single-column
 * list with a shuffle header row. onCreateView reads the saved layout mode, binds the views,
 * starts a background load, wires the locate-playing-song button and registers a broadcast
 * receiver. A finished load goes through updateSongs into one TrackAdapter built by createAdapter
 * and attached by setupRecyclerView. The songs list is shared by that adapter, the click handlers,
 * the popup menu and shuffle, and later loads refill it in place. Broadcasts and song edits
 * trigger silent reloads or row redraws, and onDestroyView cancels the load and unregisters the
 * receiver.
 */
package fenvaro.music.player.fragment.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.fragment.BaseFragment;
import fenvaro.music.player.listener.PlaybackStateListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.ui.popup.TrackPopupMenu;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.ListDividerDecoration;
import fenvaro.music.player.widget.PositionImageView;
import fenvaro.music.player.widget.recyclerview_fastscroll.views.FastScrollRecyclerView;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * Implements PlaybackStateListener to show or hide the shuffle header, and SongEventListener so
 * popup-menu actions on a song come back here.
 */
public class AllSongsFragment extends BaseFragment
        implements PlaybackStateListener, SongEventListener {

    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;
    private PositionImageView positionButton;

    public TrackAdapter adapter;
    private View rootView;
    /**
     * Set by the first non-empty load; later loads clear and refill this same object, which is
     * also the list handed to each new TrackAdapter.
     */
    public List<Song> songs;

    private EqSettings settings;

    private TrackPopupMenu popupMenu;

    private View shuffleHeaderView;
    //宫格模式
    private int layoutMode = DEFAULT;
    /**
     * DEFAULT selects the grid layout and LIST the list layout with dividers and shuffle header;
     * createAdapter and setupRecyclerView treat any other value like DEFAULT.
     */
    private final static int DEFAULT = 0;
    private final static int LIST = 1;

    /**
     * Last value from onStateChanged; while true, clicks on the shuffle header do nothing.
     */
    private boolean shuffling = false;

    private ActionReceiver receiver;

    /**
     * Holds only the newest load; loadTracks cancels one still running before replacing it, so an
     * older result is not delivered through onPostExecute.
     */
    private LoadTracksTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyclerview, null);
        // Read before bindViews and reload so the first adapter built already uses the saved mode;
        // setupListeners runs after bindViews because it needs positionButton.
        layoutMode = EqSettings.getInstance(getActivity()).getTrackLayoutMode();
        bindViews();
        reload();
        setupListeners();
        registerActionReceiver();
        return rootView;
    }

    @Override
    public void reload() {
        reloadTracks();
    }

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Zero durations plus disabled change animations make notifyItemChanged calls, such as
        // artwork updates, redraw a row in place instead of cross-fading it.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        progressBar = rootView.findViewById(R.id.progressbar);

        positionButton = rootView.findViewById(R.id.iv_position);

        // Separate EqSettings instance, used only for the close-on-play check in handleItemPlayed.
        settings = new EqSettings(getActivity());
    }

    private void reloadTracks() {
        loadTracks(true);
    }

    private void registerActionReceiver() {
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.recent.fragment.action");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.list_notifiy.action");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.artwork_item_notify");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.track_artwork_item_notify");
        filter.addAction(AppActions.ACTION_RELOAD);
        // Registered on the hosting activity, so onDestroyView must unregister it from that same
        // activity.
        getActivity().registerReceiver(receiver, filter);
    }

    private void setupListeners() {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.iv_position) {
                    scrollToPlayingSong();
                }
            }
        };
        positionButton.setOnClickListener(clickListener);

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Starting a drag reveals the locate button; scrollToPosition hides it again
                    // 500 ms after a jump.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (positionButton != null) {
                            positionButton.show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Finds the playing song by a linear search on id and jumps to the first match; with no songs,
     * no playing song or no match, nothing happens. The cast also covers grid mode because
     * GridLayoutManager extends LinearLayoutManager.
     */
    private void scrollToPlayingSong() {
        try {
            if (recyclerView != null) {
                Song playingSong = PlayerController.getCurrentSong();
                if (songs != null && songs.size() > 0 && playingSong != null) {
                    int index = -1;
                    for (int i = 0; i < songs.size(); i++) {
                        if (playingSong.id == songs.get(i).id) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        scrollToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), index, false);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void scrollToPosition(final LinearLayoutManager linearLayoutManager, final int index, final boolean smooth) {
        try {
            // An offset of 0 puts the target item at the top edge of the list.
            linearLayoutManager.scrollToPositionWithOffset(index, 0);
            linearLayoutManager.setSmoothScrollbarEnabled(smooth);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        positionButton.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {

        }
    }

    /**
     * showProgress true shows the progress bar and adds a 500 ms pause; false reloads silently.
     * Each call runs its task on a newly created cached thread pool.
     */
    public void loadTracks(boolean showProgress) {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTracksTask(showProgress);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private final class LoadTracksTask extends AsyncTask<Void, Void, List<Song>> {

        private boolean showProgress = true;

        public LoadTracksTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List<Song> doInBackground(Void... sortedIds) {
            // Runs on a worker thread, passing BaseApplication.durationFilter through to
            // SongLoader.
            ArrayList<Song> songs = SongLoader.loadSongs(AppUtils.getAppContext(),
                    BaseApplication.durationFilter);
            // Sleeping after the query keeps the progress bar up for at least half a second on
            // visible loads; silent reloads skip the pause.
            if (showProgress)
                SystemClock.sleep(500);

            return songs;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null) {
                if (showProgress){
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            super.onPostExecute(songs);
            // A task cancelled by a newer loadTracks call or by onDestroyView never touches the
            // views.
            if (!isCancelled()) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                // loaded is set even when the result is empty and updateSongs changes nothing.
                loaded = true;

                updateSongs(songs);
            }
        }
    }

    @Override
    public void onSongUpdated(Song song) {
        // Pushes the edit to the player first, then reloads the list silently; only when the
        // edited song is the one playing are the three refresh broadcasts sent.
        PlayerController.updateSong(getActivity(), song);
        loadTracks(false);
        if (song != null && PlayerController.getCurrentSong() != null && song.id == PlayerController.getCurrentSong().getId()) {
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.detail_update_page"));
                AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.notify_notification"));
                AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_widget"));
            }
        }
    }

    @Override
    public void addToPlaylist(long id) {
        PlayerController.addToPlaylist(getActivity(), id);
    }

    @Override
    public void onSongAddedToPlaylist(long id, int position) {
        ActionUtils.handleItemAction(getActivity(), id, position, 0);
    }

    @Override
    public void onSongMenuAction(int action, long id, int position, String source) {
        ActionUtils.handleMenuAction(getActivity(), action, id, position, source);
    }

    @Override
    public void onSongMenuDone(int action, long id, int position, String source) {
        ActionUtils.handleAdapterAction(adapter, action, id);
    }

    @Override
    public void onStateChanged(final boolean shuffling) {
        this.shuffling = shuffling;
        updateHeaderView(!this.shuffling);
    }

    public void updateHeaderView(boolean playingTracks) {
        // Item animations are switched off while the header is added or removed and restored to
        // 300 ms after 500 ms.
        adapter.setDuration(0);
        if (playingTracks) {
            // The header is added only in LIST mode, when the adapter has no header yet and songs
            // is non-empty, so repeated calls add at most one.
            if (layoutMode == LIST && adapter.getHeaderLayoutCount() == 0 && songs != null && songs.size() > 0) {
                shuffleHeaderView = createShuffleHeader();
                ViewParent parent = shuffleHeaderView.getParent();
                // A View can't be added while it still has a parent, so any previous parent is
                // emptied first.
                if (parent != null) {
                    ((ViewGroup) parent).removeAllViews();
                }
                adapter.addHeaderView(shuffleHeaderView);
            }
        } else {
            adapter.removeHeaderView(shuffleHeaderView);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setDuration(300);
                }
            }
        }, 500);
    }

    /**
     * A null or empty result leaves the previous list and adapter as they are. Example: a first
     * load of 120 songs becomes this.songs; a later load of 119 clears and refills that same list
     * before refreshAdapter.
     */
    private void updateSongs(List<Song> songs) {
        try {
            if (songs != null && songs.size() > 0) {
                if (this.songs != null) {
                    this.songs.clear();
                    this.songs.addAll(songs);
                } else {
                    this.songs = songs;
                }
                refreshAdapter();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        // The adapter is built once; later refreshes reuse it, and setupRecyclerView reattaches it
        // and sets a fresh layout manager each time.
        if (adapter == null) {
            createAdapter(layoutMode);
        }
        setupRecyclerView(layoutMode);
    }

    private void createAdapter(int newLayoutMode) {
        adapter = null;

        // LIST maps to item_default; DEFAULT and any other value map to item_default_grid.
        int layoutResId = newLayoutMode == DEFAULT ? R.layout.item_default_grid : newLayoutMode == LIST ? R.layout.item_default : R.layout.item_default_grid;

        adapter = new TrackAdapter(layoutResId, songs, 1, 0, newLayoutMode);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);

        // Only LIST mode with songs gets the shuffle header; every other case strips all headers
        // so the grid shows none.
        if (newLayoutMode == LIST && adapter.getHeaderLayoutCount() == 0 && songs != null && songs.size() > 0) {
            shuffleHeaderView = createShuffleHeader();
            if (shuffleHeaderView != null) {
                adapter.addHeaderView(shuffleHeaderView);
            }
        } else {
            adapter.removeAllHeaderView();
        }
    }

    private void setupRecyclerView(int newLayoutMode) {
        if (recyclerView != null && adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setOnItemChildClickListener(itemChildClickListener);
            adapter.setOnSelectionModeListener(this);
            recyclerView.setAdapter(adapter);
            // LIST mode adds a divider decoration once. Grid mode removes every decoration so dividers
            // don't carry over into the two-column grid.
            if (newLayoutMode == LIST) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), ListDividerDecoration.VERTICAL));
                }
            } else {
                // Removing from the end keeps the remaining indices valid, so every divider added
                // in LIST mode is gone after switching to the grid.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                try {
                    int count = recyclerView.getItemDecorationCount();
                    // Remove from the end so the remaining indices stay valid
                    for (int i = count - 1; i >= 0; i--) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Outside selection mode, playback starts at the tapped position with a copy of songs,
            // so later in-place refills don't change the queue.
            if (!PlayerController.isSelectionMode()) {
                PlayerController.playAt(position, new ArrayList<>(songs));
                handleItemPlayed();
            } else {
                selectItem(position);
            }
        }
    };

    private View createShuffleHeader() {
        // Inflated against the RecyclerView's parent only for layout params and not attached, so
        // it has no parent when added as a header.
        View shuffleParentView = getLayoutInflater().inflate(R.layout.head_view_shuffle, (ViewGroup) recyclerView.getParent(), false);
        shuffleParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!shuffling) {
                    if (songs != null && songs.size() > 0) {
                        playShuffled(songs);
                    }
                }
            }
        });
        return shuffleParentView;
    }

    /**
     * Picks a random start index in [0, size): with 50 songs nextInt(50) yields 0 to 49. Shuffle
     * mode is set before playAt so playback starts shuffled; callers ensure a non-empty list
     * because nextInt(0) throws.
     */
    private void playShuffled(List<Song> songs) {
        if (songs != null) {
            try {
                Random random = new Random();
                int position = random.nextInt(songs.size());
                PlayerController.setPlayMode(PlayerController.PLAY_MODE_SHUFFLE, null, 0);
                PlayerController.playAt(position, new ArrayList<>(songs));
                ((LibraryActivity) getActivity()).scheduleRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            int id = view.getId();
            // Only the popup_menu child view reacts; other child clicks are ignored.
            if (id == R.id.popup_menu) {
                showPopupMenu(view, position);
            }
        }
    };

    /**
     * Ignored until an adapter and RecyclerView exist, and when the requested mode is already
     * active.
     */
    public void setLayoutMode(int sceneNo) {
        if (adapter != null && recyclerView != null) {
            if (sceneNo != layoutMode) {
                applyLayoutMode(sceneNo);
            }
        }
    }

    private void applyLayoutMode(int newLayoutMode) {
        // With songs loaded, the new mode is saved, the adapter rebuilt with the matching item
        // layout and header, and the RecyclerView reattached.
        if (songs != null) {
            this.layoutMode = newLayoutMode;
            EqSettings.getInstance(getActivity()).setTrackLayoutMode(this.layoutMode);
            createAdapter(this.layoutMode);
            setupRecyclerView(this.layoutMode);
        } else {
            loadTracks(false);
        }
    }

    /**
     * Toggles one row, then reports the total song count so selection UI can compare the selected
     * count with it.
     */
    private void selectItem(int position) {
        if (adapter != null) {
            adapter.toggleSelection(position);
            adapter.notifySelectionChanged(false, songs == null ? 0 : songs.size());
        }
    }

    // After a short delay, either close the activity or refresh the list
    private void handleItemPlayed() {
        // 500 ms after a tap starts playback, either the activity closes or the list-notify
        // broadcast goes out, which this fragment's own ActionReceiver answers by redrawing all
        // rows.
        if (settings.isCloseOnPlay()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.list_notifiy.action"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    private void showPopupMenu(View view, int position) {
        // A new popup is built per tap; with this as listener, its actions return through
        // onSongMenuAction and onSongMenuDone.
        popupMenu = new TrackPopupMenu(getActivity(), 0, view);
        popupMenu.setData(position, songs);
        popupMenu.setListener(this);
        popupMenu.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here means a load finishing after the view is gone skips onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }

        if (positionButton != null) {
            positionButton.release();
            positionButton = null;
        }
    }

    /**
     * Handles three custom actions and AppActions.ACTION_RELOAD: a silent reload, a redraw of
     * every row, a redraw of one row for new artwork, and a reload that only runs once an adapter
     * exists.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.recent.fragment.action")) {
                    loadTracks(false);
                } else if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.list_notifiy.action")) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.track_artwork_item_notify")) {
                    if (adapter != null) {
                        // The extra is a position in songs, so the header count is added to reach
                        // the adapter row: with the shuffle header present, artwork_position 4
                        // redraws row 5; a missing extra gives -1 and is ignored.
                        int position = intent.getIntExtra("artwork_position", -1);
                        if (position >= 0) {
                            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                        }
                    }
                } else if (intent.getAction().equals(AppActions.ACTION_RELOAD)) {
                    if (adapter != null) {
                        loadTracks(false);
                    }
                }
            }
        }
    }
}
