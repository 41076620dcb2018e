package fenvaro.music.player.mode;

/**
 * An album of the MediaStore, as AlbumLoader2 reads it for an artist.
 */
public class Album {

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
}
