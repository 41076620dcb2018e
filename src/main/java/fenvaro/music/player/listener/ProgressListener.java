package fenvaro.music.player.listener;

/**
 * progress Listener
 */
public interface ProgressListener {

    /**
     * index is the new current index. Its bounds arrive separately through onRangeChanged.
     */
    void onIndexChanged(int index);

    /**
     * Call back when the min or max changed
     */
    void onRangeChanged(int min, int max);
}
