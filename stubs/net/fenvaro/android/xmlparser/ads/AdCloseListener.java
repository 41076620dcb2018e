/*
 * Part of the ad service stand-in (see InterstitialManager): told when a shown interstitial closes.
 */
package net.fenvaro.android.xmlparser.ads;

public interface AdCloseListener {
    void onClosed();
}
