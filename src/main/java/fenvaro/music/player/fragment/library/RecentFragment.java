/*
 * Loads songs through SongLoader.loadRecentSongs on a background AsyncTask and shows them in a
 * RecyclerView, either as a two-column grid or as a list. onCreateView reads the stored view mode,
 * binds the views, starts the first load and registers a broadcast receiver. When a load finishes,
 * setSongs fills the shared songs list, builds the adapter on the first load, and wires it into
 * the RecyclerView. The same songs list is read by the click handlers, the popup menu and the
 * shuffle header. onDestroyView cancels any pending load, drops the adapter and unregisters the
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
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.ListDividerDecoration;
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
 * Shows all songs, the last added first, filtered by BaseApplication.durationFilter, as a
 * two-column grid or as a list with a shuffle header.
 */
public class RecentFragment extends BaseFragment implements PlaybackStateListener, SongEventListener {
    private View rootView;
    /**
     * Mode 1 means list; 0 and any other value fall through to the grid layout in both
     * createAdapter and setupRecyclerView.
     */
    private int viewMode = 0;
    /**
     * Assigned directly on the first non-empty load; later loads clear and refill this same
     * instance instead of replacing it.
     */
    public List<Song> songs;
    /**
     * Only the most recently started task is tracked here; starting a new one forgets the old
     * reference.
     */
    private LoadSongsTask loadTask;
    private TrackPopupMenu popupMenu;
    private SongChangeReceiver songChangeReceiver;
    public TrackAdapter trackAdapter;
    FastScrollRecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Set by onStateChanged; while true, taps on the shuffle header do nothing.
     */
    private boolean shuffleEnabled = false;
    private View shuffleHeaderView;
    private EqSettings preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied here.
        rootView = inflater.inflate(R.layout.recyclerview, null);
        viewMode = EqSettings.getInstance(getActivity()).getTrackViewMode();
        bindViews();
        // Runs after bindViews so the progress bar and preferences already exist when the task's
        // callbacks and click handlers use them.
        reload();
        registerSongChangeReceiver();
        return rootView;
    }

    private void registerSongChangeReceiver() {
        songChangeReceiver = new SongChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Each of these three actions gets its own branch in SongChangeReceiver.onReceive.
        intentFilter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.recent.fragment.action");
        intentFilter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.list_notifiy.action");
        intentFilter.addAction("musicplayer.equalizer.bassbooster.theme.recent_artwork_item_notify");
        getActivity().registerReceiver(songChangeReceiver, intentFilter);
    }


    @Override
    public void reload() {
        reloadSongs();
    }



    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // All item animations are zeroed and change animations turned off, so notifyItemChanged
        // and notifyDataSetChanged from broadcasts redraw rows without fading; the cast below
        // assumes the default SimpleItemAnimator.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        progressBar = rootView.findViewById(R.id.progressbar);

        // Read later by closeOrNotifyPlayer to choose between closing the activity and sending a
        // list refresh broadcast.
        preferences = new EqSettings(getActivity());
    }


    private void reloadSongs() {
        loadSongs(true);
    }

    public void loadSongs(boolean displayProgress) {
        // Only a RUNNING task is cancelled; a cancelled AsyncTask calls onCancelled instead of
        // onPostExecute, so its stale list is never delivered.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadSongsTask(displayProgress);
        // Each call creates a new cached thread pool to run the task on.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void setSongs(List<Song> songs) {
        // A null or empty result is ignored: the previous list and adapter stay as they are, and
        // if the first load is empty, no adapter is ever created.
        if (songs != null && songs.size() > 0) {
            if (this.songs != null) {
                this.songs.clear();
                this.songs.addAll(songs);
            } else {
                this.songs = songs;
            }
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        // The adapter is built only once; later loads reuse it, with the refilled list, and only
        // rerun setupRecyclerView.
        if (trackAdapter == null) {
            createAdapter(viewMode);
        }
        setupRecyclerView(viewMode);
    }


    private void createAdapter(int viewMode) {
        trackAdapter = null;
        int layoutResId;
        // Example: mode 1 gives item_default; mode 0, or a value such as 2, gives
        // item_default_grid.
        if (viewMode == 0) {
            layoutResId = R.layout.item_default_grid;
        } else if (viewMode == 1) {
            layoutResId = R.layout.item_default;
        } else {
            layoutResId = R.layout.item_default_grid;
        }
        trackAdapter = new TrackAdapter(layoutResId, songs, 2, 0, viewMode);
        trackAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        trackAdapter.isFirstOnly(false);
        trackAdapter.setHasStableIds(true);
        // The shuffle header is only shown in list mode
        if (viewMode == 1 && trackAdapter.getHeaderLayoutCount() == 0
                && songs != null && songs.size() > 0) {
            // The header is built only if the adapter has none yet and there is at least one song.
            shuffleHeaderView = createShuffleHeader();
            if (shuffleHeaderView != null) {
                trackAdapter.addHeaderView(shuffleHeaderView);
            }
        } else {
            // Also reached in list mode when there are no songs, so an empty list shows no shuffle
            // header.
            trackAdapter.removeAllHeaderView();
        }
    }

    private View createShuffleHeader() {
        View headerView = null;
        try {
            // Inflating against the RecyclerView's parent with attachToRoot false gives correct
            // layout params without attaching the view; any failure leaves the result null.
            headerView = getLayoutInflater().inflate(R.layout.head_view_shuffle, (ViewGroup) recyclerView.getParent(), false);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!shuffleEnabled) {
                        // Guards playShuffled, whose nextInt(size) would throw on an empty list.
                        if (songs != null && songs.size() > 0) {
                            playShuffled(songs);
                        }
                    }
                }
            });
        } catch (Exception ignore) {
        }
        return headerView;
    }

    private void setupRecyclerView(int viewMode) {
        // Nothing to bind until both the view and a first non-empty load exist.
        if (recyclerView == null || trackAdapter == null) {
            return;
        }
        // Listeners are set again on every call because createAdapter may have replaced the
        // adapter.
        trackAdapter.setOnItemClickListener(itemClickListener);
        trackAdapter.setOnItemChildClickListener(itemChildClickListener);
        trackAdapter.setOnSelectionModeListener(this);
        recyclerView.setAdapter(trackAdapter);

        // List mode adds a divider decoration once; grid mode uses two columns and strips every
        // decoration.
        if (viewMode == 1) {
            // A new layout manager is set on each call, so scroll position is not carried across.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Without this count check, every refresh in list mode would stack another divider.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), ListDividerDecoration.VERTICAL));
            }
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            try {
                int count = recyclerView.getItemDecorationCount();
                // Removing from the highest index down keeps the lower indices valid while
                // decorations are removed.
                for (int i = count - 1; i >= 0; i--) {
                    recyclerView.removeItemDecorationAt(i);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void onViewModeChanged(int viewMode) {
        // Ignored until the first adapter exists, and when the requested mode is already active.
        if (trackAdapter == null || recyclerView == null || viewMode == this.viewMode) {
            return;
        }
        switchViewMode(viewMode);
    }

    private void switchViewMode(int viewMode) {
        // If no songs have loaded yet, the requested mode is neither applied nor saved; only a
        // reload without the spinner is started.
        if (songs != null) {
            this.viewMode = viewMode;
            EqSettings.getInstance(getActivity()).setTrackViewMode(this.viewMode);
            createAdapter(this.viewMode);
            setupRecyclerView(this.viewMode);
        } else {
            loadSongs(false);
        }
    }


    private void playShuffled(List<Song> songs) {
        if (songs != null) {
            try {
                // Picks a random start index; for example, with 10 songs, nextInt returns 0 to 9.
                int position = new Random().nextInt(songs.size());
                PlayerController.setPlayMode(PlayerController.PLAY_MODE_SHUFFLE, null, 0);
                // A copy is passed, so later clear and addAll calls on songs do not change the
                // queue handed to the player.
                PlayerController.playAt(position, new ArrayList<>(songs));
                ((LibraryActivity) getActivity()).scheduleRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // In selection mode a tap toggles the row instead of starting playback.
            if (!PlayerController.isSelectionMode()) {
                // Passes a copy of the current list so later reloads leave the new queue
                // untouched.
                PlayerController.playAt(position, new ArrayList<>(songs));
                closeOrNotifyPlayer();
            } else {
                updateSelection(position);
            }
        }
    };

    private void updateSelection(int position) {
        if (trackAdapter == null) {
            return;
        }
        trackAdapter.toggleSelection(position);
        // Passes the total song count, 0 when nothing is loaded, with the selection change.
        trackAdapter.notifySelectionChanged(false, songs == null ? 0 : songs.size());
    }


    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the popup_menu child opens the menu; other child clicks are ignored.
            if (view.getId() == R.id.popup_menu) {
                showPopupMenu(view, position);
            }
        }
    };

    private void closeOrNotifyPlayer() {
        // Both branches wait 500 ms and check getActivity() again, since the fragment may be detached by the
        // time the runnable runs.
        if (preferences.isCloseOnPlay()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.list_notifiy.action"));
                    }
                }
            }, 500);
        }
    }

    private void showPopupMenu(View view, int position) {
        // A new popup is built for each tap, bound to the tapped position and the shared songs
        // list.
        popupMenu = new TrackPopupMenu(getActivity(), 1, view);
        popupMenu.setData(position, songs);
        // This fragment receives the menu callbacks, so edits come back through onSongUpdated and
        // the playlist and action methods below.
        popupMenu.setListener(this);
        popupMenu.show();
    }

    @Override
    public void onSongUpdated(Song song) {
        // Updates the player's copy of the song first, then reloads the list without showing the
        // spinner.
        PlayerController.updateSong(getActivity(), song);
        loadSongs(false);
        if (song != null) {
            // Detail, notification and widget refresh broadcasts go out only when the edited song
            // is the one currently playing.
            if (PlayerController.getCurrentSong() != null && song.id == PlayerController.getCurrentSong().getId()) {
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.detail_update_page"));
                    AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.notify_notification"));
                    AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_widget"));
                }
            }
        }
    }

    @Override
    public void addToPlaylist(long songId) {
        PlayerController.addToPlaylist(getActivity(), songId);
    }

    @Override
    public void onSongAddedToPlaylist(long playlistId, int action) {
        // Passes the chosen playlist and action through, with a fixed source value of 1.
        ActionUtils.handleItemAction(getActivity(), playlistId, action, 1);
    }

    @Override
    public void onSongMenuAction(int optionID, long id, int position, String title) {
        ActionUtils.handleMenuAction(getActivity(), optionID, id, position, title);
    }

    @Override
    public void onSongMenuDone(int optionID, long id, int position, String title) {
        // Applies the finished menu action directly to the adapter's rows.
        ActionUtils.handleAdapterAction(trackAdapter, optionID, id);
    }

    @Override
    public void onStateChanged(boolean enabled) {
        // When shuffle turns on, the header is hidden; when it turns off, the header is shown
        // again.
        this.shuffleEnabled = enabled;
        updateShuffleHeader(!shuffleEnabled);
    }


    public void updateShuffleHeader(boolean reveal) {
        // Item animation is off while the header is added or removed; the delayed runnable below
        // sets it back to 300.
        trackAdapter.setDuration(0);
        if (reveal) {
            // These are the same conditions createAdapter uses, so at most one shuffle header
            // exists, and only in list mode.
            if (viewMode == 1 && trackAdapter.getHeaderLayoutCount() == 0
                    && songs != null && songs.size() > 0) {
                shuffleHeaderView = createShuffleHeader();
                // Detaches the view from any parent it still has before it is added as a header.
                ViewParent viewParent = shuffleHeaderView.getParent();
                if (viewParent != null) {
                    ViewGroup viewGroup = (ViewGroup) viewParent;
                    viewGroup.removeAllViews();
                }
                trackAdapter.addHeaderView(shuffleHeaderView);
            }
        } else {
            // Removes the header view most recently created by this fragment.
            trackAdapter.removeHeaderView(shuffleHeaderView);
        }
        // Restore the item animation once the header change is done
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The adapter is set to null in onDestroyView, so this check lets the delayed
                // runnable run harmlessly after the view is gone.
                if (trackAdapter != null) {
                    trackAdapter.setDuration(300);
                }
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps a late result from calling setSongs on a destroyed view.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (trackAdapter != null) {
            trackAdapter = null;
        }
        // Pairs with the registration done in onCreateView; the field is cleared so it is
        // unregistered only once.
        if (songChangeReceiver != null) {
            getActivity().unregisterReceiver(songChangeReceiver);
            songChangeReceiver = null;
        }
    }

    /**
     * Loads the song list off the main thread; the constructor flag controls only whether the
     * spinner appears when loading starts.
     */
    private final class LoadSongsTask extends AsyncTask<Void, Void, List<Song>> {
        private boolean showProgress;

        public LoadSongsTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected List<Song> doInBackground(Void... params) {
            // BaseApplication.durationFilter is read when the task runs, so a changed filter takes
            // effect on the next load.
            List<Song> songs = SongLoader.loadRecentSongs(AppUtils.getAppContext(), BaseApplication.durationFilter);
            // Holds the background thread 500 ms after loading, so every result arrives at least
            // that late.
            SystemClock.sleep(500);
            return songs;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown only when requested, but every completed load that was not
            // cancelled hides it.
            if (progressBar != null && showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            super.onPostExecute(songs);
            onSongsLoaded(songs);
        }

        protected void onSongsLoaded(List<Song> songs) {
            if (!isCancelled()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Marked as loaded before setSongs, even when the result is empty and setSongs
                // ignores it.
                loaded = true;
                setSongs(songs);
            }
        }
    }

    /**
     * Maps each of the three registered actions to a full reload, a full redraw, or a single-row
     * redraw.
     */
    private class SongChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.recent.fragment.action")) {
                // Reloads without showing the spinner.
                loadSongs(false);
            } else if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.list_notifiy.action")) {
                if (trackAdapter != null) {
                    trackAdapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("musicplayer.equalizer.bassbooster.theme.recent_artwork_item_notify")) {
                if (trackAdapter != null) {
                    // A missing extra defaults to -1 and is ignored.
                    int position = intent.getIntExtra("artwork_position", -1);
                    if (position >= 0) {
                        // Shifts by the header count; for example, position 3 becomes adapter row
                        // 4 in list mode with the shuffle header, and stays 3 in grid mode.
                        trackAdapter.notifyItemChanged(position + trackAdapter.getHeaderLayoutCount());
                    }
                }
            }
        }
    }

}
