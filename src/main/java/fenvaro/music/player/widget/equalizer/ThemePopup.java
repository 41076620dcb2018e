package fenvaro.music.player.widget.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The display theme list of the main screen, the current theme marked. A choice becomes
 * BaseApplication.currentTheme, is kept for the next start, and asks the pages to be rebuilt with
 * update_page.
 */
public class ThemePopup extends PopupWindow {
    private static final int[] THEMES = {BaseApplication.THEME_1, BaseApplication.THEME_2,
            BaseApplication.THEME_3, BaseApplication.THEME_4, BaseApplication.THEME_5};

    private final Context context;
    private final ViewGroup list;

    public ThemePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.choice_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(AppUtils.getColor(R.color.color_bbb)));
        list = (ViewGroup) getContentView();
        for (int i = 0; i < THEMES.length; i++) {
            final int theme = THEMES[i];
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_choice, list, false);
            item.setText(context.getString(R.string.theme_name, i + 1));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(theme);
                }
            });
            list.addView(item);
        }
    }

    public void show(Activity activity, View anchor) {
        for (int i = 0; i < THEMES.length; i++) {
            list.getChildAt(i).setSelected(THEMES[i] == BaseApplication.currentTheme);
        }
        if (!activity.isFinishing()) {
            showAsDropDown(anchor);
        }
    }

    private void choose(int theme) {
        BaseApplication.currentTheme = theme;
        new EqSettings(context).setTheme(theme);
        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.update_page"));
        dismiss();
    }

    public void release() {
        dismiss();
    }
}
