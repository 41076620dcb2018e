package fenvaro.music.player.listener;

/**
 * Hears that a view's size changed.
 */
public interface SizeChangeListener {

    void onSizeChanged();
}
