/*
 * Stand-in for the ad service's banner helper: it shows no ad and leaves the ad container empty.
 */
package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class AdHelper {

    private static final AdHelper INSTANCE = new AdHelper();

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    public void showBanner(Activity activity, ViewGroup container) {
    }

    public void showAd(Context context, ViewGroup container) {
    }
}
