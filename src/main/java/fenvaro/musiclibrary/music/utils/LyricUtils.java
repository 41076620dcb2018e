package fenvaro.musiclibrary.music.utils;

import android.content.Context;
import android.content.Intent;

/**
 * The lyric broadcasts: a song's lyric file was replaced (the lyric page loads again), and the
 * lyric page should show that lyrics are loading.
 */
public class LyricUtils {

    public static final String ACTION_UPDATE_REPLACE_LYRIC = "fenvaro.musiclibrary.music.utils.LyricUtils_UPDATE_REPLACE_LYRIC";
    public static final String ACTION_SHOW_LOADING_LYRIC_TEXT = "fenvaro.musiclibrary.music.utils.LyricUtils_SHOW_LOADING_LYRIC_TEXT";

    public static void notifyLyricReplaced(Context context) {
        context.sendBroadcast(new Intent(ACTION_UPDATE_REPLACE_LYRIC));
    }
}
