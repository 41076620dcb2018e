/*
 * Runs the media library screen, which has a tabbed ViewPager of library pages and a FrameLayout
 * that holds a detail page over them. Toolbar clicks pass through sortTab, setGridLayout,
 * setListLayout and dispatchSelectAction into dispatchMenu. dispatchMenu finds the visible
 * fragment through currentFragment, saves any new sort order in SortSettings, and calls that
 * fragment's reload, layout or selection method. Multi-select mode is driven by broadcasts that
 * ActionReceiver handles: one swaps the default title for the select title, and another refreshes
 * the selected count. The selection itself lives in PlayerController statics, which are reset on
 * create and on destroy. onActivityResult saves a picked artwork path for the target recorded
 * earlier by setArtworkTarget, then broadcasts updates.
 */
package fenvaro.music.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import fenvaro.music.player.listener.ShuffleCallback;
import fenvaro.music.player.listener.TitleClickListener;
import fenvaro.music.player.listener.TitleListener;
import fenvaro.music.player.adapter.TrackAdapter;
import fenvaro.music.player.adapter.TabPagerAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.db.FavoriteStore;
import fenvaro.music.player.fragment.library.AlbumFragment;
import fenvaro.music.player.fragment.library.ArtistFragment;
import fenvaro.music.player.fragment.library.CutterFragment;
import fenvaro.music.player.fragment.library.FragmentFactory;
import fenvaro.music.player.fragment.library.GenresFragment;
import fenvaro.music.player.fragment.library.PlainListFragment;
import fenvaro.music.player.fragment.library.PlaylistFragment;
import fenvaro.music.player.fragment.library.AlbumSongsFragment;
import fenvaro.music.player.fragment.library.SongFragment;
import fenvaro.music.player.fragment.library.SongListFragment;
import fenvaro.music.player.fragment.library.TrackListFragment;
import fenvaro.music.player.fragment.library.RecentFragment;
import fenvaro.music.player.fragment.library.AllSongsFragment;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.skin.gift.GiftHelper;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.UiVisibilityHelper;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.widget.AnimFab;
import fenvaro.music.player.widget.DeepDefaultTitle;
import fenvaro.music.player.widget.DeepSelectTitle;
import fenvaro.music.player.widget.NoScrollTabLayout;
import fenvaro.music.player.widget.NoScrollViewPager;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.LibraryConfig;
import fenvaro.musiclibrary.music.utils.PlaylistUtils;
import fenvaro.musiclibrary.music.utils.SortSettings;

import musicplayer.equalizer.bassbooster.theme.R;

import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.utils.ScreenUtils;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

/**
 *
 * @desc 界面：媒体库音乐列表页面
 */
public class LibraryActivity extends AnimationActivity implements TitleListener, ShuffleCallback {
    /**
     * Tab titles read from a string array in initViewPager and handed to the pager adapter.
     */
    private String[] pageTitle;
    /**
     * Id of the playlist whose detail page is in selection mode, or 0 when the page is not a
     * playlist detail. ActionReceiver sets it, and the remove dialog reads it to choose between
     * the favorites store and playlist removal.
     */
    private long playlistId = 0L;

    /**
     * Themed background image, loaded in initToolBar and released in onDestroy.
     */
    private ImageView imageView;

    /**
     * Pager for the library tabs. uiVisibility toggles its scrolling through setScroll.
     */
    private NoScrollViewPager viewpager;
    private TabPagerAdapter tab_pager_adapter;

    private NoScrollTabLayout tabs;
    /**
     * Default toolbar, set INVISIBLE while the select title is shown. It is public, so other
     * classes can reach it directly.
     */
    public DeepDefaultTitle defualt_title;
    /**
     * Container for detail pages shown over the pager. A child count of 0 means no detail page is
     * open. currentFragment, uiVisibility and cutMark all branch on this.
     */
    private FrameLayout fragment;
    /**
     * Shuffle button. updatePageIndicator moves it with each page change.
     */
    private AnimFab fab;
    /**
     * Title bar for selection mode. It stays null until initSelectTitle binds it on first use.
     */
    private DeepSelectTitle select_title;

    /**
     * Receiver for the selection, playlist and exit broadcasts. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private ActionReceiver actionReceiver;

    private MaterialSearchView searchView;
    /**
     * Settings singleton that keeps the last library tab. saveArtwork builds its own EqSettings
     * instance instead of using this field.
     */
    private EqSettings eqSettings;
    /**
     * View whose bottom padding follows system UI visibility changes.
     */
    private View bottomControl;
    /**
     * Container for the banner shown by loadAD.
     */
    private LinearLayout adlayout;

    // 刷新标志
    private boolean isPlaylistRefresh = false;

    // picture update data
    private long artwork_id = -1L;
    /**
     * Together with artwork_id and artwork_position, this names the artwork a system image pick
     * will be saved for. A value of -1 means no target. setArtworkTarget fills all three, and
     * clearArtworkState resets only the id and the position.
     */
    private int artwork_type = -1;
    private int artwork_position = -1;

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent always goes through handleIntent with page 5, so the pager switches to tab
        // index 5 and the cutter opens if the intent asks for it.
        super.onNewIntent(intent);
        if (intent != null) handleIntent(intent, 5);
    }

    /**
     * Opens the cutter browser when the intent carries fromCutter=true, and returns that flag. If
     * the fragment container already holds exactly one child view, popBackStack() is
     * called before the cutter is shown.
     */
    private boolean cutMark(Intent intent) {
        boolean fromCutter = false;
        if (intent != null) {
            fromCutter = intent.getBooleanExtra("fromCutter", false);
            if (fromCutter) {
                if (fragment != null && fragment.getChildCount() == 1)
                    getSupportFragmentManager().popBackStack();
                // Drops the last character of cutterPath, so a path of length 12 yields its first
                // 11 characters. An empty cutterPath would make substring throw, because the end
                // index would be -1.
                String browsePath = LibraryConfig.cutterPath.substring(0, LibraryConfig.cutterPath.length() - 1);
                // Runs after any popBackStack, so the cutter replaces an open detail page instead
                // of stacking on it.
                CutterFragment.show(this, null, browsePath, "Music Cutter");
            }
        }
        return fromCutter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LibraryConfig is initialised before the layout and intent handling, because cutMark
        // reads LibraryConfig.cutterPath during initViewPager.
        LibraryConfig.init(this);
        // 刘海屏适配
        if (BaseApplication.notchScreen && BaseApplication.notchFitEnabled) {
            // 获取Window属性
            Window window = getWindow();
            // The short-edges cutout mode exists only from API 28 (P), so older devices skip it
            // even on a notch screen with fitting enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 设置取值布局模式
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        if (BaseApplication.currentTheme == BaseApplication.THEME_2) {
            // THEME_2 asks for light status and navigation bars, so the system draws dark icons
            // over its light background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // The setup order matters. eqSettings must exist before initViewPager reads the saved
        // page. bindWidget must run before the other steps, because they use its views.
        // addListener attaches the page listener only after the first page has been set.
        setContentView(R.layout.activity_library);
        // get system setting
        eqSettings = EqSettings.getInstance(this);
        // widget bind
        bindWidget();
        // load AD
        loadAD();
        // 初始化ToolBar
        initToolBar();
        // 初始化ViewPager
        initViewPager();
        // 添加监听
        addListener();
        // register
        registerBoradCastReceiver();
        // reset player status
        resetPlayerStatus();
    }

    /**
     * 重置多选状态
     */
    private void resetPlayerStatus() {
        // Selection state lives in PlayerController statics, so clearing it on create and destroy
        // keeps one library session's selection out of the next.
        PlayerController.setSelectMode(false);
        PlayerController.clearSelection();
    }

    private void bindWidget() {
        defualt_title = findViewById(R.id.defualt_title);
        imageView = findViewById(R.id.library_bg);
        viewpager = findViewById(R.id.viewpager);
        fab = findViewById(R.id.fab);
        tabs = findViewById(R.id.tabs);
        fragment = findViewById(R.id.fragment);
        adlayout = findViewById(R.id.adlayout);
        bottomControl = findViewById(R.id.bottomcontrol);
        searchView = this.findViewById(R.id.search_view);
        // The activity itself is the play-dismiss listener, so onPlayDismissed closes the library
        // when search reports playback.
        searchView.setSubmitOnClick(true);
        // add play action listener
        searchView.setPlayDismissListener(this);
    }

    private void loadAD() {
        // Shows a banner ad inside adlayout.
        AdHelper.getInstance().showBanner(this, adlayout);
    }

    private void initToolBar() {
        defualt_title.setHomeIcon(false);
        defualt_title.setMutilIcon(true);
        defualt_title.setSort(0);
        defualt_title.setTitleText(AppUtils.getString(R.string.librarys));
        defualt_title.setMenuIcon(true);//设置是否显示MenuIcon
        defualt_title.setTitleBackgroundColor(AppUtils.getColor(R.color.library_title_backgroud_color));//设置标题栏背景
        defualt_title.setExtraIcons(true, true);
        // The fab needs the fragment manager. Its shuffle callback is attached later in
        // addListener.
        fab.setImageDrawable(AppUtils.getDrawable(R.drawable.add_ic02_shuffle));
        fab.setFragmentManager(getSupportFragmentManager());


        //按主题设置背景图
        if (BaseApplication.currentTheme == BaseApplication.THEME_1) {
            // THEME_1, THEME_2 and THEME_4 use home_bg, THEME_3 uses sidebar_bg and THEME_5 uses
            // home_bg2. Any other theme value loads no image, but CENTER_CROP is still applied.
            ImageLoader.loadResource(R.drawable.home_bg, imageView);
        } else if (BaseApplication.currentTheme == BaseApplication.THEME_2) {
            ImageLoader.loadResource(R.drawable.home_bg, imageView);
        } else if (BaseApplication.currentTheme == BaseApplication.THEME_3) {
            ImageLoader.loadResource(R.drawable.sidebar_bg, imageView);
        } else if (BaseApplication.currentTheme == BaseApplication.THEME_4) {
            ImageLoader.loadResource(R.drawable.home_bg, imageView);
        } else if (BaseApplication.currentTheme == BaseApplication.THEME_5) {
            ImageLoader.loadResource(R.drawable.home_bg2, imageView);
        }
        //把图使用CENTER_CROP效果
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    @Override
    protected void onResume() {
        // The visibility listener is registered again on every resume, not once in onCreate.
        super.onResume();

        // mark padding
        registerUiVisibilityListener();
    }

    private void registerUiVisibilityListener() {
        UiVisibilityHelper.listen(this, new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only a visibility value of exactly 1 gives the navigation bar height as padding.
                // Any other value, for example 0 or 1 combined with other flags, gives 5dp.
                if (visibility == 0x00000001) {
                    applyBottomPadding(BaseApplication.navigationBarHeight);
                } else {
                    applyBottomPadding(ScreenUtils.dp2px(LibraryActivity.this, 5));
                }
            }
        });
    }

    private void applyBottomPadding(int bottom) {
        // The null check covers callbacks that arrive after onDestroy has cleared bottomControl.
        // Left, top and right padding are kept, and only the bottom changes.
        if (this.bottomControl != null)
            this.bottomControl.setPadding(bottomControl.getPaddingLeft(), this.bottomControl.getPaddingTop(), bottomControl.getPaddingRight(), bottom);
    }

    private void initViewPager() {
        pageTitle = AppUtils.getStringArray(R.array.lybrary_tab_names);
        //必须写tabs.setupWithViewPager(mViewPager);才能实现Tab和viewpager的联动
        tabs.setupWithViewPager(viewpager);
        tab_pager_adapter = new TabPagerAdapter(getSupportFragmentManager());
        tab_pager_adapter.setTitles(pageTitle);
        viewpager.setAdapter(tab_pager_adapter);
        // Keeps up to six pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewpager.setOffscreenPageLimit(6);
        // Restores the tab saved by onPageSelected on the last visit.
        int prePage = eqSettings.getLibraryPage();
        // handle intent
        handleIntent(this.getIntent(), prePage);
    }

    private void handleIntent(Intent intent, int prePage) {
        // from cutter
        cutMark(intent);
        // During onCreate the page listener is not attached yet, and setCurrentItem on the current
        // page fires nothing. The explicit updatePageIndicator call is therefore what moves the
        // fab and title. The cutter check runs first and does not stop page selection.
        if (viewpager != null)
            viewpager.setCurrentItem(prePage);
        // update page indicator
        updatePageIndicator(prePage);
    }

    private void addListener() {
        // Each sort callback passes a fixed index: A-Z is 0, Z-A is 1, album 2, artist 3, duration
        // 4, year 5, song count 6 and album count 7. dispatchMenu maps these to sort strings
        // differently for each fragment type.
        TitleClickListener titleClickListener = new TitleClickListener() {
            @Override
            public void onBackClick() {
                LibraryActivity.this.finish();
            }

            @Override
            public void onEqualizerClick() {
                super.onEqualizerClick();
                openEqualizer();
            }

            @Override
            public void onSearchClick() {
                super.onSearchClick();
                LibraryActivity.this.openSearch();
            }

            @Override
            public void onMultiSelectClick() {
                super.onMultiSelectClick();
                // The multi-select button cancels any selection (index 0). It then refreshes the
                // count with listSize 0, which always reports not all selected.
                dispatchSelectAction(0);
                updateSelectionCount(false, 0);
            }

            @Override
            public void onSortAzClick() {
                super.onSortAzClick();
                sortTab(0);
            }

            @Override
            public void onSortZaClick() {
                super.onSortZaClick();
                sortTab(1);
            }

            @Override
            public void onSortAlbumClick() {
                super.onSortAlbumClick();
                sortTab(2);
            }

            @Override
            public void onSortArtistClick() {
                super.onSortArtistClick();
                sortTab(3);
            }

            @Override
            public void onSortDurationClick() {
                super.onSortDurationClick();
                sortTab(4);
            }

            @Override
            public void onSortYearClick() {
                super.onSortYearClick();
                sortTab(5);
            }

            @Override
            public void onSortSongCountClick() {
                super.onSortSongCountClick();
                sortTab(6);
            }

            @Override
            public void onSortAlbumCountClick() {
                super.onSortAlbumCountClick();
                sortTab(7);
            }

            @Override
            public void onGridClick() {
                super.onGridClick();
                setGridLayout();
            }

            @Override
            public void onListClick() {
                super.onListClick();
                setListLayout();
            }

            /**
             * 礼物按钮点击事件
             *
             * @param v
             */
            @Override
            public void onGiftClick(GiftSwitchView v) {
                super.onGiftClick(v);
                GiftHelper.showGift(LibraryActivity.this, v);

            }
        };
        // Besides the click listener, the default title gets the gift toolbar setup. The pager
        // gets the page listener and the fab gets this activity as its shuffle callback.
        defualt_title.setTitleOnClickListener(titleClickListener);
        defualt_title.setUpToolbarGift(this);
        viewpager.setOnPageChangeListener(pageChangeListener);
        fab.setShaffleCallBack(this);
    }

    private void updateSelectTitle(boolean isClickTitleToSelectAll, boolean isPlaylistDetail) {
        // Binds the select title first, so this also works before any count update has run.
        initSelectTitle();
        if (select_title != null) {
            select_title.setSelectMode(isClickTitleToSelectAll, isPlaylistDetail);
        }
    }

    private void initSelectTitle() {
        // Runs once per activity. Later calls reuse the bound view and its listener.
        if (select_title == null) {
            select_title = findViewById(R.id.select_title);
            // Asks the select title to add the status bar height.
            select_title.setAddStatusHeight(true);
            TitleClickListener titleClickListener = new TitleClickListener() {
                @Override
                public void onBackClick() {
                    // The back arrow in selection mode cancels the selection (index 0) and does
                    // not close the screen.
                    dispatchSelectAction(0);
                }

                @Override
                public void onSelectAllClick() {
                    super.onSelectAllClick();
                    dispatchSelectAction(1);
                }

                @Override
                public void onPlayClick() {
                    super.onPlayClick();
                    playSelection();
                }

                @Override
                public void onAddToQueueClick() {
                    super.onAddToQueueClick();
                    queueSelection();
                }

                @Override
                public void onAddToPlaylistClick() {
                    super.onAddToPlaylistClick();
                    showAddToPlaylistDialog();

                }

                @Override
                public void onRemoveClick() {
                    super.onRemoveClick();
                    showRemoveDialog();
                }
            };
            select_title.setSelectTitleOnClickListener(titleClickListener);
        }
    }

    /**
     * 播放选中歌曲
     */
    private void playSelection() {
        // Selection mode ends only when playSongs reports success. Otherwise the selection stays,
        // so the user can retry.
        boolean isPlaySelection = PlayerController.playSongs(PlayerController.getSelectedSongs());
        if (isPlaySelection) {
            dispatchSelectAction(0);
        }
    }

    /**
     * 队列歌曲
     */
    private void queueSelection() {
        // Selection is not cleared here. The flag makes the next playlist-fragment broadcast
        // cancel selection once, in ActionReceiver.
        isPlaylistRefresh = true;
        PlayerController.addToPlaylist(LibraryActivity.this, PlayerController.getSelectedSongs());
    }

    /**
     * 显示选择的歌曲到播放列表
     */
    private void showAddToPlaylistDialog() {
        // An empty or null selection shows a toast and opens no dialog.
        if (PlayerController.getSelectedSongs() == null || PlayerController.getSelectedSongs().size() <= 0) {
            ToastUtils.showToast(AppUtils.getAppContext(), AppUtils.getString(R.string.please_select_track));
            return;
        }
        // The dialog gets the ids of the selected songs. When a song update is reported, selection
        // mode ends.
        long[] ids = PlayerController.getSongIds(PlayerController.getSelectedSongs());
        PlaylistUtils.showAddToPlaylistDialog(this, getString(R.string.mutil_track), ids, AppUtils.getColor(R.color.colorAccent), AppUtils.getColor(R.color.color_bbb), AppUtils.getColor(R.color.white), new SongEventListener() {
            @Override
            public void onSongUpdated(Song mp3Song) {
                dispatchSelectAction(0);
            }

            @Override
            public void addToPlaylist(long playlistId) {
                // Adds the current selection through PlayerController. The other three callbacks
                // do nothing.
                PlayerController.addToPlaylist(LibraryActivity.this, PlayerController.getSelectedSongs());
            }

            @Override
            public void onSongMenuAction(int index, long trackId, int percent, String title) {

            }

            @Override
            public void onSongAddedToPlaylist(long playlistId, int number) {

            }

            @Override
            public void onSongMenuDone(int index, long trackId, int percent, String title) {

            }
        });
    }

    /**
     * 显示删除对话框
     */
    private void showRemoveDialog() {
        // Same guard as the add dialog: no selection means a toast and no dialog.
        if (PlayerController.getSelectedSongs() == null || PlayerController.getSelectedSongs().size() <= 0) {
            ToastUtils.showToast(AppUtils.getAppContext(), AppUtils.getString(R.string.please_select_track));
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.remove_song_tips)
                .titleColor(AppUtils.getColor(R.color.white))
                .content(getString(R.string.remove_song_tip) + " " + getString(R.string.mutil_remove_track) + " ?")
                .backgroundColor(AppUtils.getColor(R.color.color_bbb))
                .contentColor(AppUtils.getColor(R.color.white))
                .positiveText(getString(R.string.remove))
                .negativeText(getString(R.string.cancel))
                .positiveColor(AppUtils.getColor(R.color.colorAccent))
                .negativeColor(AppUtils.getColor(R.color.colorAccent))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        FavoriteStore favoriteStore = FavoriteStore.getInstance(LibraryActivity.this);
                        // Ids are read when the user confirms, so they match the selection at that
                        // moment.
                        long[] ids = PlayerController.getSongIds(PlayerController.getSelectedSongs());
                        for (int i = 0; i < ids.length; i++) {
                            // 1000 为收藏列表
                            if (playlistId == SongListFragment.FAVORITES_ID) {
                                favoriteStore.remove(ids[i]);
                            } else {
                                // Any id other than the favorites id is treated as a playlist id.
                                // That id comes from the last select_track_to_updata_ui broadcast.
                                PlaylistUtils.removeFromPlaylist(LibraryActivity.this, ids[i], playlistId);
                            }
                        }
                        // Tells the detail page that its rows changed, so it can reload.
                        sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.playlist_detail_remove_notify"));
                        // the main screen's favourite button follows
                        if (playlistId == SongListFragment.FAVORITES_ID) sendBroadcast(new Intent(AppActions.ACTION_QUEUE_ADDED).putExtra("favorite_opption", true));
                        // Both dialog buttons end selection mode. The positive one first removes
                        // the songs and broadcasts the change.
                        dispatchSelectAction(0);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        dispatchSelectAction(0);
                    }
                })
                .show();
    }


    /**
     * onPageSelected moves the fab and title to the new page and saves it for the
     * next launch. The other two callbacks do nothing.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updatePageIndicator(position);
            // save current tab position
            eqSettings.setLibraryPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * 排序
     *
     * @param index
     */
    public void sortTab(int index) {
        // menuType 1 means sort. The index is one of the sort codes listed in addListener.
        dispatchMenu(1, index);
    }

    /**
     * Tab切换到列表显示
     */
    public void setListLayout() {
        // Layout index 1 is list, 0 is grid, as the pages keep their layout mode.
        dispatchMenu(2, 1);
    }

    /**
     * Tab切换到网格显示
     */
    public void setGridLayout() {
        // The grid layout is layout index 0.
        dispatchMenu(2, 0);
    }

    /**
     * 分发事件到Fragment层
     *
     * @param menuType 0 选择，1 排序，2 布局
     * @param index
     */
    private void dispatchMenu(int menuType, int index) {
        // Branches are tried in order and the first match wins. RecentFragment matches only on
        // page 0 and AllSongsFragment only on page 1. Every other type matches by class alone,
        // whether it is a tab page or a detail page. With no fragment, nothing happens. Example:
        // Duration on the all-songs tab calls sortTab(4), then dispatchMenu(1, 4), then
        // setTrackSort("duration DESC"), then loadTracks(false).
        int pageIndex = viewpager.getCurrentItem();
        Fragment fragment = currentFragment();
        if (fragment != null && pageIndex == 0 && fragment instanceof RecentFragment) {
            // The recent page handles only selection and layout. A sort request reaches it but
            // changes nothing.
            RecentFragment recentFragment = (RecentFragment) fragment;
            if (menuType == 0) {
                if (recentFragment.trackAdapter != null) {
                    if (index == 0)
                        recentFragment.trackAdapter.resetSelect(false, 0L);
                    else if (index == 1)
                        recentFragment.trackAdapter.selectAll();
                }
            } else if (menuType == 2) {
                recentFragment.onViewModeChanged(index);
            }
        } else if (fragment != null && pageIndex == 1 && fragment instanceof AllSongsFragment) {
            AllSongsFragment allSongsFragment = (AllSongsFragment) fragment;
            if (menuType == 0) {
                if (allSongsFragment.adapter != null) {
                    if (index == 0)
                        allSongsFragment.adapter.resetSelect(false, 0L);
                    else if (index == 1)
                        allSongsFragment.adapter.selectAll();
                }
            } else if (menuType == 1) {
                // Each sort string is stored before the reload. A, Z, album and artist sort
                // ascending, while duration and year sort with DESC, newest or longest first.
                if (index == 0) {
                    SortSettings.getInstance(this).setTrackSort("title_key");
                } else if (index == 1) {
                    SortSettings.getInstance(this).setTrackSort("title_key DESC");
                } else if (index == 2) {
                    SortSettings.getInstance(this).setTrackSort("album");
                } else if (index == 3) {
                    SortSettings.getInstance(this).setTrackSort("artist");
                } else if (index == 4) {
                    SortSettings.getInstance(this).setTrackSort("duration DESC");
                } else if (index == 5) {
                    SortSettings.getInstance(this).setTrackSort("year DESC");
                }
                // Runs for any sort index. An index with no matching string, for example 6,
                // reloads with the stored order unchanged.
                allSongsFragment.loadTracks(false);
            } else if (menuType == 2) {
                allSongsFragment.setLayoutMode(index);
            }
        } else if (fragment != null && fragment instanceof ArtistFragment) {
            ArtistFragment artistFragment = (ArtistFragment) fragment;
            // Artists support A-Z, Z-A, track count (6) and album count (7). Selection and layout
            // requests do nothing here.
            if (menuType == 1) {
                if (index == 0) {
                    SortSettings.getInstance(this).setArtistSort("artist_key");
                } else if (index == 1) {
                    SortSettings.getInstance(this).setArtistSort("artist_key DESC");
                } else if (index == 6) {
                    SortSettings.getInstance(this).setArtistSort("number_of_tracks DESC");
                } else if (index == 7) {
                    SortSettings.getInstance(this).setArtistSort("number_of_albums DESC");
                }
                // Indexes 2 to 5 set nothing, so the artists reload in their current order.
                artistFragment.loadArtists(false);
            }
        } else if (fragment != null && fragment instanceof AlbumFragment) {
            AlbumFragment albumFragment = (AlbumFragment) fragment;
            // Album index 5 sorts by the earliest year (minyear), 3 by artist and 6 by song count.
            // 2 and 4 only reload.
            if (menuType == 1) {
                if (index == 0) {
                    SortSettings.getInstance(this).setAlbumSort("album_key");
                } else if (index == 1) {
                    SortSettings.getInstance(this).setAlbumSort("album_key DESC");
                } else if (index == 5) {
                    SortSettings.getInstance(this).setAlbumSort("minyear DESC");
                } else if (index == 3) {
                    SortSettings.getInstance(this).setAlbumSort("artist");
                } else if (index == 6) {
                    SortSettings.getInstance(this).setAlbumSort("numsongs DESC");
                }
                albumFragment.loadAlbums(false);
            } else if (menuType == 2) {
                albumFragment.setLayoutMode(index);
            }
        } else if (fragment != null && fragment instanceof GenresFragment) {
            GenresFragment genresFragment = (GenresFragment) fragment;
            // Genres sort by name only, so indexes other than 0 and 1 reload without a change.
            if (menuType == 1) {
                if (index == 0) {
                    SortSettings.getInstance(this).setGenreSort("name");
                } else if (index == 1) {
                    SortSettings.getInstance(this).setGenreSort("name DESC");
                }
                genresFragment.loadGenres(false);
            } else if (menuType == 2) {
                genresFragment.onLayoutModeChanged(index);
            }
        } else if (fragment != null && fragment instanceof PlainListFragment) {
            PlainListFragment plainListFragment = (PlainListFragment) fragment;
            // This page reacts only to layout changes.
            if (menuType == 2) {
                plainListFragment.switchLayout(index);
            }
        } else if (fragment != null && fragment instanceof PlaylistFragment) {
            PlaylistFragment playlistFragment = (PlaylistFragment) fragment;
            // Playlists sort by name only, like genres.
            if (menuType == 1) {
                if (index == 0) {
                    SortSettings.getInstance(this).setPlaylistSort("name");
                } else if (index == 1) {
                    SortSettings.getInstance(this).setPlaylistSort("name DESC");
                }
                playlistFragment.loadPlaylists(false);
            } else if (menuType == 2) {
                playlistFragment.onLayoutModeChanged(index);
            }
        } else if (fragment != null && fragment instanceof SongListFragment) {
            SongListFragment songListFragment = (SongListFragment) fragment;
            // Unlike the recent and all-songs pages, any non-zero index selects all here.
            if (menuType == 0) {
                if (songListFragment.adapter != null) {
                    if (index == 0)
                        songListFragment.adapter.resetSelect(false, 0L);
                    else songListFragment.adapter.selectAll();
                }
            } else if (menuType == 1) {
                // Song lists accept A-Z, Z-A, duration and year. Album (2) and artist (3) only
                // refresh.
                if (index == 0) {
                    SortSettings.getInstance(this).setSongListSort("title_key");
                } else if (index == 1) {
                    SortSettings.getInstance(this).setSongListSort("title_key DESC");
                } else if (index == 4) {
                    SortSettings.getInstance(this).setSongListSort("duration DESC");
                } else if (index == 5) {
                    SortSettings.getInstance(this).setSongListSort("year DESC");
                }
                songListFragment.refreshData(false);
            } else if (menuType == 2) {
                songListFragment.switchLayout(index);
            }
        } else if (fragment != null && fragment instanceof TrackListFragment) {
            TrackListFragment trackListFragment = (TrackListFragment) fragment;
            // Same selection rule as the song list: 0 clears and any other index selects all.
            if (menuType == 0) {
                if (trackListFragment.adapter != null) {
                    if (index == 0)
                        trackListFragment.adapter.resetSelect(false, 0L);
                    else trackListFragment.adapter.selectAll();
                }
            } else if (menuType == 1) {
                if (index == 0) {
                    SortSettings.getInstance(this).setTrackListSort("title_key");
                } else if (index == 1) {
                    SortSettings.getInstance(this).setTrackListSort("title_key DESC");
                } else if (index == 2) {
                    SortSettings.getInstance(this).setTrackListSort("album");
                } else if (index == 3) {
                    SortSettings.getInstance(this).setTrackListSort("artist");
                } else if (index == 4) {
                    SortSettings.getInstance(this).setTrackListSort("duration DESC");
                } else if (index == 5) {
                    SortSettings.getInstance(this).setTrackListSort("year DESC");
                }
                trackListFragment.refreshData(false);
            } else if (menuType == 2) {
                trackListFragment.switchLayout(index);
            }
        } else if (fragment != null && fragment instanceof AlbumSongsFragment) {
            AlbumSongsFragment albumSongsFragment = (AlbumSongsFragment) fragment;
            if (menuType == 0) {
                // Clearing here passes true and the adapter's own list id to resetSelect, where
                // the earlier branches pass false and 0. The adapter must be a TrackAdapter for
                // either action to run.
                if (albumSongsFragment.adapter != null && albumSongsFragment.adapter instanceof TrackAdapter) {
                    if (index == 0)
                        albumSongsFragment.adapter.resetSelect(true, albumSongsFragment.adapter.getListId());
                    else albumSongsFragment.adapter.selectAll();
                }
            } else if (menuType == 1) {
                // Album tracks take the same six sort codes as the all-songs tab, stored under the
                // album-track key.
                if (index == 0) {
                    SortSettings.getInstance(this).setAlbumTrackSort("title_key");
                } else if (index == 1) {
                    SortSettings.getInstance(this).setAlbumTrackSort("title_key DESC");
                } else if (index == 2) {
                    SortSettings.getInstance(this).setAlbumTrackSort("album");
                } else if (index == 3) {
                    SortSettings.getInstance(this).setAlbumTrackSort("artist");
                } else if (index == 4) {
                    SortSettings.getInstance(this).setAlbumTrackSort("duration DESC");
                } else if (index == 5) {
                    SortSettings.getInstance(this).setAlbumTrackSort("year DESC");
                }
                albumSongsFragment.refreshData(false);
            } else if (menuType == 2) {
                albumSongsFragment.switchLayout(index);
            }
        } else if (fragment != null && fragment instanceof SongFragment) {
            SongFragment songFragment = (SongFragment) fragment;
            if (menuType == 0) {
                // Same id-keeping clear as the album-songs branch, for SongFragment's adapter.
                if (songFragment.adapter != null && songFragment.adapter instanceof TrackAdapter) {
                    if (index == 0)
                        songFragment.adapter.resetSelect(true, songFragment.adapter.getListId());
                    else songFragment.adapter.selectAll();
                }
            } else if (menuType == 1) {
                // The same six codes again, stored under the song key before refreshData.
                if (index == 0) {
                    SortSettings.getInstance(this).setSongSort("title_key");
                } else if (index == 1) {
                    SortSettings.getInstance(this).setSongSort("title_key DESC");
                } else if (index == 2) {
                    SortSettings.getInstance(this).setSongSort("album");
                } else if (index == 3) {
                    SortSettings.getInstance(this).setSongSort("artist");
                } else if (index == 4) {
                    SortSettings.getInstance(this).setSongSort("duration DESC");
                } else if (index == 5) {
                    SortSettings.getInstance(this).setSongSort("year DESC");
                }
                songFragment.refreshData(false);
            } else if (menuType == 2) {
                songFragment.switchLayout(index);
            }
        }
    }

    public Fragment currentFragment() {
        // With no detail page open, the fragment comes from FragmentFactory's cache, keyed by the
        // pager's current index. It is null if that cache is null. Otherwise the detail fragment
        // in the container is used. Both views must still be bound, so this cannot run after
        // onDestroy.
        if (fragment.getChildCount() == 0) {
            int currentViewPage = viewpager.getCurrentItem();
            return (FragmentFactory.fragmentCache != null) ? FragmentFactory.fragmentCache.get(currentViewPage) : null;
        } else {
            return getSupportFragmentManager().findFragmentById(R.id.fragment);
        }
    }

    /**
     * 打开查找
     */
    private void openSearch() {
        showSearchView();
    }

    /**
     * 打开歌曲查找
     */
    private void showSearchView() {
        // Opens the search overlay on the search view bound in bindWidget.
        searchView.showSearch();
    }

    private void openEqualizer() {
        // Opens the equalizer screen on top of the library.
        Intent intent = new Intent(this, EQActivity.class);
        startActivity(intent);
    }


    /**
     * 延迟刷新列表，或关闭页面
     */
    public void scheduleRefresh() {
        // The Handler is created on the calling thread. The 500ms delay lets playback start before
        // acting. The close-on-play setting is read when the runnable runs, not when it is
        // scheduled.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (EqSettings.getInstance(LibraryActivity.this).isCloseOnPlay()) {
                    finish();
                } else {
                    // Without close-on-play, the two broadcasts ask the list and detail pages to
                    // reload.
                    sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.list_notifiy.action"));
                    sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.detail_list_notifiy.action"));
                }
            }
        }, 500L);
    }

    /**
     * 更新Fab位置
     *
     * @param position
     */
    private void updatePageIndicator(int position) {
        // Null checks let this run safely from handleIntent or the page listener, even after
        // onDestroy has cleared the views.
        if (null != fab) {
            fab.setCurrentPosition(position);
        }
        if (null != defualt_title) {
            defualt_title.setViewPagerPosition(position);
        }
    }

    @Override
    public void onPlayDismissed() {
        // Search reported playback, so the library screen closes.
        finish();
    }

    /**
     * 注册广播接收器
     */
    private void registerBoradCastReceiver() {
        // Four actions are handled: selection UI, selection count, playlist fragment refresh and
        // exit. The receiver stays registered from onCreate until onDestroy, including while
        // paused.
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bassbooster.theme.select_track_to_updata_num");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.select_track_to_updata_ui");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.playlist.fragment.action");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.WAKEUP.EXIT");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * @param isClickTitleToSelectAll 标题是否全选
     * @param listSize                列表大小
     */
    public void updateSelectionCount(boolean isClickTitleToSelectAll, int listSize) {
        // Nothing happens when the selection list is null. In title mode, anything but an empty
        // selection counts as all selected. Otherwise all must be selected and the list non-empty.
        // Examples: 3 of 10 gives false, 10 of 10 gives true, 0 of 0 gives false. The label reads
        // "selected(n)".
        if (PlayerController.getSelectedSongs() != null) {
            initSelectTitle();
            boolean allSelected = true;
            if (isClickTitleToSelectAll) {
                if (PlayerController.getSelectedSongs() != null && PlayerController.getSelectedSongs().size() == 0)
                    allSelected = false;
            } else if (PlayerController.getSelectedSongs() == null || PlayerController.getSelectedSongs().size() != listSize || listSize <= 0) {
                allSelected = false;
            }
            select_title.updateSelected(allSelected, AppUtils.getString(R.string.selected) + "(" + PlayerController.getSelectedSongs().size() + ")");
        }
    }

    /**
     * 控制UI显示
     *
     * @param isClickTitleToSelectAll
     * @param isPlaylistDetail
     */
    private void uiVisibility(boolean isClickTitleToSelectAll, boolean isPlaylistDetail) {
        // 锁定ViewPager
        if (viewpager != null)
            viewpager.setScroll(isClickTitleToSelectAll);
        // The flag goes to the pager and tab scrolling alike. A true flag also hides the tabs
        // (GONE) and makes the default title INVISIBLE, so it keeps its space.
        if (tabs != null) {
            // 锁定TabLayout
            tabs.setScroll(isClickTitleToSelectAll);
            // 隐藏TabLayout
            tabs.setVisibility(isClickTitleToSelectAll ? View.GONE : View.VISIBLE);
        }
        // With no detail page open, the fab moves to position 2 in selection mode and to 0 when it
        // ends, not back to the current page.
        if (fab != null && fragment != null && fragment.getChildCount() == 0)
            fab.setCurrentPosition(isClickTitleToSelectAll ? 2 : 0);
        // 初始化写选中标题
        updateSelectTitle(isClickTitleToSelectAll, isPlaylistDetail);
        // 隐藏DeepDefaultTitle
        if (defualt_title != null)
            defualt_title.setVisibility(isClickTitleToSelectAll ? View.INVISIBLE : View.VISIBLE);
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared as exact strings, and unknown ones are ignored.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("musicplayer.equalizer.bassbooster.theme.select_track_to_updata_ui")) {
                    if (intent != null) {
                        Bundle bundle = intent.getExtras();
                        // The bundle must carry extras. disPlaySelectTitle turns selection mode on
                        // or off.
                        boolean openDeep = bundle.getBoolean("disPlaySelectTitle");
                        boolean isPlaylistDetail = bundle.getBoolean("isPlaylistDetail");
                        // mark common detail page
                        playlistId = 0L;
                        // playlistId was just reset to 0, so a playlist id is only kept when the
                        // sender marks a playlist detail page.
                        if (isPlaylistDetail) playlistId = bundle.getLong("currentPlaylistId");
                        // ui visibility
                        uiVisibility(openDeep, isPlaylistDetail);
                    }
                } else if (action.equals("musicplayer.equalizer.bassbooster.theme.select_track_to_updata_num")) {
                    if (intent != null) {
                        boolean isClickTitleToSelectAll = intent.getBooleanExtra("isClickTitleToSelectAll", false);
                        // A missing listSize defaults to 0, which makes the non-title count report
                        // not all selected.
                        int listSize = intent.getIntExtra("listSize", 0);
                        updateSelectionCount(isClickTitleToSelectAll, listSize);
                    }
                } else if (action.equals("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.playlist.fragment.action")) {
                    // Only the first playlist refresh after queueSelection cancels selection. The
                    // flag is cleared so later refreshes leave it alone.
                    if (isPlaylistRefresh) {
                        dispatchSelectAction(0);
                        isPlaylistRefresh = false;
                    }
                } else if (action.equals("musicplayer.equalizer.bassbooster.theme.WAKEUP.EXIT")) {
                    // Broadcast-triggered exit of the library screen.
                    LibraryActivity.this.finish();
                }
            }
        }
    }

    /**
     * 选择操作：0 取消选择，1 全选
     *
     * @param index
     */
    private void dispatchSelectAction(int index) {
        // menuType 0 means selection: 0 clears and 1 selects all, with the per-fragment rules in
        // dispatchMenu.
        dispatchMenu(0, index);
    }

    @Override
    public void onBackPressed() {
        // 多选模式下返回关闭多选
        if (PlayerController.isSelectionMode()) {
            // In selection mode Back only cancels the selection. Otherwise PlayerController is
            // told the library is closing before the normal back handling.
            dispatchSelectAction(0);
        } else {
            PlayerController.onLibraryExit();
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistered first, so no broadcast reaches the cleared fields below.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        // reset
        resetPlayerStatus();
        // reset tag input status
        isPlaylistRefresh = false;
        // clear bind widget
        if (defualt_title != null) defualt_title = null;
        ImageLoader.release(imageView);
        // Views and the adapter are cleared after the image is released. The null checks in
        // applyBottomPadding and updatePageIndicator cover late callbacks.
        if (viewpager != null) viewpager = null;
        if (tab_pager_adapter != null) tab_pager_adapter = null;
        if (tabs != null) tabs = null;
        if (fragment != null) fragment = null;
        if (pageTitle != null) pageTitle = null;
        if (fab != null) fab = null;
        if (select_title != null) select_title = null;
        if (adlayout != null) adlayout = null;
        if (searchView != null) searchView = null;
        if (bottomControl != null) bottomControl = null;
    }

    /**
     * 设置图片来源
     *
     * @param artwork_type     图片类型
     * @param artwork_id       图片ID
     * @param artwork_position 图片位置
     */
    public void setArtworkTarget(int artwork_type, long artwork_id, int artwork_position) {
        // Recorded before an image is picked, so handlePickedImage knows which artwork to save
        // when the result returns.
        this.artwork_id = artwork_id;
        this.artwork_type = artwork_type;
        this.artwork_position = artwork_position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 1020 any result code is passed on, and handlePickedImage acts only on
        // RESULT_OK. Request 1021 is handled only with result code 1022.
        if (requestCode == 1020) {
            // 从系统选取图片
            handlePickedImage(resultCode, data);
        } else if (requestCode == 1021 && resultCode == 1022) {
            // 从页面选取图片
            handleArtworkResult(data);
        }
    }

    /**
     * 使用指定页面处理返回结果
     *
     * @param data
     */
    private void handleArtworkResult(Intent data) {
        if (data != null) {
            // These values come from the returned intent, not from the stored target fields.
            String path = data.getStringExtra("artwork_url");
            int artwork_type = data.getIntExtra("artwork_type", -1);
            long artwork_id = data.getLongExtra("artwork_id", -1L);
            int artwork_position = data.getIntExtra("artwork_position", -1);
            // Any of type, id or position missing (default -1), or an empty path, gives the
            // page_error toast and saves nothing. Example: a reply without artwork_position reads
            // -1 and is rejected.
            if (path.isEmpty() || artwork_type == -1 || artwork_id == -1L || artwork_position == -1) {
                ToastUtils.show(LibraryActivity.this, R.string.page_error);
                return;
            }
            saveArtwork(path, artwork_type, artwork_id, artwork_position);
        }
    }

    /**
     * 使用系统页面处理返回结果
     *
     * @param resultCode
     * @param data
     */
    private void handlePickedImage(int resultCode, Intent data) {
        // Any other result code leaves the stored target unchanged until the next
        // setArtworkTarget.
        if (resultCode == RESULT_OK) {
            Cursor cursor = null;
            try {
                Uri selectedImage = data.getData();
                // Reads the file path from the DATA column of the first row for the returned Uri.
                // Any exception is logged and told with the error toast, and the finally block
                // clears the target whether or not the save ran.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String path = cursor.getString(columnIndex);
                cursor.close();
                saveArtwork(path, artwork_type, artwork_id, artwork_position);
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastUtils.show(LibraryActivity.this, R.string.page_error);
                clearArtworkState();
            } finally {
                if (cursor != null) cursor.close();
                clearArtworkState();
            }
        }
    }

    /**
     * 保存指定图片
     *
     * @param path             路径
     * @param artwork_type     图片类型
     * @param artwork_id       图片ID
     * @param artwork_position 图片位置
     */
    private void saveArtwork(String path, int artwork_type, long artwork_id, int artwork_position) {
        EqSettings eqSettings = new EqSettings(this);
        // The path is stored under a key chosen by artwork type, plus the id. The broadcast then
        // uses that type's update action and carries the position.
        eqSettings.saveArtworkPath(ArtworkUtils.getPreferenceKey(artwork_type), artwork_id, path);
        Intent intent = new Intent(ArtworkUtils.getUpdateAction(artwork_type));
        intent.putExtra("artwork_position", artwork_position);
        sendBroadcast(intent);
        // update player artwork page and widget
        if (PlayerController.getCurrentSong() != null && artwork_id == PlayerController.getCurrentSong().albumId) {
            // Only when the id equals the current song's albumId are the player's artwork page and
            // the widget also told to refresh.
            sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.artwork_update_page"));
            sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_widget"));
        }
        // clear
        clearArtworkState();
    }

    /**
     * 清空图像设置状态
     */
    private void clearArtworkState() {
        // artwork_type is left as it was, and the next setArtworkTarget overwrites all three
        // fields.
        artwork_id = -1L;
        artwork_position = -1;
    }
}
