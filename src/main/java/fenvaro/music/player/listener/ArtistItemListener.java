package fenvaro.music.player.listener;

import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.music.player.mode.Album;

/**
 * Taps in the expanding artist list: an album row, or an artist row's holder.
 */
public interface ArtistItemListener {
    void onAlbumClick(Album album);

    void onHolderClick(BaseViewHolder holder);
}
