package fenvaro.music.player.listener;

/**
 * The player screen, as FavoriteHelper tells it how a favourite toggle ended.
 */
public interface PlaylistListener {
    /** -1 error, 0 the song was added to the favourites, 2 it was removed. */
    void onFavoriteResult(int result);
}
