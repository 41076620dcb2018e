package fenvaro.music.player.base;

import android.app.Application;
import android.content.Context;

import net.fenvaro.android.xmlparser.utils.ScreenUtils;

import fenvaro.music.player.utils.EqSettings;

/**
 * The application, with the state the screens share.
 */
public class BaseApplication extends Application {

    private static Context appContext;

    /** The display themes of the main screen's pages. */
    public static final int THEME_1 = 1;
    public static final int THEME_2 = 2;
    public static final int THEME_3 = 3;
    public static final int THEME_4 = 4;
    public static final int THEME_5 = 5;

    public static int currentTheme = THEME_1;

    /** Whether the device has a navigation bar, whether it shows, and its height in pixels. */
    public static boolean hasNavigationBar;
    public static boolean isNavigationBarVisible;
    public static int navigationBarHeight;

    /** The player skin in use. */
    public static int currentSkin;
    /** The skin with a light background, whose icons are drawn dark; -1 while there is none. */
    public static int lightSkin = -1;

    /** Songs shorter than this many seconds stay out of the library and the queue. */
    public static int durationFilter = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        currentTheme = new EqSettings(this).getTheme();
        ScreenUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Whether the display has a notch (cutout), and whether the screens lay out around it. */
    public static boolean notchScreen;
    public static boolean notchFitEnabled;
}
