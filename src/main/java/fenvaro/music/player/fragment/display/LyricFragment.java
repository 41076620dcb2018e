/*
 * Base lyric page. initialize binds the view's lyric widgets to a LyricPresenter, loads lyrics for
 * the current song, applies skin colors, joins the playback listeners and registers a receiver for
 * lyric-replace, loading-text and clear-list broadcasts. Play and previous reload lyrics through
 * updateLyric, which tells the presenter whether this is the first load. The lrc button and
 * onReset both open a dialog built from the current song's fields. The button's visibility follows
 * onEnabledChanged, except under THEME_4 and THEME_5 where it stays hidden. onDestroyView
 * unregisters the receiver, releases the presenter and leaves the listener list.
 */
package fenvaro.music.player.fragment.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.listener.ModeListener;
import fenvaro.music.player.listener.PlayerControlListener;
import fenvaro.music.player.lyric.LyricPresenter;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.musiclibrary.music.dialog.LyricDialogs;
import fenvaro.musiclibrary.music.localLyric.LyricDefaults;
import fenvaro.musiclibrary.music.localLyric.LyricView;
import musicplayer.equalizer.bassbooster.theme.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Lyric Fragment Generic Class
 */

public class LyricFragment extends Fragment implements ModeListener, PlayerControlListener {
    protected LyricView lyricView;
    protected RelativeLayout controlLayout;
    protected ImageView lrcButton;
    /**
     * Created in createController and released and nulled in onDestroyView. Each use checks for
     * null, so callbacks arriving after teardown do nothing.
     */
    private LyricPresenter lyricController;
    private RelativeLayout lyricLayout;
    private ImageView lyricButton;
    private TextView infoText;
    private TextView clickToFindText;
    private LyricReceiver receiver;
    private List<PlayerControlListener> listeners;
    /**
     * Passed as the first argument of loadLyrics, so only the first load that actually happens
     * after view creation gets true.
     */
    private boolean firstLoad = true;

    /**
     * findViews must come before createController, which hands the found views to the presenter
     * and triggers the first load.
     */
    protected void initialize(View view) {
        findViews(view);
        createController();
        setupLyricStyle();
        setupClickListener();
        registerLyricReceiver();
    }

    private void findViews(View view) {
        lyricView = view.findViewById(R.id.lyricView);
        lyricLayout = view.findViewById(R.id.rl_lyric);
        controlLayout = view.findViewById(R.id.ctrlLayout);
        lyricButton = view.findViewById(R.id.lyricBtn);
        infoText = view.findViewById(R.id.infoTxt);
        clickToFindText = view.findViewById(R.id.click_to_find);
        lrcButton = view.findViewById(R.id.lrc);
    }

    private void createController() {
        lyricController = new LyricPresenter();
        lyricController.bindViews(lyricView, lyricLayout, controlLayout, lyricButton, infoText, clickToFindText);
        lyricController.setListener(this);
        updateLyric();
    }

    private void setupLyricStyle() {
        // The normal, highlight and touch colors come from the active skin when the view is
        // created.
        lyricView.setColors(SkinCompatResources.getColor(getContext(), R.color.lyric_color),
                SkinCompatResources.getColor(getContext(), R.color.height_color),
                SkinCompatResources.getColor(getContext(), R.color.touch_color));
    }

    /**
     * The fragment joins the playback listeners here. The returned list is kept for removal in
     * onDestroyView().
     */
    private void setupClickListener() {
        registerListener();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.lrc) {
                    openLyricPanel();
                }
            }
        };
        lrcButton.setOnClickListener(onClickListener);
    }

    private void registerListener() {
        if (PlayerController.getPlaybackControl() != null) {
            listeners = PlayerController.getPlaybackControl().addListener(this);
        }
    }

    private void registerLyricReceiver() {
        if (getActivity() == null) return;
        receiver = new LyricReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fenvaro.musiclibrary.music.utils.LyricUtils_UPDATE_REPLACE_LYRIC");
        filter.addAction("fenvaro.musiclibrary.music.utils.LyricUtils_SHOW_LOADING_LYRIC_TEXT");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.clean_list");
        getActivity().registerReceiver(receiver, filter);
    }

    private void updateLyric() {
        // The call is skipped when there is no presenter, song or activity. firstLoad then stays
        // true, so the next load that does happen is still sent as the first.
        if (lyricController != null
                && PlayerController.getCurrentSong() != null
                && getActivity() != null) {
            lyricController.loadLyrics(firstLoad, getActivity(), PlayerController.getCurrentSong().id);
            firstLoad = false;
        }
    }

    /**
     * onPlay, which every song start sends (a skip, a song picked from a list), reloads lyrics, as
     * does onPrevious; for the same song the held lines are kept.
     */
    @Override
    public void onPrevious() {
        updateLyric();
    }

    @Override
    public void onPlay() {
        updateLyric();
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onReset() {
        // A reset opens the same lyric dialog as tapping the lrc button.
        openLyricPanel();
    }

    @Override
    public void onMuteChanged(boolean mute) {

    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        setLrcVisible(enabled);
    }

    protected void openLyricPanel() {
        if (PlayerController.getCurrentSong() != null && getActivity() != null) {
            // Passes the current song's fields, then the default font, the skin accent color, -1,
            // color_bbb and false. What those last values control is decided inside LyricDialogs.
            LyricDialogs.showLyricDialog(getActivity(), PlayerController.getCurrentSong().id,
                    PlayerController.getCurrentSong().title,
                    PlayerController.getCurrentSong().album,
                    PlayerController.getCurrentSong().albumId,
                    PlayerController.getCurrentSong().path,
                    PlayerController.getCurrentSong().artist,
                    PlayerController.getCurrentSong().duration,
                    PlayerController.getCurrentSong().artistId,
                    PlayerController.getCurrentSong().size,
                    LyricDefaults.DEFAULT_FONT,
                    SkinCompatResources.getColor(getActivity(), R.color.colorAccent),
                    -1,
                    AppUtils.getColor(R.color.color_bbb), false);
        }
    }

    @Override
    public void onStopped() {

    }

    private void setLrcVisible(final boolean visible) {
        if (getActivity() != null) {
            // Visibility is always changed on the UI thread, whatever thread the callback arrives
            // on.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (lrcButton != null) {
                        // Example: enabled under THEME_4 still hides the button. It shows only
                        // when enabled is true and the theme is neither THEME_4 nor THEME_5.
                        if (visible && BaseApplication.currentTheme != BaseApplication.THEME_4 && BaseApplication.currentTheme != BaseApplication.THEME_5) {
                            lrcButton.setVisibility(View.VISIBLE);
                        } else {
                            lrcButton.setVisibility(View.GONE);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver goes first, so no later broadcast arrives. The presenter is then released
        // before the fragment leaves the listener list.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (lyricController != null) {
            lyricController.release();
            lyricController = null;
        }
        // Until this runs, playback callbacks can still reach updateLyric, which does nothing
        // because lyricController is already null.
        unregisterListener();
        System.gc();
    }

    private void unregisterListener() {
        try {
            if (listeners != null) {
                listeners.remove(this);
            }
        } catch (Exception ignored) {

        }
    }

    private class LyricReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // Replace clears the shown lines, hides the lrc button and starts the presenter's
            // loading state. The loading-text action does the same except for starting loading.
            if ("fenvaro.musiclibrary.music.utils.LyricUtils_UPDATE_REPLACE_LYRIC".equals(action)) {
                if (lyricController != null) {
                    lyricController.clearLyrics();
                    setLrcVisible(false);
                    lyricController.startLoading();
                }
            } else if ("fenvaro.musiclibrary.music.utils.LyricUtils_SHOW_LOADING_LYRIC_TEXT".equals(action)) {
                if (lyricController != null) {
                    lyricController.clearLyrics();
                    setLrcVisible(false);
                }
            } else if ("musicplayer.equalizer.bassbooster.theme.clean_list".equals(action)) {
                // Clear-list resets the view to the no_track text and hides the prompt to find
                // lyrics.
                if (lyricView != null) {
                    lyricView.reset();
                    lyricView.setText(getResources().getString(R.string.no_track));
                }
                if (clickToFindText != null) {
                    clickToFindText.setVisibility(View.GONE);
                }
            }
        }
    }
}
