/*
 * Holds one MediaStore song as a plain, mutable record; every field is public, so the getters and
 * setRating are alternatives to direct field access.
 */
package fenvaro.musiclibrary.music.model;

/**
 * A song of the MediaStore. Durations are in milliseconds, sizes in bytes.
 */
public class Song {

    public long id;
    public String title;
    public String artist;
    public String album;
    public long albumId;
    public long artistId;
    public String path;
    public long duration;
    public long size;
    public String mimeType;
    public String genre;
    /**
     * Read directly, as there is no getter; setRating stores any int without a range check.
     */
    public int rating;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    public String getGenre() {
        return genre;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
