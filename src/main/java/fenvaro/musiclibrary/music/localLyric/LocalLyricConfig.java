package fenvaro.musiclibrary.music.localLyric;

import android.content.Context;

import java.io.File;

/**
 * Where the lyric files are: lyricDir holds one .lrc per song (see LyricParser.getLyricFile).
 * Set by init; LyricDefaults calls it when nothing has.
 */
public class LocalLyricConfig {

    public static String lyricDir;

    /** The app's "lyric" folder on external storage, or in its private files without one. */
    public static void init(Context context) {
        File dir = context.getExternalFilesDir("lyric");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "lyric");
        }
        dir.mkdirs();
        lyricDir = dir.getPath();
    }
}
