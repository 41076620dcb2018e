/*
 * Shows a two-column grid of downloadable skins for one page type and applies the skin the user
 * taps. The page type and a lazy-load flag come from the arguments bundle; when lazy loading is
 * off, onCreateView starts loading at once, otherwise a caller must invoke loadData. Loading
 * starts a SkinDownloadTask with this fragment as its listener, and onSkinsLoaded copies the
 * result into the list the adapter already holds. A tap stores the skin id, broadcasts the change
 * and finishes the host activity, while onDestroyView cancels any task and clears the loaded flag
 * so a recreated view loads again.
 */
package fenvaro.music.player.fragment.skin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import fenvaro.music.player.adapter.SkinListAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.skin.listener.SkinListListener;
import fenvaro.music.player.skin.net.MySkinEntity;
import fenvaro.music.player.skin.net.SkinDownloadTask;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.NetworkUtils;
import fenvaro.music.player.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import musicplayer.equalizer.bassbooster.theme.R;

public class SkinListFragment extends Fragment implements SkinListListener {
    public static final String TAG = "a";

    /**
     * Selects the fetch path: 0 requires a network connection first, 1 fetches without that check,
     * and any other value loads nothing while loaded still becomes true.
     */
    private int pageType = 0;

    private RecyclerView recyclerView;

    private List<MySkinEntity> skinList;
    private SkinListAdapter adapter;

    private ProgressBar progressBar;
    private TextView netTipView;

    private boolean lazyLoadGo = true;

    private SkinDownloadTask downloadTask;

    private boolean loaded = false;


    /**
     * The bundle keys written here must match the ones readArguments reads, including the spelling
     * "lzyLoadGo".
     */
    public static SkinListFragment newInstance(int type, boolean lazyLoadGo) {
        SkinListFragment fragment = new SkinListFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", type);
        args.putBoolean("lzyLoadGo", lazyLoadGo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are built before arguments are read because readArguments may call loadData at
        // once, which needs the adapter and progressBar to exist.
        View root = initViews(inflater);
        readArguments();
        return root;
    }


    private View initViews(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_skin_list, null);

        recyclerView = root.findViewById(R.id.recylerview);
        progressBar = root.findViewById(R.id.progress);
        netTipView = root.findViewById(R.id.net_tip);

        setupRecyclerView();
        return root;
    }

    private void setupRecyclerView() {
        // This list instance is shared with the adapter; updateSkinList refills it in place rather
        // than replacing it, so the adapter sees new items after notifyDataSetChanged.
        skinList = new ArrayList<>();
        adapter = new SkinListAdapter(R.layout.item_skin, skinList);
        adapter.setHasStableIds(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Requires an arguments bundle, which newInstance supplies; a missing lzyLoadGo key reads
        // as false, which triggers an immediate load.
        lazyLoadGo = args.getBoolean("lzyLoadGo");
        pageType = args.getInt("pageType");
        if (!lazyLoadGo) {
            loadData();
        }
    }

    public void loadData() {
        // The loaded flag makes repeated calls start only one fetch and bind the click listener
        // once. resetLoadState, or page 0 finding no connection, clears it so the next call loads
        // again.
        if (!loaded) {
            loaded = true;
            refreshData();
            bindClickListeners();
        }
    }

    private void refreshData() {
        loadByPageType(false);
    }

    private void loadByPageType(boolean anotherSource) {
        if (pageType == 0) {
            loadSkinsForType0(anotherSource);
        } else if (pageType == 1) {
            loadSkinsForType1(anotherSource);
        }
    }

    private void bindClickListeners() {
        adapter.setOnItemClickListener(itemClickListener);
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Guards against an empty data list before indexing it by position.
            if (adapter.getData() != null && adapter.getData().size() > 0) {
                MySkinEntity skin = (MySkinEntity) adapter.getData().get(position);
                applySkin(skin);
            }
        }
    };

    /**
     * Marks the skin as changed, stores its id in the application and in EqSettings, broadcasts
     * ACTION_SKIN_CHANGED, logs an analytics event such as "use_skin_3" for id 3, then closes the
     * activity. Any exception, including one from a null activity after detach, is swallowed, so
     * the steps before it stay applied.
     */
    public void applySkin(MySkinEntity skin) {
        try {
            if (skin != null) {
                BaseApplication.skinChanged = true;
                BaseApplication.setSkinId(skin.getId());
                EqSettings.getInstance(getActivity()).saveSkinId(skin.getId());
                getActivity().sendBroadcast(new Intent(AppActions.ACTION_SKIN_CHANGED));
                MobclickAgent.onEvent(getActivity(), "use_skin_" + skin.getId());
                getActivity().finish();
            } else {
                ToastUtils.show(getActivity(), R.string.error);
            }
        } catch (Exception e) {
        }
    }


    private void loadSkinsForType1(boolean anotherSource) {
        fetchSkins();
    }

    public void loadSkinsForType0(boolean anotherSource) {
        fetchSkins();
    }


    private void fetchSkins() {

        // Only the first page needs the network; show the tip when offline
        if (!NetworkUtils.isConnected(getActivity()) && pageType == 0) {
            setTipVisible(true);
            loaded = false;
            return;
        }
        setTipVisible(false);
        // A still-running earlier task is cancelled first, so two fetches for this page never run
        // at once.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        downloadTask = new SkinDownloadTask(pageType);
        // Each fetch runs on a newly created cached thread pool.
        downloadTask.executeOnExecutor(Executors.newCachedThreadPool());
        downloadTask.setListener(this);
        // Stays visible until onSkinsLoaded hides it.
        progressBar.setVisibility(View.VISIBLE);
    }


    public void setTipVisible(boolean visible) {
        if (netTipView != null) {
            netTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSkinsLoaded(List<MySkinEntity> mySkinEntityList) {
        progressBar.setVisibility(View.GONE);
        updateSkinList(mySkinEntityList);
    }

    private void updateSkinList(List<MySkinEntity> mySkinEntityList) {
        // A null or empty result leaves the current grid unchanged, though the progress bar has
        // already been hidden.
        if (mySkinEntityList != null && mySkinEntityList.size() > 0) {
            if (skinList == null) {
                skinList = new ArrayList<>();
            }
            skinList.clear();
            skinList.addAll(mySkinEntityList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps a finished task from calling back into a view that no longer
        // exists.
        resetLoadState();
    }


    public SkinListAdapter getAdapter() {
        return adapter;
    }

    private void resetLoadState() {
        loaded = false;
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }
}
