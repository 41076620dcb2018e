package fenvaro.music.player.utils;

import android.content.Context;
import android.content.Intent;

import fenvaro.music.player.activity.EQActivity;

/**
 * The intents that open the effect screens.
 */
public class IntentUtils {

    /**
     * The equalizer screen on page (0 equalizer, 1 tone and volume, 2 effects). The effect id
     * and whether the side bar opens it change nothing there: the screen edits the values in use.
     */
    public static Intent equalizerIntent(Context context, int page, int effectId, boolean sideBar) {
        Intent intent = new Intent(context, EQActivity.class);
        intent.putExtra(EQActivity.EXTRA_PAGE, page);
        return intent;
    }
}
