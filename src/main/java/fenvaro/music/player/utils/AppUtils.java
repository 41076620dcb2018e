package fenvaro.music.player.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import fenvaro.music.player.base.BaseApplication;

/**
 * Application-wide helpers that need no caller context.
 */
public class AppUtils {

    public static Context getAppContext() {
        return BaseApplication.getAppContext();
    }

    public static String getString(int stringRes) {
        return getAppContext().getString(stringRes);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getAppContext(), colorRes);
    }

    public static String[] getStringArray(int arrayRes) {
        return getAppContext().getResources().getStringArray(arrayRes);
    }

    /** The display's width in pixels. */
    public static int getScreenWidth() {
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }
}
