package fenvaro.music.player.skin.gift;

import android.app.Activity;

import net.fenvaro.android.xmlparser.view.GiftSwitchView;

/**
 * Opens the promotion behind a title's gift button. The promotion SDK has nothing to offer here,
 * so a tap shows nothing.
 */
public class GiftHelper {

    public static void showGift(Activity activity, GiftSwitchView view) {
    }
}
