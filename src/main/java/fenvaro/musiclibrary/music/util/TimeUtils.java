package fenvaro.musiclibrary.music.util;

import java.util.Locale;

/**
 * Time texts.
 */
public class TimeUtils {

    /**
     * Whole seconds as m:ss, minutes not capped at 59: 185 gives "3:05", 45 gives "0:45".
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
