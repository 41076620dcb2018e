package fenvaro.music.player.listener;

/**
 * A screen that carries a DeepDefaultTitle; the title's gift button is set up for it.
 */
public interface TitleListener {
}
