package fenvaro.music.player.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import fenvaro.music.player.listener.PlaybackStateListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.musiclibrary.music.util.TimeUtils;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The rows of a song list. A long press starts selecting songs; the selection is the player's
 * (PlayerController), and the library screen hears of it through the select_track_to_updata_ui
 * (select mode on or off) and select_track_to_updata_num (count) broadcasts.
 */
public class TrackAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    /** The kind of list whose songs may be removed from it (a playlist's page). */
    public static final int TYPE_PLAYLIST = 3;
    private static final String PREFIX = "musicplayer.equalizer.bassbooster.theme.";

    private final int type;
    private final long listId;
    private PlaybackStateListener selectionListener;

    /**
     * type: 3 for a playlist's songs, other values for the other lists; listId: the playlist's
     * id, 0 for none; mode: 0 grid, 1 list (the layout is given to match).
     */
    public TrackAdapter(int layoutResId, List<Song> data, int type, long listId, int mode) {
        super(layoutResId, data);
        this.type = type;
        this.listId = listId;
    }

    public long getListId() {
        return listId;
    }

    /** Told true when selecting starts and false when it ends. */
    public void setOnSelectionModeListener(PlaybackStateListener listener) {
        selectionListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Song item) {
        helper.setText(R.id.item_title, item.title);
        helper.setText(R.id.item_subtitle, item.artist + " · " + TimeUtils.formatTime((int) (item.duration / 1000)));
        Song current = PlayerController.getCurrentSong();
        helper.getView(R.id.item_title).setSelected(current != null && current.id == item.id);
        helper.itemView.setActivated(PlayerController.isSelectionMode() && isSelected(item.id));
        helper.addOnClickListener(R.id.popup_menu);
        // The recent list (type 2) is artwork place 1, the other lists place 0 (see ArtworkUtils).
        ImageLoader.loadInto(ActionUtils.getArtworkUri(type == 2 ? 1 : 0, item.id, helper.getAdapterPosition()),
                AppUtils.getDrawable(R.drawable.library_item_art), helper.getView(R.id.item_art), 120, 120, null);
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = helper.getAdapterPosition() - getHeaderLayoutCount();
                if (PlayerController.isSelectionMode() || position < 0) {
                    return false;
                }
                startSelection();
                toggleSelection(position);
                notifySelectionChanged(false, data.size());
                return true;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position < getHeaderLayoutCount() ? Long.MIN_VALUE : data.get(position - getHeaderLayoutCount()).id;
    }

    private static boolean isSelected(long songId) {
        for (Song song : PlayerController.getSelectedSongs()) {
            if (song.id == songId) {
                return true;
            }
        }
        return false;
    }

    private void startSelection() {
        PlayerController.setSelectMode(true);
        sendSelectUi(true, type == TYPE_PLAYLIST);
        if (selectionListener != null) {
            selectionListener.onStateChanged(true);
        }
    }

    private void sendSelectUi(boolean selecting, boolean playlistDetail) {
        Intent intent = new Intent(PREFIX + "select_track_to_updata_ui");
        intent.putExtra("disPlaySelectTitle", selecting);
        intent.putExtra("isPlaylistDetail", playlistDetail);
        intent.putExtra("currentPlaylistId", listId);
        AppUtils.getAppContext().sendBroadcast(intent);
    }

    /** Selects the song at this data index, or takes it out when it is selected. */
    public void toggleSelection(int position) {
        Song song = getItem(position);
        if (song == null) {
            return;
        }
        List<Song> selected = PlayerController.getSelectedSongs();
        if (!selected.remove(findSelected(song.id))) {
            selected.add(song);
        }
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    private static Song findSelected(long songId) {
        for (Song song : PlayerController.getSelectedSongs()) {
            if (song.id == songId) {
                return song;
            }
        }
        return null;
    }

    /** Selects every song of the list, starting select mode when it is off. */
    public void selectAll() {
        if (!PlayerController.isSelectionMode()) {
            startSelection();
        }
        PlayerController.clearSelection();
        PlayerController.getSelectedSongs().addAll(data);
        notifyDataSetChanged();
        notifySelectionChanged(true, data.size());
    }

    /**
     * Ends selecting: the selection is emptied and the select bar hidden. detail tells a
     * detail page's list (with its listId) from a library page's.
     */
    public void resetSelect(boolean detail, long listId) {
        PlayerController.setSelectMode(false);
        sendSelectUi(false, detail && type == TYPE_PLAYLIST);
        if (selectionListener != null) {
            selectionListener.onStateChanged(false);
        }
        notifyDataSetChanged();
    }

    /** Tells the library screen the selected count, out of listSize songs. */
    public void notifySelectionChanged(boolean isClickTitleToSelectAll, int listSize) {
        Intent intent = new Intent(PREFIX + "select_track_to_updata_num");
        intent.putExtra("isClickTitleToSelectAll", isClickTitleToSelectAll);
        intent.putExtra("listSize", listSize);
        AppUtils.getAppContext().sendBroadcast(intent);
    }
}
