package fenvaro.musiclibrary.music.localLyric;

/**
 * One line of a song's lyrics and the time it starts at.
 */
public class LyricLine {

    private final int time;
    public String text;

    public LyricLine(int time, String text) {
        this.time = time;
        this.text = text;
    }

    /** The start, in ms from the beginning of the song. */
    public int getTime() {
        return time;
    }
}
