package fenvaro.music.player.widget.equalizer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.listener.EqualizerListener;
import fenvaro.music.player.listener.PlaybackListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The play queue panel at the bottom of the main screen, dimming it while shown: the queued songs
 * with the current one marked. A tap plays a song, its remove button takes it out of the queue,
 * and clear empties the queue.
 */
public class QueuePopup extends FadePopupWindow {
    private final Context context;
    private final List<Song> songs = new ArrayList<>();
    private final QueueAdapter adapter = new QueueAdapter(songs);
    private final TextView titleView;
    private PlaybackListener playbackListener;

    public QueuePopup(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.queue_popup, null);
        setContentView(view);
        setWidth(AppUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.nowplaylist);
        titleView = view.findViewById(R.id.queue_title);
        RecyclerView list = view.findViewById(R.id.queue_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                play(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                removeItem(position);
            }
        });
        view.findViewById(R.id.queue_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    /** The screen that dims while the panel shows and resets when the queue is cleared. */
    public void setEqualizerListener(EqualizerListener listener) {
        setController(listener);
    }

    /** The songs shown, as the queue was at the last reload. */
    public List<Song> getSongs() {
        return songs;
    }

    public void reload() {
        songs.clear();
        songs.addAll(PlayerController.getQueue());
        titleView.setText(context.getString(R.string.queue_title, songs.size()));
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        reload();
        notifyDataChanged();
        dimBackground(anchor);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        setOnDismissListener(dismissListener);
    }

    /** Takes the song at this position out of the queue. */
    public void removeItem(int position) {
        if (position < 0 || position >= songs.size()) {
            return;
        }
        PlayerController.removeSong(context, songs.get(position).id);
        reload();
        notifyDataChanged();
        if (playbackListener != null) {
            playbackListener.onQueueChanged();
        }
    }

    /** Plays the song at position, or pauses or resumes it when it is the current one. */
    private void play(int position) {
        Song current = PlayerController.getCurrentSong();
        PlayerController.playOrPause(songs, position);
        notifyDataChanged();
        if (playbackListener != null && (current == null || current.id != songs.get(position).id)) {
            playbackListener.onLyricLoading();
            playbackListener.onPagerRefresh(false);
        }
    }

    private void clear() {
        PlayerController.clearQueue();
        PlayerController.setCurrentSong(null);
        PlayerController.setCurrentPosition(0);
        PlayerController.stop();
        reload();
        notifyDataChanged();
        if (playbackListener != null) {
            playbackListener.onPlayerReset();
        }
        if (controller != null) {
            controller.onEqualizerOpened();
        }
        dismiss();
    }

    public void release() {
        dismiss();
        playbackListener = null;
    }

    /** The queue's rows: title and artist, the current song's title in the accent colour. */
    private static class QueueAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

        QueueAdapter(List<Song> songs) {
            super(R.layout.item_queue, songs);
        }

        @Override
        protected void convert(BaseViewHolder helper, Song song) {
            Song current = PlayerController.getCurrentSong();
            helper.setText(R.id.queue_song_title, song.title)
                    .setText(R.id.queue_song_artist, song.artist)
                    .addOnClickListener(R.id.queue_remove);
            helper.itemView.setSelected(current != null && current.id == song.id);
        }
    }
}
