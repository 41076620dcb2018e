/*
 * Binds each Playlist's name, with its song count as the subtitle. It also registers the
 * popup_menu view so the adapter's child click listener hears taps on it.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import fenvaro.musiclibrary.music.model.Playlist;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The playlists page: one row or grid cell per playlist, with its song count.
 */
public class PlaylistAdapter extends BaseQuickAdapter<Playlist, BaseViewHolder> {

    public PlaylistAdapter(int layoutResId, List<Playlist> data, boolean editable, int mode) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Playlist item) {
        helper.setText(R.id.item_title, item.name);
        // The count is shown as a bare number, for example 7 for a seven-song playlist.
        helper.setText(R.id.item_subtitle, String.valueOf(item.songCount));
        helper.addOnClickListener(R.id.popup_menu);
    }
}
