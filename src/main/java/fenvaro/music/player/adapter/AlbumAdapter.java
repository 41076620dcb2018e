package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import fenvaro.music.player.mode.Album;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The albums page: one row (mode 1, item_default) or grid cell (item_default_grid) per album.
 */
public class AlbumAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {

    public AlbumAdapter(int layoutResId, List<Album> data, int mode) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        helper.setText(R.id.item_title, item.title);
        helper.setText(R.id.item_subtitle, item.artist + " · " + item.songCount);
        helper.addOnClickListener(R.id.popup_menu);
    }

    @Override
    public long getItemId(int position) {
        return position < getHeaderLayoutCount() ? Long.MIN_VALUE : data.get(position - getHeaderLayoutCount()).id;
    }
}
