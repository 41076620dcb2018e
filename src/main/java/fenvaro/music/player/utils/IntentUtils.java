package fenvaro.music.player.utils;

import android.content.Context;
import android.content.Intent;

import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.activity.EQActivity;
import fenvaro.music.player.activity.SkinDownLoadActivity;
import fenvaro.music.player.activity.SoundEffectListActivity;

/**
 * Intents of the app's screens.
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

    /**
     * The custom effect screen on pageType for the effect with this id: a user effect is saved
     * under its id again, any other as a new one; isSystem tells a built-in effect.
     */
    public static Intent soundEffectIntent(Context context, int pageType, int effectId, boolean isSystem) {
        Intent intent = new Intent(context, CustomEqActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("editSoundEffectId", effectId);
        intent.putExtra("isSystem", isSystem);
        return intent;
    }

    /** The list of sound effects, which answers the chosen one's id. */
    public static Intent soundEffectListIntent(Context context) {
        return new Intent(context, SoundEffectListActivity.class);
    }

    /** The skin screen, opened on the given page (0 the server's skins, 1 the downloaded ones). */
    public static Intent themeIntent(Context context, int page) {
        return new Intent(context, SkinDownLoadActivity.class).putExtra(SkinDownLoadActivity.EXTRA_PAGE, page);
    }
}
