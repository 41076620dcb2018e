/*
 * Each call of toggle or refresh reads the playing song from PlayerController and asks
 * FavoriteStore about its id. toggle removes or adds the song and passes one code to the host's
 * onFavoriteResult: 0 added, 2 removed, -1 for no song or a store error. refresh passes a boolean
 * to onEnabledChanged. All three fields hold the same host, and after release both methods return
 * at once.
 */
package fenvaro.music.player.utils;

import android.content.Context;

import fenvaro.music.player.db.FavoriteStore;
import fenvaro.music.player.listener.ModeListener;
import fenvaro.music.player.listener.PlaylistListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.model.Song;

/**
 * The favourite button of the player: toggles the playing song in the favourites, reports how it
 * ended (PlaylistListener.onFavoriteResult) and whether the song is a favourite
 * (ModeListener.onEnabledChanged).
 */
public class FavoriteHelper {

    private Context context;
    private PlaylistListener resultListener;
    private ModeListener stateListener;

    /**
     * The bound makes the host act as context and both listeners, so no listener can be missing
     * while context is set.
     */
    public <T extends Context & PlaylistListener & ModeListener> FavoriteHelper(T host) {
        context = host;
        resultListener = host;
        stateListener = host;
    }

    public void toggle() {
        if (context == null) {
            return;
        }
        Song song = PlayerController.getCurrentSong();
        int result;
        // A RuntimeException from the store ends as -1, like a missing song, so the host still
        // hears a result.
        try {
            if (song == null) {
                result = -1;
            } else if (FavoriteStore.getInstance(context).contains(song.getId())) {
                FavoriteStore.getInstance(context).remove(song.getId());
                result = 2;
            } else {
                FavoriteStore.getInstance(context).add(song);
                result = 0;
            }
        } catch (RuntimeException e) {
            result = -1;
        }
        resultListener.onFavoriteResult(result);
    }

    /** Tells whether the playing song is a favourite now. */
    public void refresh() {
        if (context == null) {
            return;
        }
        Song song = PlayerController.getCurrentSong();
        // With no song playing this reports false and does not query the store.
        stateListener.onEnabledChanged(song != null && FavoriteStore.getInstance(context).contains(song.getId()));
    }

    public void release() {
        context = null;
        resultListener = null;
        stateListener = null;
    }
}
