package fenvaro.music.player.widget.equalizer;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.EqSettings;

/**
 * The playback speed list of the main screen, the current speed marked. A choice is kept as the
 * speed panel's tempo, played at once and announced with main_page_tempo_val.
 */
public class SpeedPopup extends ChoicePopup {
    /** The speeds offered, in thirtieths of the normal speed: 0.5x to 2.0x. */
    private static final int[] TEMPOS = {15, 24, 30, 36, 45, 60};

    public SpeedPopup(Context context) {
        super(context, labels());
    }

    private static String[] labels() {
        String[] labels = new String[TEMPOS.length];
        for (int i = 0; i < TEMPOS.length; i++) {
            labels[i] = String.format(Locale.US, "%.1fx", TEMPOS[i] / 30f);
        }
        return labels;
    }

    @Override
    protected int currentIndex() {
        int current = new EqSettings(context).getTempo();
        for (int i = 0; i < TEMPOS.length; i++) {
            if (TEMPOS[i] == current) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onChoose(int index) {
        int tempo = TEMPOS[index];
        EqSettings settings = new EqSettings(context);
        settings.setTempo(tempo);
        settings.setTempoPresetId(-1);
        PlayerController.setTempo(tempo - 30);
        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val"));
    }
}
