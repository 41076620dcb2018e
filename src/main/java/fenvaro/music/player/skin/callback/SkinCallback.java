package fenvaro.music.player.skin.callback;

import fenvaro.music.player.skin.net.SkinInfo;

/**
 * Receives the skin server's list on the main thread.
 */
public interface SkinCallback {

    void onSkinDataLoaded(SkinInfo info);
}
