package fenvaro.music.player.mode;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist of the MediaStore, with the albums added to it for the expanding artist list.
 */
public class ArtistItem implements MultiItemEntity {

    /** The row type of an artist; its albums are rows of Album.TYPE. */
    public static final int TYPE = 0;

    public long id;
    public String name;
    public int albumCount;
    public int songCount;
    private final List<Album> subItems = new ArrayList<>();

    public ArtistItem(long id, String name, int albumCount, int songCount) {
        this.id = id;
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }

    public void addSubItem(Album album) {
        subItems.add(album);
    }

    public List<Album> getSubItems() {
        return subItems;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
