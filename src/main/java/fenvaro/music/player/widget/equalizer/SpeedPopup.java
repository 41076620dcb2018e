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

import java.util.Locale;

import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The playback speed list of the main screen, the current speed marked. A choice is kept as the
 * speed panel's tempo, played at once and announced with main_page_tempo_val.
 */
public class SpeedPopup extends PopupWindow {
    /** The speeds offered, in thirtieths of the normal speed: 0.5x to 2.0x. */
    private static final int[] TEMPOS = {15, 24, 30, 36, 45, 60};

    private final Context context;
    private final ViewGroup list;

    public SpeedPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.choice_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(AppUtils.getColor(R.color.color_bbb)));
        list = (ViewGroup) getContentView();
        for (final int tempo : TEMPOS) {
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_choice, list, false);
            item.setText(String.format(Locale.US, "%.1fx", tempo / 30f));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(tempo);
                }
            });
            list.addView(item);
        }
    }

    public void show(Activity activity, View anchor) {
        int current = new EqSettings(context).getTempo();
        for (int i = 0; i < TEMPOS.length; i++) {
            list.getChildAt(i).setSelected(TEMPOS[i] == current);
        }
        if (!activity.isFinishing()) {
            showAsDropDown(anchor);
        }
    }

    private void choose(int tempo) {
        EqSettings settings = new EqSettings(context);
        settings.setTempo(tempo);
        settings.setTempoPresetId(-1);
        PlayerController.setTempo(tempo - 30);
        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val"));
        dismiss();
    }

    public void release() {
        dismiss();
    }
}
