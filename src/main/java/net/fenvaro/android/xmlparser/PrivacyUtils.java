package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import net.fenvaro.android.xmlparser.dialog.PrivacyAgreementListener;

/**
 * The privacy state of the splash, kept in its own preferences.
 */
public class PrivacyUtils {

    private static final String PREFS = "privacy_settings";
    private static final String KEY_SHOW_PRIVACY = "show_privacy";
    private static final String KEY_SPLASH_SHOW_FIRST_TIME = "splash_show_first_time";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reports to the listener whether the agreement still has to be given on the splash.
     */
    public static void checkPrivacyAgreement(Activity activity, PrivacyAgreementListener listener) {
        listener.onPrivacyAgreementChanged(shouldShowPrivacy(activity));
    }

    /**
     * True until the user has agreed once.
     */
    public static boolean shouldShowPrivacy(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_PRIVACY, true);
    }

    public static void setShowPrivacy(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_PRIVACY, show).apply();
    }

    public static void saveSplashShowFirstTime(Context context, boolean showFirstTime) {
        prefs(context).edit().putBoolean(KEY_SPLASH_SHOW_FIRST_TIME, showFirstTime).apply();
    }
}
