/*
 * Callback interface with one method, onTick, that takes no arguments and returns nothing.
 */
package fenvaro.music.player.listener;

public interface TickListener {

    void onTick();
}
