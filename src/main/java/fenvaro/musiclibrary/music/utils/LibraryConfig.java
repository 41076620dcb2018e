package fenvaro.musiclibrary.music.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths of the music library, set by init before the library screens read them.
 */
public class LibraryConfig {

    /** The folder the cutter saves its songs to, ending with a separator. */
    public static String cutterPath = "";

    public static void init(Context context) {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        cutterPath = new File(music, "Cutter").getPath() + File.separator;
    }
}
