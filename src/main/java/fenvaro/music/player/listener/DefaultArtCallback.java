package fenvaro.music.player.listener;

/**
 * Hears from ImageLoader whether a load showed the default art.
 */
public interface DefaultArtCallback {

    /**
     * isDefault is true when the source had no image and the default art stays, false when the
     * image was shown.
     */
    void onDefaultArt(boolean isDefault);
}
