/*
 * Holds a flat list of ArtistItem rows, with each artist's Album rows inserted right after it
 * while it is expanded. getDataViewType reports each row's item type, getLayoutId picks the layout
 * from it, and convert binds each kind. Expansion state lives only in the data list: an artist
 * counts as expanded when the next entry is an Album.
 */
package fenvaro.music.player.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import fenvaro.music.player.listener.ArtistItemListener;
import fenvaro.music.player.mode.Album;
import fenvaro.music.player.mode.ArtistItem;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.ImageLoader;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The artists page: a row per artist, which a tap expands to rows of its albums (or folds
 * again). A tap on an album row goes to onAlbumClick. Rows show the artwork chosen for them
 * (places 2 and 3, see ArtworkUtils), else album art.
 */
public class ArtistAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * May stay null; both click handlers check it before calling.
     */
    private ArtistItemListener itemListener;

    public ArtistAdapter(Context context, List<MultiItemEntity> data) {
        super(R.layout.item_artist, data);
    }

    public void setItemListener(ArtistItemListener listener) {
        itemListener = listener;
    }

    @Override
    protected int getDataViewType(int index) {
        // Reads the data list directly, so each row reports its own item type.
        return data.get(index).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Any type other than ArtistItem.TYPE gets the album row layout.
        return viewType == ArtistItem.TYPE ? R.layout.item_artist : R.layout.item_artist_album;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        if (item instanceof ArtistItem) {
            ArtistItem artist = (ArtistItem) item;
            helper.setText(R.id.item_title, artist.name);
            helper.setText(R.id.item_subtitle, artist.albumCount + " / " + artist.songCount);
            helper.addOnClickListener(R.id.artist_popup_menu);
            // Passes the artist's first album id, or -1 when it has none, for loadArtwork to fall
            // back on.
            ImageLoader.loadInto(ActionUtils.loadArtwork(ActionUtils.TYPE_ARTIST, artist.id,
                    artist.getSubItems().isEmpty() ? -1 : artist.getSubItems().get(0).id, EqSettings.getInstance(AppUtils.getAppContext())),
                    AppUtils.getDrawable(R.drawable.library_item_art), helper.getView(R.id.item_art), 120, 120, null);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position counts header rows, so they are subtracted to get the
                    // data index. The listener is told only after the rows have changed.
                    toggle(helper.getAdapterPosition() - getHeaderLayoutCount());
                    if (itemListener != null) {
                        itemListener.onHolderClick(helper);
                    }
                }
            });
        } else {
            final Album album = (Album) item;
            helper.setText(R.id.item_title, album.title);
            helper.setText(R.id.item_subtitle, String.valueOf(album.songCount));
            helper.addOnClickListener(R.id.album_popup_menu);
            ImageLoader.loadInto(ActionUtils.loadArtwork(ActionUtils.TYPE_ALBUM, album.id, album.id, EqSettings.getInstance(AppUtils.getAppContext())),
                    AppUtils.getDrawable(R.drawable.library_item_art), helper.getView(R.id.item_art), 120, 120, null);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onAlbumClick(album);
                    }
                }
            });
        }
    }

    /** Shows the artist's albums under its row, or takes them away when shown. */
    private void toggle(int index) {
        // A negative index (an unbound holder's position, or a header row) changes nothing, and
        // neither does an album row.
        if (index < 0 || !(getItem(index) instanceof ArtistItem)) {
            return;
        }
        ArtistItem artist = (ArtistItem) data.get(index);
        List<Album> albums = artist.getSubItems();
        // Adapter positions include the headers. For example, with one header the artist at data
        // index 2 gets its first album at adapter position 4.
        int start = index + 1 + getHeaderLayoutCount();
        // An Album right after the artist means its albums are shown. Exactly albums.size()
        // entries are removed at index + 1, and each removal shifts the next one into that slot.
        if (index + 1 < data.size() && data.get(index + 1) instanceof Album) {
            for (int i = 0; i < albums.size(); i++) {
                data.remove(index + 1);
            }
            notifyItemRangeRemoved(start, albums.size());
        } else {
            data.addAll(index + 1, albums);
            notifyItemRangeInserted(start, albums.size());
        }
    }
}
