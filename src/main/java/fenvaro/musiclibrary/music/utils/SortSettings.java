package fenvaro.musiclibrary.music.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sort order of each library list, kept as the MediaStore ORDER BY clause the list is
 * loaded with. Each list starts with the first choice of its sort menu.
 */
public class SortSettings {

    private final SharedPreferences preferences;

    private SortSettings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("sort_settings", Context.MODE_PRIVATE);
    }

    public static SortSettings getInstance(Context context) {
        return new SortSettings(context);
    }

    private void put(String key, String orderBy) {
        preferences.edit().putString(key, orderBy).apply();
    }

    public String getTrackSort() {
        return preferences.getString("track_sort", "title_key");
    }

    public void setTrackSort(String orderBy) {
        put("track_sort", orderBy);
    }

    public String getArtistSort() {
        return preferences.getString("artist_sort", "artist_key");
    }

    public void setArtistSort(String orderBy) {
        put("artist_sort", orderBy);
    }

    public String getAlbumSort() {
        return preferences.getString("album_sort", "album_key");
    }

    public void setAlbumSort(String orderBy) {
        put("album_sort", orderBy);
    }

    public String getGenreSort() {
        return preferences.getString("genre_sort", "name");
    }

    public void setGenreSort(String orderBy) {
        put("genre_sort", orderBy);
    }

    public String getPlaylistSort() {
        return preferences.getString("playlist_sort", "name");
    }

    public void setPlaylistSort(String orderBy) {
        put("playlist_sort", orderBy);
    }

    public void setSongListSort(String orderBy) {
        put("song_list_sort", orderBy);
    }

    public void setTrackListSort(String orderBy) {
        put("track_list_sort", orderBy);
    }

    public void setAlbumTrackSort(String orderBy) {
        put("album_track_sort", orderBy);
    }

    public void setSongSort(String orderBy) {
        put("song_sort", orderBy);
    }

    /**
     * The sorts of the favourites page and of the detail pages (genre, album, playlist); a
     * playlist keeps its own order until a sort is chosen.
     */
    public String getSongListSort() {
        return preferences.getString("song_list_sort", "title_key");
    }

    public String getTrackListSort() {
        return preferences.getString("track_list_sort", "title_key");
    }

    public String getAlbumTrackSort() {
        return preferences.getString("album_track_sort", "title_key");
    }

    public String getSongSort() {
        return preferences.getString("song_sort", null);
    }
}
