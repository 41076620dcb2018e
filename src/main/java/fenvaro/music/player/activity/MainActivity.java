/*
 * Runs the player's home screen. onCreate builds only the shell: the drawer, navigation view,
 * marquee and permission prompt. Once onServiceConnected fires, the skin layout is inflated and
 * bound, ads are set up, and the storage check either runs setupMainUi or leaves the permission
 * prompt showing. setupMainUi hands the saved queue, or the device's songs, to PlayerController,
 * restores the seek position, wires every button and pager, and registers one receiver through
 * which other components push changes back. Playback callbacks and that receiver converge on
 * updatePlayerUi, which shares flags such as lastPlayedId, needsPagerReset and fromEmptyList with
 * the album pager logic, while syncPlayerState writes player state back to PlaybackSettings and
 * PlaylistStore.
 */
package fenvaro.music.player.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.marquee.ExitHelper;
import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.melvebex.pagetransformerhelp.cardtransformer.BannerViewPager;
import com.umeng.analytics.MobclickAgent;

import fenvaro.music.player.listener.EqualizerListener;
import fenvaro.music.player.listener.ModeListener;
import fenvaro.music.player.listener.PlaybackListener;
import fenvaro.music.player.listener.PlaybackListenerAdapter;
import fenvaro.music.player.listener.PlayerListener;
import fenvaro.music.player.listener.PlaylistListener;
import fenvaro.music.player.listener.ThemeListener;
import fenvaro.music.player.listener.TitleClickListener;
import fenvaro.music.player.db.FavoriteStore;
import fenvaro.music.player.db.HistoryStore;
import fenvaro.music.player.db.PlaylistStore;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.dialog.AddPlaylistDialog;
import fenvaro.music.player.control.AdController;
import fenvaro.music.player.control.PlaybackEvents;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.skin.callback.SkinCallback;
import fenvaro.music.player.skin.VAMyTextView;
import fenvaro.music.player.skin.utils.SkinUtils;
import fenvaro.music.player.skin.manager.SkinManager;
import fenvaro.music.player.skin.net.SkinDownloader;
import fenvaro.music.player.skin.net.SkinInfo;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.ArtworkUtils;
import fenvaro.music.player.utils.DrawableTinter;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.FavoriteHelper;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.IntentUtils;
import fenvaro.music.player.utils.SkinViewIds;
import fenvaro.music.player.utils.UiVisibilityHelper;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.music.player.utils.ViewUtils;
import fenvaro.music.player.widget.AlbumArtViewPager;
import fenvaro.music.player.widget.DeepDefaultTitle;
import fenvaro.music.player.widget.MainViewPager;
import fenvaro.music.player.widget.RedPointView;
import fenvaro.music.player.widget.equalizer.EqualizerPopup;
import fenvaro.music.player.widget.equalizer.OptionPopupWindow;
import fenvaro.music.player.widget.equalizer.QueuePopup;
import fenvaro.music.player.widget.equalizer.SpeedPopup;
import fenvaro.music.player.widget.equalizer.ThemePopup;
import fenvaro.musiclibrary.music.callback.DialogCallback;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.dialog.ArtworkDialog;
import fenvaro.musiclibrary.music.localLyric.LocalLyricConfig;
import fenvaro.musiclibrary.music.permission.PermissionCallback;
import fenvaro.musiclibrary.music.permission.PermissionUtils;
import fenvaro.musiclibrary.music.utils.DialogUtils;
import fenvaro.musiclibrary.music.utils.LibraryInitializer;
import fenvaro.musiclibrary.music.utils.MediaUtils;
import fenvaro.musiclibrary.music.utils.PlaybackSettings;
import fenvaro.musiclibrary.music.utils.SongInfoHelper;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.view.PermissionRequestDetailView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import musicplayer.equalizer.bassbooster.theme.R;
import net.fenvaro.android.xmlparser.AppInfo;
import net.fenvaro.android.xmlparser.AppListListener;
import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.PromotionManager;
import net.fenvaro.android.xmlparser.RemoveAdsCallback;
import net.fenvaro.android.xmlparser.ads.AdCloseListener;
import net.fenvaro.android.xmlparser.ads.InterstitialManager;
import net.fenvaro.android.xmlparser.utils.ScreenUtils;
import net.fenvaro.android.xmlparser.utils.PromotionUtils;
import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;

import skin.support.content.res.SkinCompatResources;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements PlayerListener, PlaybackListener, ModeListener, PlaylistListener,
        EqualizerListener, ThemeListener, SkinCallback, PermissionCallback,
        PermissionRequestDetailView.OnAllowPermissionListener, AppListListener {
    private EqSettings prefs;
    /**
     * Saved playback state: loadPlayerData reads the song, progress, play mode and album art type
     * from it, and syncPlayerState writes them back.
     */
    private PlaybackSettings songSettings;
    private FavoriteStore favoriteStore;
    /**
     * The list handed to PlayerController.init and to playOrPause; it comes from PlaylistStore, or
     * from SongLoader when the store is empty.
     */
    private List<Song> songList;
    private EqualizerPopup soundEffectPopup;
    private QueuePopup queuePopup;
    private PlaylistStore playlistStore;
    private HistoryStore historyStore;
    private DrawerLayout drawerLayout;
    /**
     * Visible only in the placeholder state set by resetToDefaultSong; updatePlayerUi hides both
     * whenever a current song exists.
     */
    private VAMyTextView titleText, artistText;
    private TextView currentTimeText, totalTimeText;
    private SeekBar seekBar;

    private ImageView adFlagIcon;
    private TextView promotionText, badgeText;

    private ImageView libraryButton, addPlaylistButton, songInfoButton;
    /**
     * Main-thread handler for the 200 ms scroll-to-next and scroll-to-previous delays; onDestroy
     * drops its pending callbacks.
     */
    private Handler handler;

    private DeepDefaultTitle titleBar;

    /**
     * Set by resetToDefaultSong so that the next updatePlayerUi with a current song runs
     * refreshAfterSongChange even when the song id equals lastPlayedId; cleared right after that
     * run.
     */
    private boolean needsCoverRefresh = false;
    private ImageView playPauseButton, prevButton, nextButton, queueButton, playModeButton,
            speedButton, optionsButton, moreButton;
    private RelativeLayout playControlLayout, adLayout,
            navLibrary, navEqualizer, navWidget, navMarquee, navRemoveAds, navRateUs, navShare, navSettings,
            navRecommend;
    RelativeLayout playPageLayout;
    private ImageView headImage, backgroundImage, soundEffectButton, themeButton;
    private RedPointView redPointView;
    private long lastSongId;
    /**
     * sideMenuOpen follows the drawer toggle's open and close callbacks and decides what the back
     * button does first.
     */
    private boolean drawerOpen = false, sideMenuOpen = false;
    /**
     * Records that showRemoveAds paused playback, so that onDismissed undoes only a pause made
     * there.
     */
    private boolean wasPlayingBeforeAd = false;
    private View promotionLayout;
    private ImageView promotionIcon;

    private MaterialSearchView searchView;
    /**
     * Last bottom padding chosen by the system UI listener, kept so applyWindowInset can apply it
     * again when bindViews binds a new skin view.
     */
    private int navPadding = 0;
    private ViewGroup contentPadView;
    private SkinDownloader skinDownloader;
    private boolean activeInForeground = true;
    /**
     * Saved position loaded in loadPlayerData; restoreProgress applies it to the seek bar and, if
     * nothing is playing, to the player.
     */
    private int savedProgress;
    private TextView speedText;
    /**
     * False until onServiceConnected; while it is false, onSkinRequested shows a wait toast
     * instead of requesting storage permission.
     */
    private boolean skinReady = false;
    private SkinManager skinManager;
    private View skinLayout;

    private RelativeLayout seekBarContainer, searchContainer;
    private ImageView pageBackground, pageDot1, pageDot2, pageDot3;

    private ViewGroup bottomContainer;
    private ImageView[] pageDots;
    private ImageView favoriteIcon;
    private FavoriteHelper favoriteHelper;

    /**
     * Receives the progress messages of the controller's timer; loadPlayerData creates it before
     * the first timer start.
     */
    private ProgressHandler progressHandler;
    /**
     * setProgressTimer fills this pair, and every start or cancel passes it back to
     * PlayerController; both stay null until that callback runs.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    private AlbumArtViewPager albumArtPager;
    private MainViewPager mainPager;
    /**
     * True when the saved queue was empty or resetToDefaultSong ran; it makes
     * refreshAfterSongChange force album mode 0 and is cleared when setPagerCurrent performs a
     * pending page reset.
     */
    private boolean fromEmptyList = false;
    /**
     * Every setAlbumMode call sets this; the next setPagerCurrent consumes it by calling
     * resetPages once before moving to the current item.
     */
    private boolean needsPagerReset = false;
    /**
     * onRefreshRequested sets inSoundEffect, and wasInSoundEffect marks that album mode 1 is
     * active; updateAlbumMode moves between the two states on each song change.
     */
    private boolean inSoundEffect = false;
    private boolean wasInSoundEffect = false;

    private MarqueeSweepGradientView marqueeSweepView;
    private MarqueeSmallCircleView smallCircleView;
    private PermissionRequestDetailView permissionView;
    private int pendingCount = 0;
    private boolean pendingRefresh = false;

    /**
     * Id of the song drawn by the last updatePlayerUi pass, which tells a real track change from a
     * redraw of the same song. It starts at 0, so the first song with a nonzero id counts as new.
     */
    private long lastPlayedId = 0l;

    private boolean unusedFlag = false;

    /**
     * Registered on mainPager in bindClickListeners; keeps the top strip's alpha, the page dots,
     * the saved page index and the song info button in step with swipes.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With the alpha skin, page 0 fades the strip in as the user scrolls toward page 1: a
            // positionOffset of 0.5 gives (int)(0.5 * 255) = 127. Any other page or skin stays
            // fully opaque.
            if (position == 0 && BaseApplication.currentSkin == BaseApplication.SKIN_ALPHA) {
                pageBackground.getBackground().setAlpha((int) (positionOffset * 255.0F));
            } else {
                pageBackground.getBackground().setAlpha(255);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updatePageDots(position);
            // Saving the page here lets restorePagerPosition reopen it the next time bindViews
            // runs.
            EqSettings.getInstance(MainActivity.this).setMainPage(position);
            updateSongInfoButton(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Added to PlaybackEvents in bindClickListeners and removed in onDestroy; forwards start,
     * pause and stop to onPlayStarted and onPlayStopped.
     */
    private PlaybackListenerAdapter playbackAdapter = new PlaybackListenerAdapter() {
        @Override
        public void onStarted() {
            super.onStarted();
            onPlayStarted();
        }

        @Override
        public void onPaused() {
            super.onPaused();
            onPlayStopped();
        }

        @Override
        public void onStopped() {
            super.onStopped();
            onPlayStopped();
        }
    };

    /**
     * Writes the rating, truncated to an int, into the current song and keeps FavoriteStore in
     * step: a positive rating stores the song and zero removes it by id. Without a current song
     * nothing happens.
     */
    private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            Song song = PlayerController.getCurrentSong();
            if (song != null) {
                int favorite = (int) rating;
                song.setRating(favorite);
                if (rating > 0) {
                    favoriteStore.add(song);
                } else {
                    favoriteStore.remove(song.id);
                }
            }
        }
    };

    private ActionBarDrawerToggle drawerToggle;

    /**
     * Seeks only when the finger lifts, using the final progress, so dragging does not issue a
     * seek for each intermediate value.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            PlayerController.seekTo(seekBar.getProgress());
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Hiding the view also drops the reference, so after the first GONE any later VISIBLE call and
     * setupPermissionView do nothing.
     */
    private void setPermissionVisibility(int visibility) {
        if (permissionView != null) {
            permissionView.setVisibility(visibility);
        }
        if (visibility == View.GONE){
            permissionView =null;
        }
    }

    /**
     * Fills in the permission prompt's text, button label and background; has no effect once
     * setPermissionVisibility(View.GONE) has released the view.
     */
    private void setupPermissionView() {
        if (permissionView != null) {
            permissionView.setDetail(R.string.music_eq_lbl_alert_storage_permission_denied);
            permissionView.setAllowButtonText(R.string.music_eq_access_granted);
            permissionView.setViewBg(getResources().getDrawable(R.drawable.home_bg));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EqSettings.getInstance(this).isSplashSkinChosen()) {
            // The first start shows the skin chooser, which opens this screen again.
            startActivity(new Intent(this, SplashSkinActivity.class));
            finish();
            return;
        }
        // Window setup and the system UI listener come before setContentView; setBottomPadding
        // skips padding until bindViews sets contentPadView, so early callbacks only record
        // navPadding.
        ViewUtils.initWindow(this);
        setupSystemUiListener();

        // Stored on BaseApplication before any layout is built.
        BaseApplication.statusBarHeight = AppUtils.getStatusBarHeight(this);
        // For the dark skin, the LIGHT_* flags request dark status and navigation bar icons, and
        // the layout extends under the status bar.
        if (BaseApplication.currentSkin == BaseApplication.SKIN_DARK) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            );
        }

        // The promotion list reports back through onAppListLoaded and the skin update check
        // through onSkinDataLoaded; both callbacks null-check the title bar, which does not exist
        // until bindViews.
        LibraryInitializer.init(this);
        PromotionManager.loadAppList(this, this, "V2/MediaAppList.xml");
        PromotionManager.init(this);
        skinDownloader = new SkinDownloader();
        skinDownloader.checkUpdate(MainActivity.this, this);

        songSettings = PlaybackSettings.getInstance(this);
        prefs = new EqSettings(this);
        handler = new Handler();
        favoriteHelper = new FavoriteHelper(this);
        // Preloads interstitial ads before any of the open* methods calls showInterstitial.
        InterstitialManager.getInstance().preload(this, 4, false);

        // activity_empty supplies the drawer, the navigation view, the marquee, the permission
        // prompt and the play_page container; addSkinView later adds the skin layout into
        // play_page.
        setContentView(R.layout.activity_empty);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.nav_view);

        marqueeSweepView = findViewById(R.id.am_sweepView);
        playPageLayout = findViewById(R.id.play_page);

        // checkStoragePermission later shows this prompt, or setupMainUi hides and releases it.
        permissionView = findViewById(R.id.permissionRequestDetailView);
        permissionView.setAllowPermissionListener(this);
        ViewUtils.initMarquee(this);
        setupNavigation();

    }

    /**
     * Everything that needs SkinManager waits for this callback. The order matters: loadAdView
     * reads adLayout, and the permission check may start setupMainUi, both of which need the views
     * that addSkinView binds.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);
        skinReady = true;
        skinManager = SkinManager.getInstance(this);

        addSkinView();
        initBannerAndAds();
        setupPermissionView();
        //check permission
        checkStoragePermission();
    }

    /**
     * Binds the skin view's children into the fields, then inserts the view at index 0 so it sits
     * beneath the other play_page children; when createSkinView returns null, nothing is bound or
     * added.
     */
    private void addSkinView() {
        skinLayout = skinManager.createSkinView(this, BaseApplication.skinType);
        if (skinLayout != null) {
            bindViews(skinLayout);
            playPageLayout.addView(skinLayout, 0);
        }
    }

    /**
     * Runs after bindViews has filled the view fields, which loadPlayerData, initSkinViews and
     * bindClickListeners all dereference. It releases the permission prompt, loads the data,
     * styles and wires the views, and registers the receiver last.
     */
    private void setupMainUi() {
        SkinUtils.init(this, "bb");
        // bindViews normally creates the search view inside its container already; this branch
        // creates one only when none exists.
        if (searchView == null) {
            searchView = new MaterialSearchView(this);
        }
        setPermissionVisibility(View.GONE);
        searchView.setSubmitOnClick(true);
        sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_widget"));
        loadPlayerData();
        initSkinViews();
        bindClickListeners();
        loadFavoritesInBackground();
        registerActionReceiver();
    }

    private void onPlayStarted() {
    }

    private void onPlayStopped() {
    }

    /**
     * PlaybackActionReceiver.onReceive dispatches every action listed here; an action added to the
     * filter without a branch there is received and ignored.
     */
    private void registerActionReceiver() {
        actionReceiver = new PlaybackActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.state.action");
        filter.addAction("fenvaro.musiclibrary.music.utils.LyricUtils_UPDATE_REPLACE_LYRIC");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.notify_ui");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.clean_list");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.auto_ad_cancel");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.auto_ad_start");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.update_page");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.artwork_update_page");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.detail_update_page");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.remove_ad");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.filter_notify_list");
        filter.addAction(AppActions.ACTION_SKIN_CHANGED);
        filter.addAction("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.playlist.fragment.action");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.sound_effect_notify");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.sound_effect_notify_select");
        filter.addAction(AppActions.PLAY_STATE_RESTORED);
        filter.addAction("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.call_artwork");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.WAKEUP.EXIT");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.down_load_skin_success");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.onwindowfocuschanged");
        // From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering to this receiver; older versions register without a flag.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(actionReceiver, filter);
    }

    /**
     * Applies progress snapshots to the time labels and the seek bar. The weak application context
     * serves only as a liveness check; the views it updates are fields of the enclosing activity,
     * and each is null-checked because onDestroy clears them.
     */
    public class ProgressHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ProgressHandler(Context context) {
            contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef == null) {
                return;
            }

            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            // Only what == 1 is handled. Its bundle carries the formatted total and current times
            // under total and currentProgress and the seek position under progress. A negative
            // progress skips all three updates; a missing progress key reads as 0 and still
            // updates.
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    if (data != null) {
                        String totalTime = data.getString("total");
                        String currentTime = data.getString("currentProgress");
                        int seekBarProgress = data.getInt("progress");
                        if (seekBarProgress >= 0) {
                            if (totalTimeText != null) {
                                totalTimeText.setText(totalTime);
                            }
                            if (currentTimeText != null) {
                                currentTimeText.setText(currentTime);
                            }
                            if (seekBar != null) {
                                seekBar.setProgress(seekBarProgress);
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void setupNavigation() {
        LinearLayout bar = (LinearLayout) navigationView.getHeaderView(0);

        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        // The drawer takes 80% of the display width: on a 1080 px wide display, 0.8 * 1080 = 864
        // px.
        params.width = (int) (0.8 * display.getWidth());
        navigationView.setLayoutParams(params);

        navLibrary = bar.findViewById(R.id.nav_library);
        navEqualizer = bar.findViewById(R.id.nav_equalizer);
        navWidget = bar.findViewById(R.id.nav_widget);
        navMarquee = bar.findViewById(R.id.nav_marquee);
        navRemoveAds = bar.findViewById(R.id.nav_remove_ads);
        navRateUs = bar.findViewById(R.id.nav_rate_for_us);
        navShare = bar.findViewById(R.id.nav_share);
        navSettings = bar.findViewById(R.id.nav_setting);
        navRecommend = bar.findViewById(R.id.nav_recommend);
        smallCircleView = bar.findViewById(R.id.smallCircleView);
        ViewUtils.setupSmallCircle(this, smallCircleView);

        badgeText = bar.findViewById(R.id.tv_badge);
        // The recommend row is shown only when PromotionUtils reports gifts as enabled.
        navRecommend.setVisibility(PromotionUtils.isGiftEnabled(this) ? View.VISIBLE : View.GONE);
        redPointView = bar.findViewById(R.id.red_point);
        hideRedPoint();
        headImage = bar.findViewById(R.id.head_image);
        promotionLayout = bar.findViewById(R.id.promotion_play_icon_layout);
        promotionIcon = bar.findViewById(R.id.promotion_play_icon_layout_icon);
        promotionText = bar.findViewById(R.id.promotion_play_icon_layout_app_info);
        adFlagIcon = bar.findViewById(R.id.ad_flag);

        // The ad badge uses black or white artwork so it contrasts with the dark or light drawer.
        if (BaseApplication.currentSkin == BaseApplication.SKIN_DARK) {
            adFlagIcon.setImageResource(R.drawable.ad_black);
        } else {
            adFlagIcon.setImageResource(R.drawable.ad_white);
        }

        RelativeLayout.LayoutParams navLayoutParams = (RelativeLayout.LayoutParams) promotionLayout.getLayoutParams();
        navLayoutParams.topMargin = ScreenUtils.dp2px(this, 20);
        navLayoutParams.height = ScreenUtils.dp2px(this, 40);
        promotionLayout.setLayoutParams(navLayoutParams);
        // The promotion block is sized from the display density: at density 3.0, 20 becomes 60 px
        // for the icon's width, height and start margin, and the text starts 30 * 3 = 90 px in.
        RelativeLayout.LayoutParams lpPromotionIcon = (RelativeLayout.LayoutParams) promotionIcon.getLayoutParams();
        promotionIcon.getLayoutParams().width = (int) (getResources().getDisplayMetrics().density * 20);
        promotionIcon.getLayoutParams().height = (int) (getResources().getDisplayMetrics().density * 20);
        lpPromotionIcon.setMargins((int) (getResources().getDisplayMetrics().density * 20), 0, 0, 0);
        lpPromotionIcon.setMarginStart((int) (getResources().getDisplayMetrics().density * 20));
        promotionText.setTextSize(14);
        promotionText.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams lpPromotionTextInfo = (RelativeLayout.LayoutParams) promotionText.getLayoutParams();
        lpPromotionTextInfo.setMargins((int) (getResources().getDisplayMetrics().density * 30), 0, 0, 0);
        lpPromotionTextInfo.setMarginStart((int) (getResources().getDisplayMetrics().density * 30));
        applyNavTheme();
        headImage.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.sidebar_topimg));

    }

    /**
     * Re-reads the skin resources every time it runs (from setupNavigation, on each onResume and
     * before recreate), so a skin change restyles the drawer without rebinding it. A resource
     * failure is printed and skips the remaining steps.
     */
    private void applyNavTheme() {
        try {
            navigationView.setBackgroundDrawable(SkinCompatResources.getDrawable(this, R.drawable.sidebar_bg));
            // ColorStateList pairs states and colors by index: unchecked, then checked.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            };
            int[] colors = new int[]{
                    SkinCompatResources.getColor(this, R.color.menu_uncheck_color),
                    SkinCompatResources.getColor(this, R.color.menu_checked_color),
            };
            ColorStateList menuColors = new ColorStateList(states, colors);
            // Each sidebar icon is tinted with the two-entry state list, so checked and unchecked
            // rows get different colors.
            DrawableTinter.tint(getResources().getDrawable(R.drawable.sidebar_icon01_library), menuColors);
            DrawableTinter.tint(getResources().getDrawable(R.drawable.sidebar_icon04_equalizer), menuColors);
            DrawableTinter.tint(getResources().getDrawable(R.drawable.sidebar_icon09_widget), menuColors);
            DrawableTinter.tint(getResources().getDrawable(R.drawable.sidebar_ic_lamp), menuColors);
            DrawableTinter.tint(getResources().getDrawable(R.drawable.sidebar_icon05_remove_ad), menuColors);
            DrawableTinter.tint(getResources().getDrawable(R.drawable.sidebar_icon06_rate), menuColors);
            DrawableTinter.tint(getResources().getDrawable(R.drawable.sidebar_icon08_share), menuColors);
            DrawableTinter.tint(getResources().getDrawable(R.drawable.sidebar_icon07_settings), menuColors);
            DrawableTinter.tint(getResources().getDrawable(R.drawable.sidebar_icon10_ad), menuColors);
            promotionText.setTextColor(SkinCompatResources.getColor(this, R.color.menu_uncheck_color));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initBannerAndAds() {
        loadAdView();
        initBanner();
    }

    private void initBanner() {
    }

    private void loadAdView() {
        // Needs adLayout from bindViews, which is why onServiceConnected calls this only after
        // addSkinView.
        InterstitialManager.getInstance().showBanner(this, adLayout);
    }

    private void loadPlayerData() {
        // Restores state saved by syncPlayerState. The null checks below create each popup only
        // once, so repeated calls keep the existing popups.
        lastSongId = songSettings.getSongId();
        savedProgress = songSettings.getProgress();
        PlayerController.updatePlayModeIcon(songSettings.getPlayMode(), playModeButton, 1);

        if (queuePopup == null) {
            queuePopup = new QueuePopup(this);
            queuePopup.setPlaybackListener(this);
        }

        if (soundEffectPopup == null) {
            soundEffectPopup = new EqualizerPopup(this);
            soundEffectPopup.refresh();
            soundEffectPopup.setController(this);
        }

        if (optionPopup == null) {
            optionPopup = new OptionPopupWindow(this);
            optionPopup.setController(this);
        }

        playlistStore = PlaylistStore.getInstance(this);
        historyStore = HistoryStore.getInstance(this);
        // An empty saved queue makes the device's songs that pass the duration filter the list,
        // and raises fromEmptyList for the album pager.
        songList = playlistStore.getSongs();
        if (songList.size() <= 0) {
            fromEmptyList = true;
            songList = SongLoader.loadSongs(this, BaseApplication.durationFilter);
        }

        // The handler must exist before applyPlaylistData (the player may be playing already)
        // and restoreProgress start the timer that posts to it.
        progressHandler = new ProgressHandler(this);
        applyPlaylistData();

        restoreProgress();
        int currentType = songSettings.getAlbumArtType();
        albumArtPager.setCurrentType(currentType);
        favoriteStore = FavoriteStore.getInstance(this);
        // If the device scan also found nothing, the screen falls back to the placeholder song
        // state.
        if (songList.size() <= 0) {
            resetToDefaultSong();
        }
    }

    /**
     * Hands the list to PlayerController before drawing, because updatePlayerUi reads the current
     * song from the controller and returns early while none is set.
     */
    private void applyPlaylistData() {
        PlayerController.init(songSettings, songList, true);
        albumArtPager.setViewPagerData(new BannerViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        updatePlayerUi(true, true);
        refreshPlayerViews();
    }

    /**
     * Seeks only when idle, so a track that is already playing is not pulled back to the saved
     * position. restart true then starts the timer even while paused. Exceptions are swallowed.
     */
    private void restoreProgress() {
        try {
            seekBar.setProgress(savedProgress);
            if (!PlayerController.isPlaying()) {
                PlayerController.seekTo(savedProgress);
            }
            startProgressTimer(true);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on its own thread; failures are only printed.
     */
    private void loadFavoritesInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaUtils.createPlaylist(getApplicationContext(), getResources().getString(R.string.favorites));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        super.onPlayStateChanged(playing);
        updatePlayerUi(playing, true);
        ViewUtils.updateSweep(this, PlayerController.isPlaying(), marqueeSweepView);
    }

    @Override
    public void onAlbumReset() {
        super.onAlbumReset();
        if (albumArtPager != null) {
            albumArtPager.setCurrentItem(false);
        }
    }

    @Override
    public void onQueueChanged() {
        reloadQueuePopup();
        syncPlayerState();
    }


    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();
        inSoundEffect = true;
    }

    @Override
    public void onSongSelected(int position) {
        super.onSongSelected(position);
        if (needsPagerReset) {
            needsPagerReset = false;
        }
        // setAlbumMode schedules a page reset, which setPagerCurrent performs right away; the
        // third argument of updatePlayModeIcon is 2 here and 1 in loadPlayerData.
        setAlbumMode(0);
        setPagerCurrent(false);
        PlayerController.updatePlayModeIcon(position, playModeButton, 2);

    }

    @Override
    public void onPlaylistChanged() {
        super.onPlaylistChanged();
        refreshPlayerViews();
    }

    @Override
    public void onPageReset() {
        super.onPageReset();
        if (albumArtPager != null) {
            albumArtPager.setCurrentItem(false);
        }
    }

    /**
     * The flag reaches updatePlayerUi as updateHistory, and isNewTrack is always true, so
     * lastPlayedId alone decides whether the song changed. The ui.state broadcast passes false,
     * which redraws without writing history.
     */
    public void refreshPlayerUi(boolean isSameSong) {
        reloadQueuePopup();
        setAlbumMode(0);
        updatePlayerUi(true, isSameSong);
    }

    private void updatePlayerUi(boolean isNewTrack, boolean updateHistory) {
        Song track = PlayerController.getCurrentSong();
        // Nothing is drawn without a current song. resetToDefaultSong relies on this to keep its
        // placeholder texts, since it clears the song before calling here.
        if (track == null) {
            return;
        }

        // A real song replaces the placeholder title and artist with the album pager.
        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }
        if (artistText != null) {
            artistText.setVisibility(View.GONE);
        }
        if (albumArtPager != null) {
            albumArtPager.setVisibility(View.VISIBLE);
        }

        if (playPauseButton != null) {
            Drawable playIcon = PlayerController.isPlaying()
                    ? SkinCompatResources.getDrawable(this, R.drawable.home_button17_pause_selector)
                    : SkinCompatResources.getDrawable(this, R.drawable.home_button17_play_selector);
            playPauseButton.setImageDrawable(playIcon);
        }

        if (seekBar != null) {
            // The seek bar's maximum is the controller's duration rounded to an int, so progress
            // values and seekTo share the controller's units.
            seekBar.setMax((int) Math.round(PlayerController.getDuration()));
        }
        // With restart false, the timer runs only while playing and is cancelled otherwise.
        startProgressTimer(false);

        // An empty popup list is reloaded here, so the queue popup fills in once songs exist.
        if (queuePopup != null && queuePopup.getSongs().size() == 0) {
            reloadQueuePopup();
        }

        // Song change test: with lastPlayedId 5 and a new current id 7, isNewTrack true runs
        // refreshAfterSongChange, and a second call for id 7 skips it. needsCoverRefresh forces
        // one run even when the ids match.
        if ((isNewTrack && lastPlayedId != PlayerController.getCurrentSong().getId()) || needsCoverRefresh) {
            refreshAfterSongChange();
            needsCoverRefresh = false;
        }

        if (updateHistory) {
            saveHistoryAsync();
        }
        refreshCover();
        pendingRefresh = false;
        // Recorded last, so the next call compares against this song.
        lastPlayedId = PlayerController.getCurrentSong().getId();
    }

    /**
     * Asks FavoriteHelper to refresh once the favorite icon is bound.
     */
    private void refreshCover() {
        if (favoriteIcon != null && favoriteHelper != null) {
            favoriteHelper.refresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        activeInForeground = false;

    }

    @Override
    protected void onStart() {
        super.onStart();
        PromotionManager.onStart(this);
    }

    /**
     * Resume restyles the drawer, clears mainPageClosed, refreshes the promotion data when needed
     * and updates the title bar's gift badge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activeInForeground = true;
        applyNavTheme();
        BaseApplication.mainPageClosed = false;
        MobclickAgent.onResume(this);

        if (PromotionManager.needsRefresh()) {
            PromotionManager.refresh(this);
        }
        if (titleBar != null) {
            titleBar.setUpGiftBadgeActionViewResume(this);
        }
        // The system UI listener is installed again only after bindViews has set contentPadView.
        if (contentPadView != null) {
            setupSystemUiListener();
        }
        ViewUtils.resumeSweep(this, marqueeSweepView);
    }

    private void setupSystemUiListener() {
        UiVisibilityHelper.listen(this, new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A visibility of exactly 1 pads by the navigation bar height; every other value,
                // including 0, pads by 5 dp. navPadding records the choice for applyWindowInset.
                if (visibility == 1) {
                    navPadding = BaseApplication.navigationBarHeight;
                    setBottomPadding(BaseApplication.navigationBarHeight);
                } else {
                    navPadding = ScreenUtils.dp2px(MainActivity.this, 5);
                    setBottomPadding(ScreenUtils.dp2px(MainActivity.this, 5));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Adds the current song to history on a background thread. The song is read again inside the
     * thread, so it records whatever is current when the thread runs.
     */
    private void saveHistoryAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (historyStore != null && PlayerController.getCurrentSong() != null) {
                    historyStore.addHistory(PlayerController.getCurrentSong());
                }
            }
        }).start();
    }

    private class PlaybackActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are matched one after another; a null action is ignored, and several
            // branches are empty, which makes those actions no-ops here.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.state.action")) {
                    refreshPlayerUi(false);
                } else if ("fenvaro.musiclibrary.music.utils.LyricUtils_UPDATE_REPLACE_LYRIC".equals(action)) {

                } else if ("musicplayer.equalizer.bassbooster.theme.notify_ui".equals(action)) {
                    // restart true starts the progress timer even when the player is not playing.
                    startProgressTimer(true);
                } else if ("musicplayer.equalizer.bassbooster.theme.clean_list".equals(action)) {
                    resetToDefaultSong();
                } else if ("musicplayer.equalizer.bassbooster.theme.auto_ad_cancel".equals(action)) {

                } else if ("musicplayer.equalizer.bassbooster.theme.auto_ad_start".equals(action)) {

                } else if ("musicplayer.equalizer.bassbooster.theme.update_page".equals(action)) {
                    // Switches the album pager to mode 0, resets its pages once and reloads the
                    // queue popup; the detail_update_page branch does the same.
                    setAlbumMode(0);
                    setPagerCurrent(false);
                    reloadQueuePopup();
                } else if ("musicplayer.equalizer.bassbooster.theme.remove_ad".equals(action)) {
                    hideAdViews();
                } else if ("musicplayer.equalizer.bassbooster.theme.artwork_update_page".equals(action)) {

                } else if ("musicplayer.equalizer.bassbooster.theme.detail_update_page".equals(action)) {
                    setAlbumMode(0);
                    setPagerCurrent(false);
                    reloadQueuePopup();
                } else if ("musicplayer.equalizer.bassbooster.theme.filter_notify_list".equals(action)) {
                    filterSongList();
                } else if (AppActions.ACTION_SKIN_CHANGED.equals(action)) {
                    // recreateActivity applies the new skin by rebuilding the activity.
                    recreateActivity();
                } else if ("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.playlist.fragment.action".equals(action)) {
                    handleFavoriteIntent(intent);
                } else if ("musicplayer.equalizer.bassbooster.theme.sound_effect_notify".equals(action)) {
                    refreshSoundEffects();
                } else if ("musicplayer.equalizer.bassbooster.theme.sound_effect_notify_select".equals(action)) {
                    // A missing id arrives as -1, and a missing needToRefresh flag as true.
                    int effectId = intent.getIntExtra("id", -1);
                    boolean fromUser = intent.getBooleanExtra("needToRefresh", true);
                    applySoundEffect(effectId, fromUser);
                } else if (AppActions.PLAY_STATE_RESTORED.equals(action)) {
                    if (playPauseButton != null) {
                        // After 800 ms the marquee sweep is turned off and the play button is
                        // redrawn from the controller's state, while the settings flag is set at
                        // once. Nothing happens while the play button is unbound.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (marqueeSweepView != null) {
                                    ViewUtils.updateSweep(MainActivity.this, false, marqueeSweepView);
                                }
                                playPauseButton.setImageDrawable(PlayerController.isPlaying()
                                        ? SkinCompatResources.getDrawable(MainActivity.this, R.drawable.home_button17_pause_selector)
                                        : SkinCompatResources.getDrawable(MainActivity.this, R.drawable.home_button17_play_selector));
                            }
                        }, 800);

                        songSettings.setPlayStateChanged(true);
                    }
                } else if ("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val".equals(action)) {
                    updateSpeedLabel();
                } else if ("musicplayer.equalizer.bassbooster.theme.call_artwork".equals(action)) {
                    showArtworkDialog();
                } else if (action.equals("musicplayer.equalizer.bassbooster.theme.WAKEUP.EXIT")) {
                    finish();
                } else if (action.equals("musicplayer.equalizer.bassbooster.theme.down_load_skin_success")) {
                    // A missing skin_id reads as -1 and is ignored.
                    final int skinId = intent.getIntExtra("skin_id", -1);
                    if (skinId < 0) {
                        return;
                    }

                    // The snackbar is lifted above the navigation bar by a bottom margin of that
                    // bar's height. The later setDuration(10000) replaces LENGTH_INDEFINITE, so it
                    // closes after ten seconds unless OK is pressed.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.download_success_use_it, Snackbar.LENGTH_INDEFINITE);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(0, 0, 0, BaseApplication.navigationBarHeight);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK stores the new skin id both in BaseApplication and in EqSettings,
                            // then recreates the activity.
                            BaseApplication.mainPageClosed = true;
                            BaseApplication.setSkinId(skinId);
                            EqSettings.getInstance(MainActivity.this).saveSkinId(skinId);
                            recreateActivity();
                        }
                    });
                    snackbar.setDuration(10000);
                    snackbar.show();
                }
            }

        }
    }

    private PlaybackActionReceiver actionReceiver;

    /**
     * Reloads the popup's data and notifies its list; does nothing before loadPlayerData has
     * created the popup.
     */
    private void reloadQueuePopup() {
        if (queuePopup != null) {
            queuePopup.reload();
            queuePopup.notifyDataChanged();
        }
    }

    private NavigationView navigationView;

    /**
     * Runs after bindViews: background artwork, removed-ad state, the speed label and the dark
     * skin's bottom bar height.
     */
    private void initSkinViews() {
        ImageLoader.loadResource(R.drawable.home_bg, backgroundImage);
        hideAdViews();
        disableFileUriExposure();

        updateSpeedLabel();
        applySkinLayout();
    }

    private void applySkinLayout() {
        setPagerCurrentDisplay(BaseApplication.currentSkin);
    }

    private void setPagerCurrentDisplay(int type) {
        try {
            if (type == BaseApplication.SKIN_DARK) {
                // The dark skin sizes the bottom bar from the screen width: with 1080, (1080 - 30)
                // / 5 = 210, and 210 * 290 / 138 gives about 441 px. Other skins keep the layout's
                // height.
                float pagerHeight = (ScreenUtils.screenWidth - 30) / 5 * 290.0F / 138.0F;
                ViewGroup.LayoutParams pagerParams = bottomContainer.getLayoutParams();
                pagerParams.height = (int) pagerHeight;
                bottomContainer.setLayoutParams(pagerParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the bottom padding changes, and the drawer receives the same left, top and right values
     * as contentPadView. Nothing happens until bindViews has bound contentPadView.
     */
    private void setBottomPadding(int padding) {
        if (contentPadView != null) {
            contentPadView.setPadding(contentPadView.getPaddingLeft(),
                    contentPadView.getPaddingTop(), contentPadView.getPaddingRight(), padding);
            navigationView.setPadding(contentPadView.getPaddingLeft(),
                    contentPadView.getPaddingTop(), contentPadView.getPaddingRight(), padding);
        }
    }

    /**
     * Same as setBottomPadding but with the stored navPadding, so a freshly bound skin view gets
     * the last chosen inset.
     */
    private void applyWindowInset() {
        if (contentPadView != null) {
            contentPadView.setPadding(contentPadView.getPaddingLeft(),
                    contentPadView.getPaddingTop(), contentPadView.getPaddingRight(), navPadding);
            navigationView.setPadding(contentPadView.getPaddingLeft(),
                    contentPadView.getPaddingTop(), contentPadView.getPaddingRight(), navPadding);
        }
    }

    private void disableFileUriExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Only hides: once ads are removed, the drawer row and the banner container are set to GONE,
     * and otherwise their visibility is left unchanged. Failures are swallowed.
     */
    private void hideAdViews() {
        try {
            if (PromotionManager.isAdsRemoved(this)) {
                if (navRemoveAds != null) {
                    navRemoveAds.setVisibility(View.GONE);
                }
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    private void resetToDefaultSong() {
        resetPlayerState();
        // Playback stops before the UI switches to placeholder texts, zero times and the play
        // icon.
        PlayerController.stop();

        titleText.setText(AppUtils.getString(R.string.defualt_song_title));
        artistText.setText(AppUtils.getString(R.string.defualt_song_artist));
        artistText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
        totalTimeText.setText("0:00");
        currentTimeText.setText("0:00");
        playPauseButton.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.homepage_button09_play_on_select));

        // Clearing the controller's queue, song, position and id list makes every updatePlayerUi
        // return early until a song is set again.
        PlayerController.clearQueue();
        PlayerController.setCurrentSong(null);
        PlayerController.setCurrentPosition(0);
        PlayerController.setQueueIds(new long[0]);
        // Together these flags make the first real song afterwards run refreshAfterSongChange with
        // album mode 0.
        needsCoverRefresh = true;
        fromEmptyList = true;
        albumArtPager.setVisibility(View.GONE);
        setAlbumVisible(false);
        if (marqueeSweepView != null) {
            ViewUtils.updateSweep(this, false, marqueeSweepView);
        }
        updatePlayerUi(true, true);
    }

    private void resetPlayerState() {
    }

    private void refreshPlayerViews() {
    }

    private void bindViews(View view) {
        RelativeLayout titleBarLayout = view.findViewById(SkinViewIds.TITLE_BAR);
        // The title bar is built in code and added into the skin's title container; its theme red
        // point comes from the stored flag, which onSkinDataLoaded may already have set.
        titleBar = new DeepDefaultTitle(this);
        titleBar.init();
        titleBar.showIcons(true, true);
        titleBar.setEqIcon(false);
        titleBar.setThemeIcon(true);
        titleBarLayout.addView(titleBar);
        titleBar.setUpGiftBadgeActionView(this);
        titleBar.setThemeRedPoint(EqSettings.getInstance(this).isThemeRedPoint());

        backgroundImage = view.findViewById(SkinViewIds.BACKGROUND);

        playPauseButton = view.findViewById(SkinViewIds.PLAY_PAUSE);
        prevButton = view.findViewById(SkinViewIds.PREVIOUS);
        nextButton = view.findViewById(SkinViewIds.NEXT);
        playControlLayout = view.findViewById(SkinViewIds.PLAY_CONTROL);
        queueButton = view.findViewById(SkinViewIds.QUEUE);

        titleText = view.findViewById(SkinViewIds.TITLE);
        artistText = view.findViewById(SkinViewIds.ARTIST);
        currentTimeText = view.findViewById(SkinViewIds.CURRENT_TIME);
        totalTimeText = view.findViewById(SkinViewIds.TOTAL_TIME);
        libraryButton = view.findViewById(SkinViewIds.LIBRARY);
        speedButton = view.findViewById(SkinViewIds.SPEED);
        themeButton = view.findViewById(SkinViewIds.THEME);
        speedText = view.findViewById(SkinViewIds.SPEED_TEXT);

        contentPadView = view.findViewById(SkinViewIds.CONTENT);
        adLayout = view.findViewById(SkinViewIds.AD_LAYOUT);

        pageBackground = view.findViewById(SkinViewIds.PAGE_BACKGROUND);
        // The strip background must exist before restorePagerPosition and pageListener set its
        // alpha.
        pageBackground.setBackgroundResource(R.drawable.home_intermediate3_lyrics_bg);
        pageDot1 = view.findViewById(SkinViewIds.PAGE_DOT_1);
        pageDot2 = view.findViewById(SkinViewIds.PAGE_DOT_2);
        pageDot3 = view.findViewById(SkinViewIds.PAGE_DOT_3);
        pageDots = new ImageView[]{pageDot1, pageDot2, pageDot3};
        songInfoButton = view.findViewById(SkinViewIds.SONG_INFO);

        RelativeLayout mainPagerLayout = view.findViewById(SkinViewIds.MAIN_PAGER);
        mainPager = new MainViewPager(this);
        mainPager.setup(this);
        mainPagerLayout.addView(mainPager);
        // This depends on pageBackground and songInfoButton already being bound, since it sets
        // their alpha and visibility for the restored page.
        restorePagerPosition();

        RelativeLayout pagerLayout = view.findViewById(SkinViewIds.ALBUM_PAGER);
        albumArtPager = new AlbumArtViewPager(this);
        albumArtPager.init();
        pagerLayout.addView(albumArtPager);
        soundEffectButton = view.findViewById(SkinViewIds.SOUND_EFFECT);

        seekBarContainer = view.findViewById(SkinViewIds.SEEK_BAR);
        searchContainer = view.findViewById(SkinViewIds.SEARCH_CONTAINER);
        setupSearchView();
        // The seek bar comes from its own layout; setupSeekBar moves it into the skin's seek bar
        // container.
        View seekBarView = View.inflate(this, R.layout.play_seekbar, null);
        seekBar = seekBarView.findViewById(R.id.progress);
        setupSeekBar(seekBarView);


        bottomContainer = view.findViewById(SkinViewIds.BOTTOM_BAR);
        // Forced left to right so the bottom bar's children keep their order under right-to-left
        // locales.
        bottomContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        favoriteIcon = view.findViewById(SkinViewIds.FAVORITE);
        addPlaylistButton = view.findViewById(SkinViewIds.ADD_PLAYLIST);
        optionsButton = view.findViewById(SkinViewIds.OPTIONS);
        moreButton = view.findViewById(SkinViewIds.MORE);
        playModeButton = view.findViewById(SkinViewIds.PLAY_MODE);
        // Reapplies the last chosen bottom inset to the newly bound content view.
        applyWindowInset();
    }

    /**
     * Restores the page saved by pageListener and applies the same strip alpha, dot and song info
     * rules that a swipe applies.
     */
    private void restorePagerPosition() {
        int currentPage = EqSettings.getInstance(this).getMainPage();
        mainPager.setCurrentItem(currentPage);
        setTopBarAlpha(currentPage);
        updatePageDots(currentPage);
        updateSongInfoButton(currentPage);
    }

    /**
     * With the alpha skin, page 0 starts fully transparent, matching the start of the scroll fade;
     * every other case uses alpha 225.
     */
    private void setTopBarAlpha(int currentPage) {
        if (currentPage == 0 && BaseApplication.currentSkin == BaseApplication.SKIN_ALPHA) {
            pageBackground.getBackground().setAlpha(0);
        } else {
            pageBackground.getBackground().setAlpha(225);
        }
    }

    /**
     * Creates a new search view on every bind, so setupMainUi creates its own only when no skin
     * view was bound.
     */
    private void setupSearchView() {
        searchView = new MaterialSearchView(this);
        searchContainer.addView(searchView);
    }

    /**
     * The background image and the seek bar are first detached from the inflated root, since a
     * view that still has a parent cannot be added to another one. They are then stacked in
     * seekBarContainer, the bar drawn over the image, and the bar is widened to its container.
     */
    private void setupSeekBar(View seekBarView) {
        ImageView bgImage = seekBarView.findViewById(R.id.seekbar_bg);
        ((ViewGroup) seekBar.getParent()).removeAllViews();
        seekBarContainer.addView(bgImage);
        seekBarContainer.addView(seekBar);

        ViewGroup.LayoutParams layoutParams = seekBar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        seekBar.setLayoutParams(layoutParams);
    }

    /**
     * One click listener serves all buttons and drawer rows by comparing view ids. It needs
     * bindViews, setupNavigation and loadPlayerData to have run, since every view and the album
     * pager are dereferenced without null checks except songInfoButton.
     */
    private void bindClickListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == SkinViewIds.PLAY_PAUSE) {
                    // playOrPause receives the activity's song list and the controller's current
                    // position.
                    PlayerController.playOrPause(songList, PlayerController.getCurrentPosition());
                } else if (v.getId() == SkinViewIds.PREVIOUS) {
                    // Right to left, the previous and next views swap their tracks.
                    if (!AppUtils.isRtl()) PlayerController.playPrevious();
                    else PlayerController.playNext();
                } else if (v.getId() == SkinViewIds.NEXT) {
                    if (!AppUtils.isRtl()) PlayerController.playNext();
                    else PlayerController.playPrevious();
                } else if (v.getId() == SkinViewIds.QUEUE) {
                    showQueuePopup();
                } else if (v.getId() == SkinViewIds.SOUND_EFFECT) {
                    showSoundEffectPopup();
                } else if (v.getId() == SkinViewIds.LIBRARY) {
                    openLibrary();
                } else if (v.getId() == SkinViewIds.FAVORITE) {
                    toggleFavorite();
                } else if (v.getId() == SkinViewIds.ADD_PLAYLIST) {
                    showAddPlaylistDialog();
                } else if (v.getId() == SkinViewIds.OPTIONS) {
                    showPopupOption();
                } else if (v.getId() == SkinViewIds.MORE) {
                    showOptionsPopup();
                } else if (v.getId() == SkinViewIds.PLAY_MODE) {
                    PlayerController.switchPlayMode(MainActivity.this, playModeButton);
                } else if (v.getId() == SkinViewIds.SPEED) {
                    showSpeedPopup();
                } else if (v.getId() == SkinViewIds.THEME) {
                    showThemeMenu();
                } else if (v.getId() == SkinViewIds.PAGE_DOT_1) {
                    if (mainPager != null) {
                        mainPager.setCurrentItem(0);
                    }
                } else if (v.getId() == SkinViewIds.PAGE_DOT_2) {
                    if (mainPager != null) {
                        mainPager.setCurrentItem(1);
                    }
                } else if (v.getId() == SkinViewIds.PAGE_DOT_3) {
                    if (mainPager != null) {
                        mainPager.setCurrentItem(2);
                    }
                } else if (v.getId() == SkinViewIds.SONG_INFO) {
                    showSongInfo();
                } else if (v.getId() == R.id.nav_library) {
                    openLibrary();
                } else if (v.getId() == R.id.nav_equalizer) {
                    openThemeActivity();
                } else if (v.getId() == R.id.nav_widget) {
                    openWidget();
                } else if (v.getId() == R.id.nav_marquee) {
                    hideRedPoint();
                    ViewUtils.openMarqueeSettings(MainActivity.this);
                } else if (v.getId() == R.id.nav_remove_ads) {
                    showRemoveAds();
                } else if (v.getId() == R.id.nav_rate_for_us) {
                    rateApp();
                } else if (v.getId() == R.id.nav_share) {
                    shareApp();
                } else if (v.getId() == R.id.nav_setting) {
                    openSettings();
                } else if (v.getId() == R.id.nav_recommend) {
                    // The gift screen's result returns as request 122, and onActivityResult then
                    // refreshes the drawer badge.
                    Intent intent = new Intent(MainActivity.this, GiftActivity.class);
                    MainActivity.this.startActivityForResult(intent, 122);
                }
            }
        };

        // Title bar actions: the menu opens the drawer, the theme button opens the theme activity,
        // onLibraryClick opens the search view, and the ad button clears the theme red point
        // before opening the theme screen.
        TitleClickListener titleClickListener = new TitleClickListener() {
            @Override
            public void onMenuClick() {
                openDrawer();
            }

            @Override
            public void onThemeClick() {
                openThemeActivity();
            }

            @Override
            public void onLibraryClick() {
                openSearch();
            }

            @Override
            public void onAdClick() {
                onTitleAdClick();
            }

            @Override
            public void onBadgeClick(GiftBadgeActionView giftBadgeActionView) {
                super.onBadgeClick(giftBadgeActionView);
            }
        };

        playPauseButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        queueButton.setOnClickListener(clickListener);
        soundEffectButton.setOnClickListener(clickListener);
        playControlLayout.setOnClickListener(clickListener);
        libraryButton.setOnClickListener(clickListener);
        favoriteIcon.setOnClickListener(clickListener);
        addPlaylistButton.setOnClickListener(clickListener);
        optionsButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        playModeButton.setOnClickListener(clickListener);
        speedButton.setOnClickListener(clickListener);
        themeButton.setOnClickListener(clickListener);

        pageDot1.setOnClickListener(clickListener);
        pageDot2.setOnClickListener(clickListener);
        pageDot3.setOnClickListener(clickListener);

        navLibrary.setOnClickListener(clickListener);
        navEqualizer.setOnClickListener(clickListener);
        navWidget.setOnClickListener(clickListener);
        navMarquee.setOnClickListener(clickListener);
        navRemoveAds.setOnClickListener(clickListener);
        navRateUs.setOnClickListener(clickListener);
        navShare.setOnClickListener(clickListener);
        navSettings.setOnClickListener(clickListener);
        navRecommend.setOnClickListener(clickListener);


        if (songInfoButton != null) {
            songInfoButton.setOnClickListener(clickListener);
        }
        titleBar.setTitleOnClickListener(titleClickListener);

        albumArtPager.setOnPagerChangeListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        PlaybackEvents.getInstance().addListener(playbackAdapter);

        // Opening the drawer shows the promotion block, with errors swallowed, and refreshes the
        // badge. sideMenuOpen follows the drawer so that onBackPressed closes it first, and
        // closing it refreshes the title bar's gift badge.
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.drawable.homepage_button01,
                R.string.about,
                R.string.about) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                try {
                    SkinUtils.showPromotion(MainActivity.this, promotionLayout, promotionIcon, promotionText);
                } catch (Exception e) {

                }
                updateBadge();
                sideMenuOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                sideMenuOpen = false;
                if (titleBar != null) {
                    titleBar.refreshGiftBadge();
                }
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        mainPager.setOnPageChangeListener(pageListener);
    }

    private void hideRedPoint() {
        if (redPointView != null) {
            redPointView.update();
        }
    }

    private ThemePopup themePopup;
    private SpeedPopup speedPopup;

    private void showThemeMenu() {
        ensureThemePopup();
        themePopup.show(this, themeButton);
    }

    private void ensureThemePopup() {
        if (themePopup == null) {
            themePopup = new ThemePopup(this);
        }
    }

    private void showSpeedPopup() {
        if (speedPopup == null) {
            speedPopup = new SpeedPopup(this);
        }
        speedPopup.show(this, speedButton);
    }

    private OptionPopupWindow optionPopup;

    /**
     * The more button shows song info through the options popup, whereas showPopupOption shows the
     * popup itself.
     */
    private void showOptionsPopup() {
        if (optionPopup != null) {
            optionPopup.showSongInfo();
        }
    }

    private void showAddPlaylistDialog() {
        if (PlayerController.getCurrentSong() != null) {
            AddPlaylistDialog.newInstance(PlayerController.getCurrentSong()).show(getSupportFragmentManager(), "ADD_PLAYLIST");
        }
    }

    private void toggleFavorite() {
        favoriteHelper.toggle();
    }

    /**
     * Only the two card skins toggle the song info button: visible on page 2, hidden on pages 0
     * and 1. Other skins leave it as laid out.
     */
    private void updateSongInfoButton(int position) {
        if (BaseApplication.currentSkin == BaseApplication.SKIN_CARD || BaseApplication.currentSkin == BaseApplication.SKIN_CARD_DARK) {
            if (songInfoButton != null) {
                if (position == 2) {
                    songInfoButton.setVisibility(View.VISIBLE);
                } else {
                    songInfoButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The dot at the current index gets home_button05_point and the others home_button05_point_on;
     * an index outside 0 to 2 sets every dot to the second image.
     */
    private void updatePageDots(int currentPage) {
        if (pageDots != null) {
            for (int i = 0; i < pageDots.length; i++) {
                if (i == currentPage) {
                    pageDots[i].setImageResource(R.drawable.home_button05_point);
                } else {
                    pageDots[i].setImageResource(R.drawable.home_button05_point_on);
                }
            }
        }
    }

    private void onTitleAdClick() {
        // The red point is cleared in storage and on the title bar before anything opens.
        EqSettings.getInstance(this).setThemeRedPoint(false);
        if (titleBar != null) {
            titleBar.setThemeRedPoint(false);
        }
        // showInterstitial returning false means no ad was shown, so the theme screen opens at
        // once; when it returns true, the opening waits for the ad's close callback. The other
        // open methods below follow the same pattern.
        if (!InterstitialManager.getInstance().showInterstitial(new AdCloseListener() {
            @Override
            public void onClosed() {
                openThemeDirect();
            }
        })) {
            openThemeDirect();
        }

    }

    /**
     * Each option acts on the song that is current when it is tapped, not when the dialog opened,
     * and then dismisses the dialog. Without a current song no dialog appears.
     */
    private void showArtworkDialog() {
        if (PlayerController.getCurrentSong() != null) {
            final ArtworkDialog dialog = ActionUtils.showArtworkDialog(this);
            dialog.setOnOptionListener(new ArtworkDialog.OnOptionListener() {
                @Override
                public void onPickImage() {
                    ActionUtils.pickImage(MainActivity.this, PlayerController.getCurrentSong().getId(), PlayerController.getCurrentPosition(), 0);
                    dialog.dismiss();
                }

                @Override
                public void onSearchOnline() {
                    ActionUtils.searchOnline(MainActivity.this, 0, PlayerController.getCurrentSong().getId(), PlayerController.getCurrentPosition(), PlayerController.getCurrentTitle() + " " + PlayerController.getCurrentArtist());
                    dialog.dismiss();
                }

                @Override
                public void onRestoreDefault() {
                    ActionUtils.restoreDefault(null, 0, PlayerController.getCurrentSong().getId());
                    dialog.dismiss();
                }
            });
        }
    }

    private void openSearch() {
        // The same pattern applies here: the search opens after the ad is dismissed, or
        // immediately when no ad is shown.
        if (!InterstitialManager.getInstance().showInterstitial(new AdCloseListener() {
            @Override
            public void onClosed() {
                showSearch();
            }
        })) {
            showSearch();
        }
    }

    private void showSearch() {
        searchView.showSearch();
    }

    private void showSoundEffectPopup() {
        if (soundEffectPopup != null) {
            soundEffectPopup.dimBackground(queueButton);
        }
    }

    private void showPopupOption() {
        if (optionPopup != null) {
            MobclickAgent.onEvent(MainActivity.this, "popu_option_press");
            optionPopup.refreshOptions();
            optionPopup.dimBackground(queueButton);
        }
    }

    private void openThemeActivity() {
        if (!InterstitialManager.getInstance().showInterstitial(new AdCloseListener() {
            @Override
            public void onClosed() {
                startThemeActivity();
            }
        })) {
            startThemeActivity();
        }

    }

    /**
     * Request 1029 returns to onActivityResult with result 1002 or 1003, which update the selected
     * effect and the speed label.
     */
    private void startThemeActivity() {
        Intent intent = IntentUtils.equalizerIntent(this, 0, EqSettings.getInstance(this).getTempoPresetId(), true);
        startActivityForResult(intent, 1029);
    }

    private void openLibrary() {
        if (!InterstitialManager.getInstance().showInterstitial(new AdCloseListener() {
            @Override
            public void onClosed() {
                startLibraryActivity();
            }
        })) {
            startLibraryActivity();
        }
    }

    /**
     * Opened without a request code, so nothing is refreshed when that screen closes.
     */
    private void openThemeDirect() {
        MobclickAgent.onEvent(MainActivity.this, "opentheme_by_title");
        startActivity(IntentUtils.themeIntent(MainActivity.this, 1));
    }

    private void startLibraryActivity() {
        MobclickAgent.onEvent(MainActivity.this, "openLibraryActivity_by_bottom_bar");
        Intent intent = new Intent(MainActivity.this, LibraryActivity.class);
        startActivity(intent);
    }

    private void openWidget() {
        if (!InterstitialManager.getInstance().showInterstitial(new AdCloseListener() {
            @Override
            public void onClosed() {
                startWidgetActivity();
            }
        })) {
            startWidgetActivity();
        }
    }

    private void startWidgetActivity() {
        Intent intent = new Intent(MainActivity.this, WidgetActivity.class);
        startActivity(intent);
    }

    private void shareApp() {
        try {
            MobclickAgent.onEvent(MainActivity.this, "drawlayout_share");
            MediaUtils.share(MainActivity.this, "Music Player", AppUtils.getString(R.string.share_txt));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rateApp() {
        try {
            PromotionManager.rate(this);
        } catch (Exception e) {
        }
    }

    private void showRemoveAds() {
        AdController.getInstance().showRemoveAds(this, new RemoveAdsCallback() {
            @Override
            public void onAdsRemoved() {
                hideAdViews();
            }

            @Override
            public void onShown() {
                super.onShown();
                // Playback pauses while the offer is shown. The flag lets onDismissed resume only
                // a pause made here, and only when the controller reports that it can resume.
                if (PlayerController.isPlaying()) {
                    wasPlayingBeforeAd = true;
                    PlayerController.pause();
                }
            }

            @Override
            public void onDismissed() {
                super.onDismissed();
                if (wasPlayingBeforeAd) {
                    wasPlayingBeforeAd = false;
                    if (PlayerController.canResume()) {
                        PlayerController.play();
                    }
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onCanceled() {
                super.onCanceled();
            }
        });
    }

    private void openSettings() {
        if (!InterstitialManager.getInstance().showInterstitial(new AdCloseListener() {
            @Override
            public void onClosed() {
                startSettings();
            }
        })) {
            startSettings();
        }
    }

    private void startSettings() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * Passes each field of the current song plus the lyric folder and three colors; nothing opens
     * without a current song.
     */
    private void showSongInfo() {
        if (PlayerController.getCurrentSong() != null) {
            SongInfoHelper.showSongInfo(this, PlayerController.getCurrentSong().id, PlayerController.getCurrentSong().title,
                    PlayerController.getCurrentSong().album, PlayerController.getCurrentSong().path,
                    PlayerController.getCurrentSong().artist, PlayerController.getCurrentSong().albumId,
                    PlayerController.getCurrentSong().duration, PlayerController.getCurrentSong().size,
                    PlayerController.getCurrentSong().mimeType, LocalLyricConfig.lyricDir,
                    SkinCompatResources.getColor(this, R.color.colorAccent),
                    Color.WHITE, AppUtils.getColor(R.color.color_bbb), false);
        }
    }

    /**
     * Registers this activity for the popup's callbacks each time before showing it; the popup
     * must already exist from loadPlayerData.
     */
    private void showQueuePopup() {
        queuePopup.setEqualizerListener(this);
        queuePopup.show(queueButton);
    }

    public void openDrawer() {
        try {
            if (drawerLayout != null) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the timer when playing or when restart is true, and cancels it otherwise; the timer
     * and task passed are whatever setProgressTimer last stored.
     */
    private void startProgressTimer(boolean restart) {
        if (PlayerController.isPlaying() || restart) {
            PlayerController.startProgressTimer(progressTimer, progressTimerTask, progressHandler, this);
        } else {
            PlayerController.cancelProgressTimer(progressTimer, progressTimerTask);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two independent chains. The first handles the permission settings, a picked file,
        // artwork and the effect list. The second handles 1029, the marquee settings and the gift
        // screen. ViewUtils.handleActivityResult runs for every request, and any exception is
        // printed.
        try {
            // 12306 is the request that onPermissionDenied uses when it sends the user to the
            // app's settings page.
            if (requestCode == 12306) {
                checkStoragePermission();
            } else if (requestCode == 1020) {
                handlePickedFile(resultCode, data);
            } else if (requestCode == 1021 && resultCode == 1022) {
                handleArtworkIntent(data);
            } else if (requestCode == SoundEffectListActivity.REQUEST_CODE && data != null) {
                int id = data.getIntExtra("selectId", -1);
                boolean needToRefresh = data.getBooleanExtra("needToNotify", false);
                if (soundEffectPopup != null) {
                    soundEffectPopup.selectEffect(id, needToRefresh);
                }
            }
            // Result 1002: with save_sound_effect true, addId becomes the stored and selected
            // effect. sideBar true also opens the effect list again through onEffectsLoaded and
            // shows the popup.
            if (requestCode == 1029 && resultCode == 1002) {
                if (data != null) {
                    boolean saveState = data.getBooleanExtra("save_sound_effect", false);
                    data.getIntExtra("pageType", -1);
                    int effectId = data.getIntExtra("addId", -1);
                    boolean fromSideBar = data.getBooleanExtra("sideBar", false);
                    if (saveState) {
                        EqSettings.getInstance(this).setSelectedEffectId(effectId);
                        if (soundEffectPopup != null) {
                            soundEffectPopup.selectEffect(effectId, saveState);
                        }
                    }
                    updateSpeedLabel();
                    if (fromSideBar) {
                        onEffectsLoaded(null);
                        showSoundEffectPopup();
                    }
                }
            } else if (requestCode == 1029 && resultCode == 1003) {
                if (data != null) {

                    // Result 1003 with hadChange true stores Integer.MAX_VALUE as the selected
                    // effect id and passes it to the popup.
                    boolean saveState = data.getBooleanExtra("hadChange", false);
                    if (saveState) {
                        EqSettings.getInstance(this).setSelectedEffectId(Integer.MAX_VALUE);
                        if (soundEffectPopup != null) {
                            soundEffectPopup.selectEffect(Integer.MAX_VALUE, saveState);
                        }
                    }
                    updateSpeedLabel();
                }
            } else if (requestCode == ViewUtils.REQUEST_MARQUEE_SETTINGS) {
                ViewUtils.setupSmallCircle(this, smallCircleView);
                ViewUtils.refreshSweep(this, marqueeSweepView);
            } else if (requestCode == 122) {
                updateBadge();
            }
            ViewUtils.handleActivityResult(this, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the gift count when it is positive and hides the badge at zero; while gifts are hidden
     * it changes nothing, so the badge keeps its previous state.
     */
    private void updateBadge() {
        try {
            if (!PromotionManager.isGiftHidden() && PromotionManager.getGiftCount() > 0) {
                badgeText.setText(PromotionManager.getGiftCount() + "");
                badgeText.setVisibility(View.VISIBLE);
            } else if (!PromotionManager.isGiftHidden() && PromotionManager.getGiftCount() == 0) {
                badgeText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All four extras are required. Their -1 defaults mean an extra is missing, and an empty path
     * is rejected too, with an error toast.
     */
    private void handleArtworkIntent(Intent data) {
        if (data != null) {
            String filePath = data.getStringExtra("artwork_url");
            int where = data.getIntExtra("artwork_type", -1);
            long songId = data.getLongExtra("artwork_id", -1);
            int position = data.getIntExtra("artwork_position", -1);

            if (filePath.isEmpty() || where == -1 || songId == -1 || position == -1) {
                ToastUtils.showLong(this, R.string.page_error);
                return;
            }

            saveArtwork(filePath, where, songId, position);
        }
    }

    /**
     * Resolves the picked image to a file path through the DATA column of the first row, then
     * stores it as artwork for the current song with type 0. Failures are printed, and the finally
     * block closes the cursor as well.
     */
    private void handlePickedFile(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Cursor cursor = null;
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().
                        query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                if (PlayerController.getCurrentSong() != null) {
                    saveArtwork(picturePath, 0, PlayerController.getCurrentSong().getId(), PlayerController.getCurrentPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stores the path under the preference key for that type and song and broadcasts the changed
     * position to that type's listeners; for the current song it also asks the main page and the
     * widget to refresh.
     */
    private void saveArtwork(String filePath, int where, long songId, int position) {
        EqSettings prefs = new EqSettings(this);
        prefs.saveArtworkPath(ArtworkUtils.getPreferenceKey(where), songId, filePath);
        Intent updateIntent = new Intent(ArtworkUtils.getUpdateAction(where));
        updateIntent.putExtra("artwork_position", position);
        sendBroadcast(updateIntent);
        if (PlayerController.getCurrentSong() != null) {
            if (songId == PlayerController.getCurrentSong().id) {
                sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.artwork_update_page"));
                sendBroadcast(new Intent(("musicplayer.equalizer.bassbooster.theme.update_widget")));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Below API 23 (M) storage access is granted at install time, so the main UI loads directly;
     * from M on, the prompt view is shown until the permission is held.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                setupMainUi();

            } else {
                setPermissionVisibility(View.VISIBLE);
            }
        } else {
            setupMainUi();
        }
    }

    @Override
    public void onPermissionResult() {
        checkStoragePermission();
    }

    /**
     * When the system still allows a rationale, the check simply runs again. Otherwise a dialog
     * offers the app's settings page, whose return arrives as request 12306 and repeats the check;
     * cancelling closes the activity.
     */
    @Override
    public void onPermissionDenied() {
        if (PermissionUtils.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkStoragePermission();
        } else {
            DialogUtils.showPermissionDialog(this, new DialogCallback() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                    intent.setData(uri);
                    MainActivity.this.startActivityForResult(intent, 12306);
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    MainActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onPermissionGranted() {
        setupMainUi();
    }

    /**
     * Stores the timer pair so that later start, cancel and onDestroy calls act on it.
     */
    @Override
    public void setProgressTimer(Timer timer, TimerTask timerTask) {
        progressTimer = timer;
        progressTimerTask = timerTask;
    }

    /**
     * The 200 ms delay is posted on handler, whose queued callbacks onDestroy drops, so a scroll
     * just before destruction does not change tracks afterwards; onScrollPrevious works the same
     * way.
     */
    @Override
    public void onScrollNext() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerController.playNext();
                MobclickAgent.onEvent(MainActivity.this, "user_scroll_to_next");
            }
        }, 200);
    }

    @Override
    public void onScrollPrevious() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerController.playPrevious();
                MobclickAgent.onEvent(MainActivity.this, "user_scroll_to_prve");
            }
        }, 200);
    }

    @Override
    public void onLyricLoading() {
        sendBroadcast(new Intent("fenvaro.musiclibrary.music.utils.LyricUtils_SHOW_LOADING_LYRIC_TEXT"));
    }

    @Override
    public void onPlayerReset() {
        setAlbumMode(0);
        syncPlayerState();
    }

    @Override
    public void onPagerRefresh(boolean onlyLyric) {
        setAlbumMode(0);
        setPagerCurrent(onlyLyric);
    }

    /**
     * Only ever shows the pager; false leaves its visibility as it is.
     */
    private void setAlbumVisible(boolean isOpening) {
        if (isOpening) {
            albumArtPager.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onReset() {
        showSongInfo();
    }

    /**
     * Stores the promotion list and, once the title bar exists, rebuilds its gift badge; before
     * that, bindViews sets up the badge.
     */
    @Override
    public void onAppListLoaded(ArrayList<AppInfo> list) {
        PromotionManager.setAppList(list);
        PromotionManager.showGiftBadge(this);
        if (titleBar != null) {
            titleBar.refreshGiftBadge();
            titleBar.setUpGiftBadgeActionView(this);
            titleBar.setUpGiftBadgeActionViewResume(this);
        }
    }

    /**
     * Result codes: -1 shows an error, 2 means removed and 0 means added; any other value changes
     * nothing.
     */
    @Override
    public void onFavoriteResult(int result) {
        if (favoriteIcon == null) {
            return;
        }
        if (result == -1) {
            ToastUtils.show(this, R.string.error);
        } else if (result == 2) {
            favoriteIcon.setImageResource(R.drawable.home_button08_favorite);
            Toast.makeText(this, getResources().getString(R.string.remove_from_favorite), Toast.LENGTH_SHORT).show();
        } else if (result == 0) {
            favoriteIcon.setImageResource(R.drawable.home_button08_favorite_on);
            Toast.makeText(this, getResources().getString(R.string.add_to_favorite), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the filled or empty favorite icon depending on whether the current song is a favorite.
     */
    @Override
    public void onEnabledChanged(boolean contained) {
        if (favoriteIcon == null) {
            return;
        }
        if (contained) {
            favoriteIcon.setImageResource(R.drawable.home_button08_favorite_on);
        } else {
            favoriteIcon.setImageResource(R.drawable.home_button08_favorite);
        }
    }

    /**
     * Compares the server version with the stored one: stored 3 and server 5 give 2, which raises
     * the red point. The stored version is then overwritten, so the next check gives 0 and the
     * title bar shows the saved flag. A version that does not parse as an int is caught, and
     * nothing is stored.
     */
    @Override
    public void onSkinDataLoaded(SkinInfo info) {
        try {
            int currentCloudId = EqSettings.getInstance(this).getCloudSkinVersion();
            boolean hadShowTip = EqSettings.getInstance(this).isThemeRedPoint();
            int cloudId = Integer.valueOf(info.getVersion());
            int newCloudId = cloudId - currentCloudId;
            // Kept also when the title bar is not made yet; bindViews shows it then.
            if (newCloudId > 0) EqSettings.getInstance(this).setThemeRedPoint(true);
            if (titleBar != null) {
                if (newCloudId > 0) {
                    EqSettings.getInstance(this).setThemeRedPoint(true);
                    titleBar.setThemeRedPoint(true);
                } else {
                    titleBar.setThemeRedPoint(hadShowTip);
                }
            }

            EqSettings.getInstance(this).setCloudSkinVersion(cloudId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSkinRequested() {
        if (skinReady) {
            PermissionUtils.requestStoragePermission(this, this);
        } else {
            Toast.makeText(this, R.string.fenvaro_please_wait, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The gain becomes the alpha of the whole window, which WindowManager treats on a 0.0 to 1.0
     * scale.
     */
    @Override
    public void onGainChanged(float gain) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = gain;
        getWindow().setAttributes(lp);
    }

    /**
     * This activity's own receiver handles clean_list by resetting to the placeholder song.
     */
    @Override
    public void onEqualizerOpened() {
        sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.clean_list"));
    }

    @Override
    public void onEqualizerClosed() {
        showArtworkDialog();
    }

    /**
     * Ignores the list and opens the sound effect list screen, whose result returns with selectId
     * and needToNotify.
     */
    @Override
    public void onEffectsLoaded(ArrayList<SoundEffect> arrayList) {
        Intent intent = IntentUtils.soundEffectListIntent(this);
        startActivityForResult(intent, SoundEffectListActivity.REQUEST_CODE);
    }

    /**
     * With a non-null list, opens the effect screen on page 1 for the popup's current effect; its
     * result returns as request 1029.
     */
    @Override
    public void onEffectsUpdated(ArrayList<SoundEffect> list) {
        if (list != null) {
            if (soundEffectPopup != null) {
                startSoundEffectList(1, soundEffectPopup.currentEffectId, soundEffectPopup.isCustom);
            }
        }
    }

    @Override
    public void onEffectReset() {
    }

    @Override
    public void onEffectSaved() {
    }

    @Override
    public void onEffectEnabledChanged(boolean enable) {
    }

    private void startSoundEffectList(int currentPage, int id, boolean fromUser) {
        Intent intent = IntentUtils.soundEffectIntent(this, currentPage, id, fromUser);
        startActivityForResult(intent, 1029);
    }

    /**
     * Preset id -1 uses the stored tempo; any other preset uses the custom tempo plus 30.
     */
    private void updateSpeedLabel() {
        int tempo;
        if (EqSettings.getInstance(this).getTempoPresetId() == -1) {
            tempo = EqSettings.getInstance(this).getTempo();
        } else {
            tempo = (int) (EqSettings.getInstance(this).getCustomTempo() + 30);
        }

        // The label shows tempo * 2 / 60 rounded half up to one decimal: tempo 30 gives 1.0x and
        // 45 gives 1.5x, while 1 gives 0.0, which the floor raises to 0.1x.
        float speed = new BigDecimal(tempo * 2.0f / 60).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        if (speed <= 0.1f) {
            speed = 0.1f;
        }
        if (speedText != null) {
            speedText.setText(String.valueOf(speed) + "x");
        }
    }

    /**
     * After an empty list the album mode is forced to 0 first; updateAlbumMode then applies any
     * pending mode change, and setPagerCurrent moves the pager.
     */
    private void refreshAfterSongChange() {
        if (fromEmptyList) {
            setAlbumMode(0);
        }
        updateAlbumMode();
        setPagerCurrent(false);
    }

    /**
     * A pending reset from setAlbumMode rebuilds the pages once and ends the empty-list state
     * before the pager moves to the current item.
     */
    private void setPagerCurrent(boolean isOnlyLyric) {
        if (needsPagerReset) {
            if (albumArtPager != null) {
                albumArtPager.resetPages();
            }
            needsPagerReset = false;
            fromEmptyList = false;
        }

        if (albumArtPager != null) {
            albumArtPager.setCurrentItem(isOnlyLyric);
        }
    }

    /**
     * Two-step switch: a request from onRefreshRequested puts the next song change into mode 1 and
     * marks it active, and the following change without a new request returns to mode 0.
     */
    private void updateAlbumMode() {
        if (wasInSoundEffect && !inSoundEffect) {
            wasInSoundEffect = false;
            setAlbumMode(0);
        }
        if (inSoundEffect) {
            setAlbumMode(1);
            inSoundEffect = false;
            wasInSoundEffect = true;
        }
        setPagerCurrent(false);
    }

    /**
     * Every call, even with the mode already set, schedules a page reset for the next
     * setPagerCurrent.
     */
    private void setAlbumMode(int currentType) {
        if (albumArtPager != null) {
            albumArtPager.setMode(currentType);
        }
        needsPagerReset = true;
    }

    /**
     * Player state is persisted before the ad controller is reset on exit.
     */
    @Override
    protected void onActivityExit() {
        super.onActivityExit();
        syncPlayerState();
        AdController.reset();
    }

    /**
     * Settings are written only while a song is current. The stored queue is replaced entirely,
     * cleared and then saved from the controller's queue; before loadPlayerData sets
     * playlistStore, the queue is not written.
     */
    private void syncPlayerState() {
        if (songSettings != null && PlayerController.getCurrentSong() != null) {
            songSettings.savePlayMode(PlayerController.getPlayMode());
            songSettings.savePosition(PlayerController.getCurrentPosition());
            songSettings.saveSongId(PlayerController.getCurrentSong().id);
            songSettings.saveProgress(PlayerController.getPlayProgress());
            songSettings.saveDuration(PlayerController.getDuration());
        }

        if (playlistStore != null) {
            playlistStore.clear();
            playlistStore.saveSongs(PlayerController.getQueue());
        }
    }

    private void refreshSoundEffects() {
        if (soundEffectPopup != null) {
            soundEffectPopup.refresh();
        }
    }

    private void applySoundEffect(int effectId, boolean needsRefresh) {
        if (soundEffectPopup != null) {
            soundEffectPopup.selectEffect(effectId, needsRefresh);
        }
    }

    /**
     * Only a favorite_opption extra set to true refreshes the favorite state.
     */
    private void handleFavoriteIntent(Intent intent) {
        if (intent != null) {
            boolean opp = intent.getBooleanExtra("favorite_opption", false);
            if (opp) {
                if (favoriteHelper != null) {
                    favoriteHelper.refresh();
                }
            }
        }
    }

    /**
     * recreate destroys this instance and builds a new one, so onDestroy releases everything and
     * onCreate runs again.
     */
    private void recreateActivity() {
        applyNavTheme();
        playPageLayout = null;
        recreate();
    }

    /**
     * Compares the global duration filter with the one the controller holds. When it was lowered,
     * songs from getAllSongs that are absent from the queue and whose duration / 1000 reaches the
     * filter are appended one at a time. When it was raised, queue entries below it are removed
     * through the queue popup. Any exception shows an error toast.
     */
    private void filterSongList() {
        try {
            if (BaseApplication.durationFilter < PlayerController.getDurationFilter()) {
                if (PlayerController.getQueue() != null) {
                    List<Song> allSongs = PlayerController.getAllSongs();
                    List<Song> queue = PlayerController.getQueue();
                    // For each song, missing ends true only when the whole queue was scanned
                    // without a matching id.
                    for (int i = 0; i < allSongs.size(); i++) {
                        // stays false when the queue is empty
                        boolean missing = false;
                        for (int j = 0; j < queue.size(); j++) {
                            if (queue.get(j).getId() == allSongs.get(i).getId()) {
                                missing = false;
                                break;
                            }
                            missing = true;
                        }
                        if (missing) {
                            if (allSongs.get(i).duration / 1000 >= BaseApplication.durationFilter) {
                                PlayerController.addToPlaylist(MainActivity.this, java.util.Collections.singletonList(allSongs.get(i)));
                            }
                        }
                    }
                }
            } else if (BaseApplication.durationFilter > PlayerController.getDurationFilter()) {
                if (PlayerController.getQueue() != null) {
                    if (queuePopup != null) {
                        if (PlayerController.getQueue() != null) {
                            List<Song> queue = PlayerController.getQueue();
                            int size = queue.size();
                            // Backwards, as each removal shortens the queue.
                            for (int j = size - 1; j >= 0; j--) {
                                if (queue.get(j) != null) {
                                    // With a filter of 30, a duration of 25000 gives 25 and is
                                    // removed, while 30000 gives 30 and stays.
                                    if (queue.get(j).duration / 1000 < BaseApplication.durationFilter) {
                                        queuePopup.removeItem(j);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ToastUtils.show(this, R.string.error);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the main page closed for other code that reads BaseApplication.
        BaseApplication.mainPageClosed = true;
        if (actionReceiver != null) {
            // Unregistered only when setupMainUi registered it.
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        PlaybackEvents.getInstance().removeListener(playbackAdapter);
        AdController.getInstance().release(this);
        ImageLoader.release(headImage);
        ImageLoader.release(backgroundImage);
        ImageLoader.release(libraryButton);
        ImageLoader.release(pageBackground);
        ImageLoader.release(pageDot1);
        ImageLoader.release(pageDot2);
        ImageLoader.release(pageDot3);
        pageDots = null;
        ImageLoader.release(favoriteIcon);
        ImageLoader.release(addPlaylistButton);
        ImageLoader.release(optionsButton);
        ImageLoader.release(moreButton);
        ImageLoader.release(playModeButton);
        ImageLoader.release(promotionIcon);
        ImageLoader.release(queueButton);
        ImageLoader.release(soundEffectButton);
        ImageLoader.release(playPauseButton);
        ImageLoader.release(prevButton);
        ImageLoader.release(nextButton);
        ImageLoader.release(skinLayout);
        ImageLoader.release(playPageLayout);

        if (navigationView != null) {
            navigationView.setBackgroundDrawable(null);
            navigationView = null;
        }
        if (queuePopup != null) {
            queuePopup.release();
            queuePopup = null;
        }
        if (optionPopup != null) {
            optionPopup.releaseViews();
            optionPopup = null;
        }
        if (soundEffectPopup != null) {
            soundEffectPopup.dismiss();
            soundEffectPopup = null;
        }
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        if (mainPager != null) {
            mainPager = null;
        }
        if (titleText != null) {
            titleText.setText("");
            titleText = null;
        }
        if (artistText != null) {
            artistText.setText("");
            artistText = null;
        }
        if (currentTimeText != null) {
            currentTimeText.setText("");
            currentTimeText = null;
        }
        if (totalTimeText != null) {
            totalTimeText.setText("");
            totalTimeText = null;
        }
        if (seekBar != null) {
            seekBar = null;
        }
        if (drawerLayout != null) {
            drawerLayout = null;
        }
        if (soundEffectPopup != null) {
            soundEffectPopup.release();
            soundEffectPopup = null;
        }
        if (playlistStore != null) {
            playlistStore = null;
        }
        if (historyStore != null) {
            historyStore = null;
        }
        if (playControlLayout != null) {
            playControlLayout = null;
        }
        if (handler != null) {
            // Dropping the queued callbacks cancels pending 200 ms scroll actions.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (navigationView != null) {
            navigationView = null;
        }
        if (promotionLayout != null) {
            promotionLayout = null;
        }
        ImageLoader.release(promotionIcon);
        if (drawerToggle != null) {
            drawerToggle = null;
        }
        if (searchView != null) {
            searchView = null;
        }
        if (contentPadView != null) {
            contentPadView = null;
        }
        if (skinManager != null) {
            skinManager = null;
        }
        if (skinLayout != null) {
            skinLayout = null;
        }
        if (playPageLayout != null) {
            playPageLayout = null;
        }

        if (seekBarContainer != null) {
            seekBarContainer = null;
        }
        ImageLoader.release(libraryButton);

        if (bottomContainer != null) {
            bottomContainer = null;
        }
        ImageLoader.release(pageBackground);
        ImageLoader.release(pageDot1);
        ImageLoader.release(pageDot2);
        ImageLoader.release(pageDot3);
        if (pageDots != null) {
            pageDots = null;
        }
        ImageLoader.release(favoriteIcon);
        if (favoriteHelper != null) {
            favoriteHelper.release();
            favoriteHelper = null;
        }
        if (searchContainer != null) {
            searchContainer = null;
        }

        ImageLoader.release(speedButton);
        if (speedPopup != null) {
            speedPopup.release();
            speedPopup = null;
        }
        if (themePopup != null) {
            themePopup.release();
            themePopup = null;
        }
        ImageLoader.release(themeButton);
        // The timer is cancelled before its references are cleared, since nothing could reach it
        // afterwards.
        PlayerController.cancelProgressTimer(progressTimer, progressTimerTask);
        if (progressTimer != null) {
            progressTimer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask = null;
        }
        if (progressHandler != null) {
            // Removing queued progress messages keeps them from reaching views that are being
            // released.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        if (skinDownloader != null) {
            skinDownloader.cancel();
            skinDownloader = null;
        }

        if (permissionView != null) {
            permissionView = null;
        }
        ViewUtils.release(marqueeSweepView,smallCircleView);
        SkinUtils.release();
        PromotionManager.release();
    }

    /**
     * Back first closes an open drawer, then an open search, and only then shows the exit dialog,
     * whose exit choice goes through PromotionManager.exit.
     */
    @Override
    public void onBackPressed() {
        if (sideMenuOpen) {
            if (drawerLayout != null)
                drawerLayout.closeDrawers();
        } else {
            if (searchView != null && searchView.isSearchOpen()) {
                searchView.closeSearch();
            } else {
                ExitHelper.showExitDialog(this, PlayerController.isPlaying(), new ExitHelper.OnExitListener() {
                    @Override
                    public void onExit() {
                        PromotionManager.exit(MainActivity.this);
                    }
                });
            }
        }
    }
}
