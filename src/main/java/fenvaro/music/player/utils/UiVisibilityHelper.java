package fenvaro.music.player.utils;

import android.app.Activity;
import android.view.View;

/**
 * Tells a screen when the system bars show or hide (e.g. the navigation bar), so it can pad its
 * controls above them.
 */
public class UiVisibilityHelper {

    public static void listen(Activity activity, View.OnSystemUiVisibilityChangeListener listener) {
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
    }
}
