/*
 * Stand-in for the store's billing service behind the remove-ads purchase: there is no store here,
 * so every purchase answers unpaid (it fails) and nothing is ever purchased.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RemoveAdsPurchase {

    /** Answers on the main thread, as the billing service does: the purchase failed. */
    public static void purchase(Activity activity, final RemoveAdsCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }

    public static boolean isPurchased(Context context) {
        return false;
    }
}
