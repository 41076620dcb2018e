package fenvaro.music.player.widget.equalizer;

import android.content.Context;
import android.content.Intent;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.utils.EqSettings;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The display theme list of the main screen, the current theme marked. A choice becomes
 * BaseApplication.currentTheme, is kept for the next start, and asks the pages to be rebuilt with
 * update_page.
 */
public class ThemePopup extends ChoicePopup {
    private static final int[] THEMES = {BaseApplication.THEME_1, BaseApplication.THEME_2,
            BaseApplication.THEME_3, BaseApplication.THEME_4, BaseApplication.THEME_5};

    public ThemePopup(Context context) {
        super(context, labels(context));
    }

    private static String[] labels(Context context) {
        String[] labels = new String[THEMES.length];
        for (int i = 0; i < THEMES.length; i++) {
            labels[i] = context.getString(R.string.theme_name, i + 1);
        }
        return labels;
    }

    @Override
    protected int currentIndex() {
        for (int i = 0; i < THEMES.length; i++) {
            if (THEMES[i] == BaseApplication.currentTheme) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onChoose(int index) {
        BaseApplication.currentTheme = THEMES[index];
        new EqSettings(context).setTheme(THEMES[index]);
        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_page"));
    }
}
