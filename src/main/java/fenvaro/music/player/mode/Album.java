package fenvaro.music.player.mode;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An album of the MediaStore, as ArtistAlbumLoader reads it for an artist.
 */
public class Album implements MultiItemEntity {

    /** The row type of an album under its artist in the artist list. */
    public static final int TYPE = 1;

    public long id;
    public String title;
    public String artist;
    public long artistId;
    public int songCount;
    public int year;

    public Album(long id, String title, String artist, long artistId, int songCount, int year) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.artistId = artistId;
        this.songCount = songCount;
        this.year = year;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
