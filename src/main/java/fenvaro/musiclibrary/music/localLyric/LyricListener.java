package fenvaro.musiclibrary.music.localLyric;

/**
 * Hears the touches on a LyricView.
 */
public interface LyricListener {

    /** A line was picked by a tap or by dragging it to the middle. */
    void onLyricSelected(int idx);

    /** The finger lifted; the picked line stays a while. */
    void onLyricIdle();

    /** The pick ended and the view follows the song again. */
    void onLyricDeselected();
}
