package net.fenvaro.android.xmlparser.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    /** Width of the screen in pixels, set when the application starts. */
    public static int screenWidth;

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
