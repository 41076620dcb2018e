package fenvaro.music.player.base;

import android.app.Application;
import android.content.Context;

import net.fenvaro.android.xmlparser.utils.ScreenUtils;

import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.skin.manager.SkinManager;
import fenvaro.music.player.skin.net.MySkinEntity;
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

    /** The player skin in use, its 1-based id. */
    public static int currentSkin;

    /** Songs shorter than this many seconds stay out of the library and the queue. */
    public static int durationFilter = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        EqSettings settings = new EqSettings(this);
        currentTheme = settings.getTheme();
        setSkinId(settings.getSkinId());
        durationFilter = settings.getDurationFilter();
        ScreenUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /*
     * Skins. The constants name skins by id: the alpha skin's top fades on the first page, the
     * dark skin draws dark icons on its light background, the card skins show the song info on
     * the third page.
     */
    public static final int SKIN_ALPHA = 1;
    public static final int SKIN_DARK = 2;
    public static final int SKIN_CARD = 3;
    public static final int SKIN_CARD_DARK = 4;

    /** The player layout of the skin in use, SkinManager.TYPE_FULL or TYPE_CARD. */
    public static int skinType = SkinManager.TYPE_FULL;
    /** Set when the user picked a skin on the skin screen. */
    public static boolean skinChanged;

    /** Makes skinId the skin in use; its layout type comes from the downloaded skin. */
    public static void setSkinId(int skinId) {
        currentSkin = skinId;
        MySkinEntity skin = SkinLockManager.getInstance(appContext).getSkin(skinId);
        skinType = skin != null && String.valueOf(SkinManager.TYPE_CARD).equals(skin.getType())
                ? SkinManager.TYPE_CARD : SkinManager.TYPE_FULL;
    }
    /** Whether the display has a notch (cutout), and whether the screens lay out around it. */
    public static boolean notchScreen;
    public static boolean notchFitEnabled;

    /** The status bar's height in pixels, read by the main screen. */
    public static int statusBarHeight;
    /** False while the main screen is open. */
    public static boolean mainPageClosed = true;
}
