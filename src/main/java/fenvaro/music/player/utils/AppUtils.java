package fenvaro.music.player.utils;

import android.content.Context;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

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

    /** Runs action at once on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(getAppContext(), drawableRes);
    }

    /** The status bar's height in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True when the screens lay out right to left. */
    public static boolean isRtl() {
        return getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
