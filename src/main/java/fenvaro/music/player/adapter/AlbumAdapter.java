/*
 * Binds each Album to its cell with its title, an "artist · count" subtitle, a child-click hook on
 * the popup menu, and artwork loaded at 120 by 120 over a placeholder. Stable ids come from the
 * album ids.
 */
package fenvaro.music.player.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import fenvaro.music.player.mode.Album;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.ImageLoader;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The albums page: one row (mode 1, item_default) or grid cell (item_default_grid) per album,
 * with the artwork chosen for it (place 3, see ArtworkUtils) or its album art.
 */
public class AlbumAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {

    public AlbumAdapter(int layoutResId, List<Album> data, int mode) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        helper.setText(R.id.item_title, item.title);
        // For example, an album by Foo with 12 songs reads "Foo · 12".
        helper.setText(R.id.item_subtitle, item.artist + " · " + item.songCount);
        // Registering the view id lets the adapter's child click listener receive taps on
        // popup_menu.
        helper.addOnClickListener(R.id.popup_menu);
        ImageLoader.loadInto(ActionUtils.loadArtwork(ActionUtils.TYPE_ALBUM, item.id, item.id,
                EqSettings.getInstance(AppUtils.getAppContext())),
                AppUtils.getDrawable(R.drawable.library_item_art), helper.getView(R.id.item_art), 120, 120, null);
    }

    @Override
    public long getItemId(int position) {
        // Header rows come before the data, and each header gets Long.MIN_VALUE. With one header,
        // position 2 maps to data index 1.
        return position < getHeaderLayoutCount() ? Long.MIN_VALUE : data.get(position - getHeaderLayoutCount()).id;
    }
}
