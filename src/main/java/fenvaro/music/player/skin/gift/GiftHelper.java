package fenvaro.music.player.skin.gift;

import android.app.Activity;
import android.content.Intent;

import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

/**
 * Opens the promotion behind a title's gift button: the recommended apps.
 */
public class GiftHelper {

    public static void showGift(Activity activity, GiftSwitchView view) {
        activity.startActivity(new Intent(activity, GiftActivity.class));
    }
}
