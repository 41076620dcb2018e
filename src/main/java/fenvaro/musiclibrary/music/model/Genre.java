package fenvaro.musiclibrary.music.model;

/**
 * A genre of the MediaStore.
 */
public class Genre {

    public long id;
    public String name;

    public Genre(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
