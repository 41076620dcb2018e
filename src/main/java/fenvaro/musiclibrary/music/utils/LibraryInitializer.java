package fenvaro.musiclibrary.music.utils;

import android.content.Context;

import fenvaro.musiclibrary.music.permission.PermissionUtils;

/**
 * Sets up the music library's parts that keep the application context.
 */
public class LibraryInitializer {

    public static void init(Context context) {
        PermissionUtils.init(context);
    }
}
