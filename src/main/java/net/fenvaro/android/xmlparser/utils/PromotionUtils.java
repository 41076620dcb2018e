package net.fenvaro.android.xmlparser.utils;

import android.content.Context;

import net.fenvaro.android.xmlparser.PromotionManager;

/**
 * Checks of the promotion part.
 */
public class PromotionUtils {

    /** The recommended apps are offered when the app list, loaded or kept from before, holds any. */
    public static boolean isGiftEnabled(Context context) {
        PromotionManager.init(context);
        return PromotionManager.getGiftCount() > 0;
    }
}
