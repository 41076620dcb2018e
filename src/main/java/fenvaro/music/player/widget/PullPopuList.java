package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

import fenvaro.music.player.data.EffectLoader;
import fenvaro.music.player.listener.EqualizerCallback;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.musiclibrary.music.model.EqPresetModel;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The EQ preset chooser: its title names the preset in use ("Custom" for the user's own bands);
 * a tap lists the presets, and a choice hands its band gains to the callback.
 */
public class PullPopuList extends LinearLayout {
    /** The band gains shown, in thousandths of a dB. */
    public float[] bandValues = new float[10];
    public TextView titleView;
    /** The preset in use, -1 for the user's own bands. */
    public int presetIndex = -1;
    private List<EqPresetModel> presets;
    private EqualizerCallback callback;

    public PullPopuList(Context context) {
        this(context, null);
    }

    public PullPopuList(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.white));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public void setPresetCallBack(EqualizerCallback callback) {
        this.callback = callback;
    }

    /** Takes the stored preset, or the stored bands when it is -1, and shows them. */
    public void init() {
        EqSettings settings = new EqSettings(getContext());
        presets = new EffectLoader(getContext()).loadPresets();
        presetIndex = settings.getPresetIndex();
        if (presetIndex < 0 || presetIndex >= presets.size()) {
            updateCustom();
            for (int i = 0; i < bandValues.length; i++) {
                bandValues[i] = settings.getBand(i);
            }
        } else {
            titleView.setText(presets.get(presetIndex).getName());
            bandValues = presets.get(presetIndex).getGains().clone();
        }
        refresh(false);
    }

    /** Hands the bands shown to the callback again; with showList the presets are listed too. */
    public void refresh(boolean showList) {
        if (callback != null) {
            if (presetIndex < 0) {
                callback.onBandValues(bandValues.clone());
            } else {
                callback.onPresetValues(presetIndex, bandValues.clone());
            }
        }
        if (showList) {
            showList();
        }
    }

    public void setPullViewEnabled(boolean enabled) {
        setEnabled(enabled);
        titleView.setEnabled(enabled);
        titleView.setAlpha(enabled ? 1f : 0.4f);
    }

    /** The bands were moved by hand: they are the user's own now. */
    public void updateCustom() {
        presetIndex = -1;
        titleView.setText(R.string.custom);
    }

    private void showList() {
        if (!isEnabled() || presets == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), this);
        for (int i = 0; i < presets.size(); i++) {
            menu.getMenu().add(0, i, i, presets.get(i).getName());
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presetIndex = item.getItemId();
                titleView.setText(presets.get(presetIndex).getName());
                bandValues = presets.get(presetIndex).getGains().clone();
                refresh(false);
                return true;
            }
        });
        menu.show();
    }
}
