package fenvaro.musiclibrary.music.callback;

import fenvaro.musiclibrary.music.model.Song;

/**
 * Told when a song's tags were edited.
 */
public interface SongUpdateListener {

    /** The song as it is now in the MediaStore. */
    void onSongUpdated(Song song);
}
