/*
 * Binds each Genre's name with an empty subtitle and registers the popup menu for child clicks.
 * Stable ids come from the genre ids, with header rows mapped to Long.MIN_VALUE.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import fenvaro.musiclibrary.music.model.Genre;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The genres page: one row or grid cell per genre.
 */
public class GenresAdapter extends BaseQuickAdapter<Genre, BaseViewHolder> {

    public GenresAdapter(int layoutResId, List<Genre> data, int mode) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Genre item) {
        helper.setText(R.id.item_title, item.name);
        helper.setText(R.id.item_subtitle, "");
        helper.addOnClickListener(R.id.popup_menu);
    }

    @Override
    public long getItemId(int position) {
        // Header rows are offset before indexing: with two headers, position 2 is genre 0.
        return position < getHeaderLayoutCount() ? Long.MIN_VALUE : data.get(position - getHeaderLayoutCount()).id;
    }
}
