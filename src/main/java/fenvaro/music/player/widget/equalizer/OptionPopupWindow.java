/*
 * Builds a bottom popup with a three-column grid of option tiles under a header that shows the
 * current song's artwork and title. refreshOptions fills the tiles from a string array.
 * dimBackground shows the window, starts the background fade inherited from FadePopupWindow and
 * refreshes the header. Tapping a tile logs an analytics event and runs one of four actions on
 * PlayerController's current song, and each action ends by dismissing the popup. releaseViews
 * drops the view and adapter references.
 */
package fenvaro.music.player.widget.equalizer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import net.fenvaro.android.xmlparser.utils.ScreenUtils;

import fenvaro.music.player.adapter.OptionAdapter;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.mode.OptionItem;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.ToastUtils;
import fenvaro.musiclibrary.music.callback.SongUpdateListener;
import fenvaro.musiclibrary.music.dialog.MusicDialogs;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.model.Song;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.bassbooster.theme.R;
import skin.support.content.res.SkinCompatResources;

public class OptionPopupWindow extends FadePopupWindow {
    private OptionAdapter adapter;
    private ImageView backgroundImage;
    /**
     * Read by updateHeader when loading the artwork; it is built from the application context, not
     * the popup's.
     */
    private EqSettings settings = new EqSettings(AppUtils.getAppContext());
    private View contentView;
    private Context context;
    /**
     * The adapter is built over this same list, so refreshOptions changes it in place and then
     * notifies the adapter.
     */
    private List<OptionItem> items = new ArrayList();
    private ImageView playBackground;
    private RecyclerView recyclerView;
    private TextView titleView;

    public OptionPopupWindow(Context context) {
        super(context);
        this.context = context;
        // initViews must run first, because setupListeners attaches to the adapter and background
        // image that initViews creates.
        initViews();
        setupListeners();
    }

    private void initViews() {
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.option_list, null);
        // Needs contentView inflated on the line above, since setupWindow installs it as the popup
        // content.
        setupWindow();
        this.playBackground = this.contentView.findViewById(R.id.iv_play_backgroud);
        this.recyclerView = this.contentView.findViewById(R.id.recyclerview);
        // When the navigation bar is present and visible, the list's bottom padding becomes the
        // bar's height and the other paddings are kept.
        if (BaseApplication.hasNavigationBar && BaseApplication.isNavigationBarVisible) {
            this.recyclerView.setPadding(this.recyclerView.getPaddingLeft(), this.recyclerView.getPaddingTop(), this.recyclerView.getPaddingRight(), BaseApplication.navigationBarHeight);
        }
        this.backgroundImage = this.contentView.findViewById(R.id.popu_back);
        this.titleView = this.contentView.findViewById(R.id.option_title);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        this.adapter = new OptionAdapter(R.layout.item_option, this.items);
        this.adapter.setHasStableIds(true);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void setupListeners() {
        BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            // The event name carries the 1-based position: a tap on position 2 logs
            // option_popu3_press and then runs deleteCurrentSong. Positions past 3 are logged but
            // do nothing else.
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Context context = OptionPopupWindow.this.context;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("option_popu");
                stringBuilder.append(position + 1);
                stringBuilder.append("_press");
                MobclickAgent.onEvent(context, stringBuilder.toString());
                switch (position) {
                    case 0:
                        OptionPopupWindow.this.openSettings();
                        return;
                    case 1:
                        OptionPopupWindow.this.playCurrentSong();
                        return;
                    case 2:
                        OptionPopupWindow.this.deleteCurrentSong();
                        return;
                    case 3:
                        OptionPopupWindow.this.showSongEditor();
                        return;
                    default:
                        return;
                }
            }
        };
        BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
            // No child view ids are handled, so every child click returns without effect.
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    default:
                        return;
                }
            }
        };
        this.adapter.setOnItemClickListener(itemClickListener);
        this.adapter.setOnItemChildClickListener(onItemChildClickListener);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    // popu_back is the background image view; tapping it dismisses the popup,
                    // which runs the dismiss listener set in dimBackground.
                    case R.id.popu_back:
                        OptionPopupWindow.this.dismiss();
                        return;
                    default:
                        return;
                }
            }
        };
        this.backgroundImage.setOnClickListener(onClickListener);
    }

    /**
     * Notifies the controller given to setController, if any, through onEqualizerClosed, then
     * closes the popup.
     */
    private void openSettings() {
        if (this.controller != null) {
            this.controller.onEqualizerClosed();
        }
        dismiss();
    }

    /**
     * Opens the song info dialog for the current song and dismisses the popup right away, whether
     * or not a song was found.
     */
    public void showSongInfo() {
        if (!(PlayerController.getCurrentSong() == null || this.context == null)) {
            Song currentSong = PlayerController.getCurrentSong();
            if (currentSong != null) {
                MusicDialogs.showSongInfo(this.context, currentSong.getId(), currentSong.getTitle(), currentSong.getArtist(), currentSong.getAlbum(), currentSong.getPath(), currentSong.getGenre(), AppUtils.getColor(R.color.color_bbb), SkinCompatResources.getColor(this.context, R.color.colorAccent), false, new SongUpdateListener() {
                    public void onSongUpdated(Song song) {
                        PlayerController.updateSong(OptionPopupWindow.this.context, song);
                        // The detail page, notification and widget are told to refresh only when
                        // the edited song is still the current one, compared by id.
                        if (song != null && PlayerController.getCurrentSong() != null && song.id == PlayerController.getCurrentSong().getId() && OptionPopupWindow.this.context != null) {
                            OptionPopupWindow.this.context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.detail_update_page"));
                            AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.notify_notification"));
                            AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_widget"));
                        }
                    }
                });
            }
        }
        dismiss();
    }

    /**
     * Asks PlayerController to play the current song by its id. With no song or no context it
     * shows the not_found toast instead, and it dismisses in both cases.
     */
    private void playCurrentSong() {
        Song currentItem = PlayerController.getCurrentSong();
        if (currentItem != null && this.context != null) {
            PlayerController.play(this.context, currentItem.getId());
        } else {
            ToastUtils.show(this.context, R.string.not_found);
        }
        dismiss();
    }

    private void deleteCurrentSong() {
        if (PlayerController.getCurrentSong() != null) {
            // Hands the current song's id to MusicDialogs.deleteSong. The popup is dismissed
            // without waiting for the outcome, and also when no song is current.
            MusicDialogs.deleteSong(this.context, PlayerController.getCurrentSong().getId());
        }
        dismiss();
    }

    private void showSongEditor() {
        if (!(PlayerController.getCurrentSong() == null || this.context == null)) {
            // The editor gets the title, a one-element id array and three skin colors. Its update
            // callback uses the same current-song check and broadcasts as showSongInfo.
            MusicDialogs.showSongEditor(this.context, PlayerController.getCurrentSong().getTitle(), new long[]{PlayerController.getCurrentSong().getId()}, SkinCompatResources.getColor(this.context, R.color.colorAccent), SkinCompatResources.getColor(this.context, R.color.color_bbb), SkinCompatResources.getColor(this.context, R.color.white), new SongEventListener() {
                public void onSongUpdated(Song song) {
                    PlayerController.updateSong(OptionPopupWindow.this.context, song);
                    if (song != null && PlayerController.getCurrentSong() != null && song.id == PlayerController.getCurrentSong().getId() && OptionPopupWindow.this.context != null) {
                        OptionPopupWindow.this.context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.detail_update_page"));
                        AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.notify_notification"));
                        AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_widget"));
                    }
                }

                // Passes songId to PlayerController.removeSong; this is skipped when the popup
                // holds no context.
                public void addToPlaylist(long songId) {
                    if (OptionPopupWindow.this.context != null) {
                        PlayerController.removeSong(OptionPopupWindow.this.context, songId);
                    }
                }

                // The remaining editor callbacks are empty, so those events have no effect here.
                public void onSongMenuAction(int first, long id, int second, String name) {
                }

                public void onSongAddedToPlaylist(long id, int value) {
                }

                public void onSongMenuDone(int first, long id, int second, String name) {
                }
            });
        }
        dismiss();
    }

    /**
     * Builds one OptionItem per entry of R.array.option, with its index as id, so tile positions
     * match the click switch's cases: entry 0 runs openSettings and entry 3 runs showSongEditor.
     */
    public void refreshOptions() {
        // Cleared in place rather than replaced while it is non-null, because the adapter keeps a
        // reference to this list.
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList();
        }
        String[] options = AppUtils.getStringArray(R.array.option);
        OptionItem item;
        for (int i = 0; i < options.length; i++) {
            item = new OptionItem();
            item.setId(i);
            item.setTitle(options[i]);
            this.items.add(item);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Sizes the popup to the screen width and to its content height. Focusable and
     * outside-touchable with a background drawable, the popup closes on a touch outside it.
     */
    private void setupWindow() {
        setWidth(AppUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(this.contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.nowplaylist);
    }

    /**
     * Starts the fade before the popup is shown. The y offset is the negated screen y of the
     * anchor: an anchor whose top is 800 px down gives -800.
     */
    public void dimBackground(View anchor) {
        super.dimBackground(anchor);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        if (BaseApplication.hasNavigationBar && BaseApplication.isNavigationBarVisible) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        showAtLocation(anchor, Gravity.LEFT | Gravity.BOTTOM, 0, -location[1]);
        // Registered on each show; on dismiss it raises the alpha back toward 1.0 and calls
        // onDismissed.
        setOnDismissListener(this.dismissListener);
        updateHeader();
    }

    public void updateHeader() {
        if (!(PlayerController.getCurrentSong() == null || this.settings == null)) {
            // The artwork is requested as a 100 dp square, converted to pixels for this context.
            ImageLoader.loadInto(ActionUtils.loadArtwork(0, PlayerController.getCurrentSong().getId(), PlayerController.getCurrentAlbumId(), this.settings),
                    null, this.playBackground, ScreenUtils.dp2px(this.context, 100), ScreenUtils.dp2px(this.context, 100), null);
        }
        // With no current song, the previous title and artwork stay as they were.
        if (PlayerController.getCurrentSong() != null) {
            this.titleView.setText(PlayerController.getCurrentTitle());
        }
    }

    protected void onDismissed() {
        super.onDismissed();
    }

    /**
     * Clears the images from both image views and nulls the view, adapter and item references.
     * After this, refreshOptions and updateHeader would meet null fields.
     */
    public void releaseViews() {
        if (this.playBackground != null) {
            this.playBackground.setBackground(null);
            this.playBackground.setImageBitmap(null);
            this.playBackground.setImageDrawable(null);
            this.playBackground = null;
        }
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        if (this.recyclerView != null) {
            this.recyclerView = null;
        }
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageBitmap(null);
            this.backgroundImage.setBackground(null);
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
        if (this.playBackground != null) {
            this.playBackground.setImageBitmap(null);
            this.playBackground.setBackground(null);
            this.playBackground.setImageDrawable(null);
            this.playBackground.setBackgroundDrawable(null);
            this.playBackground = null;
        }
        if (this.titleView != null) {
            this.titleView = null;
        }
        if (this.adapter != null) {
            this.adapter = null;
        }
        if (this.contentView != null) {
            this.contentView = null;
        }
    }
}
