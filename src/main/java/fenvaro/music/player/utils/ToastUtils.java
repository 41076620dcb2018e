/*
 * Shows a toast from a string resource or plain text, for a short or long time. A null context
 * shows nothing and does not throw, so callers need not check for null.
 */
package fenvaro.music.player.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastUtils {

    public static void show(Context context, int stringRes) {
        if (context != null) {
            Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as show, but the toast stays on screen for the long duration.
     */
    public static void showLong(Context context, int stringRes) {
        if (context != null) {
            Toast.makeText(context, stringRes, Toast.LENGTH_LONG).show();
        }
    }
}
