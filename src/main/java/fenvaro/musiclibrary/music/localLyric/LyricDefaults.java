package fenvaro.musiclibrary.music.localLyric;

import android.content.Context;

/**
 * The lyric parser with the library's defaults: the lyric folder of LocalLyricConfig (set up here
 * when nothing has yet) and the lyric text size.
 */
public class LyricDefaults extends LyricParser {

    /** The text size of lyrics, in sp. */
    public static final int DEFAULT_FONT = 16;

    public LyricDefaults(Context context) {
        if (LocalLyricConfig.lyricDir == null) {
            LocalLyricConfig.init(context);
        }
    }
}
