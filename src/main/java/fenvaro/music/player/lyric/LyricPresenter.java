/*
 * Drives the lyric views for a song. It parses lyrics on background threads, pushes the lines into
 * the views through a Handler, and keeps the highlighted line in step with playback by polling
 * every 300 ms. Message 1 resets the views with the current lines and shows an empty state when
 * there are none; message 2 does the same and then starts the line updater. lyricLines is written
 * by the background loaders and read by the handler, the updater and the touch callbacks. The
 * calls must run in this order: bindViews, setListener, then startLoading or loadLyrics, and
 * finally release, which stops all posting and drops the views and lines.
 */
package fenvaro.music.player.lyric;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvaro.music.player.listener.ModeListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.ThreadPools;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.localLyric.LyricDefaults;
import fenvaro.musiclibrary.music.localLyric.LyricListener;
import fenvaro.musiclibrary.music.localLyric.LyricLine;
import fenvaro.musiclibrary.music.localLyric.LyricParser;
import fenvaro.musiclibrary.music.localLyric.LyricView;
import fenvaro.musiclibrary.music.localLyric.OneLyricView;
import fenvaro.musiclibrary.music.model.Song;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * 歌词显示，控制presenter
 */
public class LyricPresenter implements View.OnClickListener, LyricListener {



    private LyricView lyricView;
    private OneLyricView oneLyricView;
    private List<LyricLine> lyricLines;
    /**
     * songId is the id whose lyrics lyricLines holds. loadLyrics parses again only when it is
     * given a different id or a custom-lyric request.
     */
    private long songId;

    private ModeListener listener;
    /**
     * lyricCache is read as a boolean flag keyed by "title_artist". When the flag is true, loader
     * skips parsing and goes straight to the empty state.
     */
    private EqSettings lyricCache;
    private boolean hasCachedLyric ;


    private RelativeLayout lyricLayout;
    private RelativeLayout hintLayout;  //一句歌词提示layout
    private ImageView seekButton;     //跳转到所选歌词位置按钮
    private TextView titleText;         //当前歌词
    private TextView findButton;        //点击查找歌词


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * presenter. That is where every view update below runs, even when it is triggered from
     * background threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The full view is also taken out of touch mode: its selected line is cleared and
                // its touch timer cancelled, so a stale selection does not survive a reload.
                case 1:
                    if (lyricView != null) {
                        lyricView.clear();
                    }
                    if (oneLyricView != null) {
                        oneLyricView.clear();
                    }
                    if (lyricView != null) {
                        lyricView.setLyricList(lyricLines);
                    }
                    if (oneLyricView != null) {
                        oneLyricView.setLyricList(lyricLines);
                    }
                    if (lyricView != null) {
                        lyricView.setIndex(0);
                    }
                    if (oneLyricView != null) {
                        oneLyricView.setIndex(0);
                    }
                    if (lyricView != null) {
                        lyricView.touching = false;
                        lyricView.selectedLine = -1;
                        lyricView.refresh();
                        lyricView.touchTimer.cancel();
                    }
                    if (lyricLines != null && lyricLines.size() > 0) {
                        findButton.setVisibility(View.GONE);
                    } else {
                        //没有歌词
                        showEmptyState();

                    }

                    break;
                // Message 1 is queued before lineUpdater is posted, and the queue runs them in
                // order. So the views are reset before the first index update arrives.
                case 2:
                    /**开始修改歌词*/
                    handler.sendEmptyMessage(1);
                    if (lyricLines != null && lyricLines.size() > 0) {
                        handler.post(lineUpdater);
                        if(listener!=null) {
                            listener.onEnabledChanged(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * Line times are in milliseconds, while seekTo works in the same seconds that getPlayProgress
     * returns, so a line at 65,300 ms seeks to 65. Playback resumes if it was paused, and any
     * failure here is swallowed.
     */
    private final View.OnClickListener seekClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (lyricView == null) return;
            final int lineIdx = lyricView.getTouchIndex();
            if (lyricLines == null || lineIdx >= lyricLines.size()) return;

            try {
                lyricView.touchTimer.cancel();
                final LyricLine lineInfo = lyricLines.get(lineIdx);
                PlayerController.seekTo(lineInfo.getTime() / 1000);
                if (!PlayerController.isPlaying())
                    PlayerController.playOrPause(PlayerController.getQueue(), PlayerController.getCurrentPosition());
            } catch (Exception ignored) {
            }

        }
    };


    Runnable loader = new Runnable() {
        @Override
        public void run() {
            // The cache key joins title and artist with an underscore; for example, title "A" and
            // artist "B" give "A_B".
            hasCachedLyric =  lyricCache.getBoolean(PlayerController.getCurrentSong().getTitle()+"_"+PlayerController.getCurrentSong().getArtist());
            if (!hasCachedLyric) {
                LyricParser parser = new LyricDefaults(AppUtils.getAppContext());
                Song song = SongLoader.getSong(AppUtils.getAppContext(),PlayerController.getCurrentSong().getId());
                lyricLines = parser.parse(song.path,song.title);
                // A presenter released during the parse takes no result.
                if (handler == null) return;
                handler.sendEmptyMessage(1);
            /*异步获取完成*/
                if (lyricLines != null && lyricLines.size() > 0) {
                    handler.post(lineUpdater);
                    if(listener!=null)
                        listener.onEnabledChanged(true);
                }else if(lyricLines == null || lyricLines != null && lyricLines.size() <= 0){
                    showEmptyState();
                }
            }else{
                showEmptyState();
            }
        }
    };


    /**
     * Once posted, this reposts itself every 300 ms until release removes the handler's callbacks.
     * Pending copies are dropped before the repost, so extra posts from later loads join one chain.
     * The single-line view follows only while the full view is visible.
     */
    Runnable lineUpdater = new Runnable() {
        @Override
        public void run() {
            // The full view always follows the playback index.
            int index = currentLineIndex();
            if (lyricView != null) {
                lyricView.setIndex(index);
            }
            if (lyricView != null && lyricView.getVisibility() == View.VISIBLE) {
                if (oneLyricView != null) {
                    oneLyricView.setIndex(index);
                }
            }
            handler.removeCallbacks(lineUpdater);
            handler.postDelayed(lineUpdater, 300);
        }
    };


    /**
     * seekButton and findButton must not be null; lyricView may be. lyricCache is created here,
     * so startLoading must not run before bindViews.
     */
    public void bindViews(LyricView lyricView,RelativeLayout lyricLayout,RelativeLayout hintLayout,ImageView seekButton,TextView titleText,TextView findButton) {
        this.lyricView = lyricView;
        this.lyricLayout = lyricLayout;
        if(this.lyricView!=null)
            this.lyricView.setOnLyrciListener(this);
        if(this.lyricView!=null)
            this.lyricView.setOnClickListener(this);
        this.hintLayout = hintLayout;
        this.seekButton = seekButton;
        this.titleText = titleText;
        this.seekButton.setOnClickListener(seekClickListener);
        this.findButton = findButton;
        lyricCache = new EqSettings(AppUtils.getAppContext());
        // lyricCache must exist before startLoading runs loader, which reads it.
        bindFindButton();

    }

    private void bindFindButton() {
        findButton.setOnClickListener(this);
    }

    /**
     * Runs on a new thread each call. A null parse result becomes an empty list, so message 1
     * treats it as "no lyrics". Message 2 is sent 500 ms later to rebuild the views and restart
     * the updater.
     */
    public void loadLyrics(final boolean userDefineLyric, final Activity context,final long id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (songId != id || userDefineLyric) { // 加载其他歌曲歌词或自定义歌词
                    LyricParser parser = new LyricDefaults(context);
                    Song song = SongLoader.getSong(context,id);
                    lyricLines = parser.parse(song.path,song.title);
                    // songId changes only after a parse, so a repeat call with the same id reuses
                    // the stored lines instead of parsing again.
                    songId = id;
                } else {  //当前歌曲歌词
                    // For the same song, the updater is resumed right away if music is playing and
                    // lines exist. Message 2 still follows and resets the views.
                    if (PlayerController.isPlaying() && handler != null)
                        if (lyricLines != null && lyricLines.size() > 0) {
                            handler.post(lineUpdater); //把lineUpdater加进消息队列
                        }
                }
                if(lyricLines == null) {
                    lyricLines = new ArrayList<>();
                }
                if(handler!=null)
                    handler.sendEmptyMessageDelayed(2, 500);
            }
        }).start();

    }

    /**
     * Swaps the views to a loading text and hides the find button. findButton must already be
     * bound, so this must come after bindViews.
     */
    public void clearLyrics() {
        if(lyricView!=null) {
            lyricView.clear();
            lyricView.setText(AppUtils.getString(R.string.loadingLyric));
        }
        if(oneLyricView!=null) {
            oneLyricView.clear();
            oneLyricView.setText(AppUtils.getString(R.string.loadingLyric));
        }
        findButton.setVisibility(View.GONE);
    }

    /**
     * Position is in seconds, so it is scaled to ms to compare with line times. For example, lines
     * at 0, 5000 and 9000 ms with a 6 s position give 6000 ms and index 1; a line starts to count at
     * its own time, so 5 s gives 1 as well. A time before the first line, or a position of 0, gives
     * 0, and a time from the last line on gives the last index.
     */
    public int currentLineIndex() {

        int index = 0;
        int currentTime = PlayerController.getPlayProgress() * 1000;
        try {
            if (currentTime > 0 && lyricLines != null) {
                for (index = 0; index < lyricLines.size(); index = index + 1) {
                    // The last line has no successor, so the range check is skipped for it. The
                    // following check takes any time from the last line's start onward.
                    if (index < lyricLines.size() - 1) {
                        if (currentTime < lyricLines.get(index).getTime()
                                && index == 0) {
                            return index;
                        }
                        if (currentTime >= lyricLines.get(index).getTime()
                                && currentTime < lyricLines.get(index + 1).getTime()) {
                            return index;
                        }
                    }
                    if (index == lyricLines.size() - 1
                            && currentTime >= lyricLines.get(index).getTime()) {
                        return index;
                    }

                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return 0;

    }

    /**
     * loader calls this from an executor thread, so the view changes are moved to the UI thread.
     * The find button appears only when the full view exists and lyricLayout is visible. The
     * listener is told that lyrics are disabled.
     */
    private void showEmptyState() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lyricView != null) {
                    lyricView.clear();
                    if (lyricLayout.getVisibility() == View.VISIBLE)
                        findButton.setVisibility(View.VISIBLE);
                }
                if (oneLyricView != null) {
                    oneLyricView.clear();
                    oneLyricView.setText(R.string.click_to_find_lyric);
                }
                if(listener!=null)
                    listener.onEnabledChanged(false);
            }
        });
    }

    /**
     * The hint bar shows the touched line without its last three characters; for example, a
     * 10-character line shows its first 7. A line shorter than three characters makes substring
     * throw, and the full text is shown instead.
     */
    @Override
    public void onLyricSelected(int idx) {
        if (lyricLines != null && lyricLines.size() > 0) {
            //显示状态条
            if (hintLayout.getVisibility() != View.VISIBLE)
                hintLayout.setVisibility(View.VISIBLE);
            if (idx < lyricLines.size()) {
                String lyric = lyricLines.get(idx).text;
                try {
                    lyric = lyric.substring(0, lyric.length() - 3);
                    titleText.setText(lyric);
                } catch (Exception ex) {
                    lyric = lyricLines.get(idx).text;
                    titleText.setText(lyric);
                }
            }
        }
    }

    @Override
    public void onLyricIdle() {

    }

    /**
     * The hint bar is hidden and its text cleared only when both views were bound.
     */
    @Override
    public void onLyricDeselected() {
        if (hintLayout != null && titleText != null) {
            //隐藏状态条
            hintLayout.setVisibility(View.GONE);
            titleText.setText("");
        }
    }

    /**
     * Clicks from the lyric view also come here, since bindViews registers this listener on it,
     * but only the find button's id is handled. setListener must have run before that button can
     * be tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_find:
                /**点击查找歌词*/
                listener.onReset();
                break;

        }
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    /**
     * Each call queues another run of loader on the shared executor. bindViews must have run
     * first.
     */
    public void startLoading(){
        ThreadPools.getExecutor().execute(loader);
    }

    /**
     * Pending messages and callbacks are removed before the handler is nulled, which stops any
     * further posting from background threads. After this the presenter cannot be used again,
     * because bindViews does not recreate the handler or the runnables.
     */
    public void release(){
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(loader!=null) loader = null;
        if(lineUpdater!=null) lineUpdater = null;
        if(lyricView!=null) {
            lyricView.clear();
            lyricView = null;
        }
        if(oneLyricView!=null) {
            oneLyricView.clear();
            oneLyricView = null;
        }
        if(lyricLines!=null) {
            lyricLines.clear();
            lyricLines = null;
        }
    }


}
