package fenvaro.musiclibrary.music.listener;

import fenvaro.musiclibrary.music.model.Song;

/**
 * What a song dialog or menu reports back to the screen that opened it. Each opener gives a slot
 * its own meaning; the tag editor calls onSongUpdated with the edited song.
 */
public interface SongEventListener {

    /** A song was changed (its tags edited) and is given as it is now. */
    void onSongUpdated(Song song);

    void addToPlaylist(long songId);

    void onSongAddedToPlaylist(long songId, int playlistId);

    void onSongMenuAction(int menuId, long songId, int position, String title);

    void onSongMenuDone(int menuId, long songId, int position, String title);
}
