/*
 * Stand-in for the ad service's interstitial and banner manager: it loads and shows no ad, so
 * showInterstitial answers false and the caller goes straight on; banners go through AdHelper.
 */
package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class InterstitialManager {

    private static final InterstitialManager INSTANCE = new InterstitialManager();

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    public void preload(Context context, int count, boolean force) {
    }

    public void showBanner(Activity activity, ViewGroup container) {
        AdHelper.getInstance().showBanner(activity, container);
    }

    /** True only when an ad was shown, and then the listener hears when it closes; none is shown here. */
    public boolean showInterstitial(AdCloseListener listener) {
        return false;
    }
}
