package net.fenvaro.android.xmlparser;

/**
 * The steps of the remove-ads purchase. Only a paid purchase calls onAdsRemoved.
 */
public abstract class RemoveAdsCallback {

    public abstract void onAdsRemoved();

    /** The purchase sheet came up. */
    public void onShown() {
    }

    /** The purchase sheet went away. */
    public void onDismissed() {
    }

    /** The purchase could not be made. */
    public void onFailed() {
    }

    /** The user cancelled the purchase. */
    public void onCanceled() {
    }
}
