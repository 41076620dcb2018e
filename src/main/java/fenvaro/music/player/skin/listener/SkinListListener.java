package fenvaro.music.player.skin.listener;

import java.util.List;

import fenvaro.music.player.skin.net.MySkinEntity;

/**
 * Receives the skins of a list page on the main thread; null when they could not be read.
 */
public interface SkinListListener {

    void onSkinsLoaded(List<MySkinEntity> skins);
}
