package fenvaro.music.player.utils;

import android.content.Context;
import android.content.Intent;

import fenvaro.music.player.activity.SkinDownLoadActivity;

/**
 * Intents of the app's screens.
 */
public class IntentUtils {

    /** The skin screen, opened on the given page (0 the server's skins, 1 the downloaded ones). */
    public static Intent themeIntent(Context context, int page) {
        return new Intent(context, SkinDownLoadActivity.class).putExtra(SkinDownLoadActivity.EXTRA_PAGE, page);
    }
}
