package fenvaro.musiclibrary.music.model;

/**
 * A playlist of the MediaStore, with the number of songs it held when it was loaded.
 */
public class Playlist {

    public long id;
    public String name;
    public int songCount;

    public Playlist(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }
}
