package fenvaro.music.player.control;

import android.app.Activity;
import android.content.Intent;

import net.fenvaro.android.xmlparser.RemoveAdsCallback;
import net.fenvaro.android.xmlparser.RemoveAdsPurchase;

/**
 * The remove-ads purchase of the drawer. Its answers reach the screen that asked until that
 * screen releases it.
 */
public class AdController {

    private static AdController instance;

    private Activity activity;
    private RemoveAdsCallback callback;

    public static AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public void showRemoveAds(Activity activity, RemoveAdsCallback callback) {
        this.activity = activity;
        this.callback = callback;
        RemoveAdsPurchase.purchase(activity, new RemoveAdsCallback() {
            @Override
            public void onAdsRemoved() {
                // every open screen hides its ads
                activity.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.remove_ad"));
                if (AdController.this.callback != null) {
                    AdController.this.callback.onAdsRemoved();
                }
            }

            @Override
            public void onShown() {
                if (AdController.this.callback != null) {
                    AdController.this.callback.onShown();
                }
            }

            @Override
            public void onDismissed() {
                if (AdController.this.callback != null) {
                    AdController.this.callback.onDismissed();
                }
            }

            @Override
            public void onFailed() {
                if (AdController.this.callback != null) {
                    AdController.this.callback.onFailed();
                }
            }

            @Override
            public void onCanceled() {
                if (AdController.this.callback != null) {
                    AdController.this.callback.onCanceled();
                }
            }
        });
    }

    /** The screen is going: its pending purchase answers go nowhere. */
    public void release(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            callback = null;
        }
    }

    /** The app exits: the next screen starts with a new controller. */
    public static void reset() {
        instance = null;
    }
}
