/*
 * Runs a ten-band equalizer screen with two dial-driven effects, rotate and reverse, sending each
 * change to PlayerController and storing it in EqSettings. onCreateView only inflates the layout
 * and finds eqView; the other view fields stay null until eqView's first global layout runs
 * bindViews. Slider drags go through applyBand, which turns progress into a level and gain and
 * copies the gain into presetList.bandValues; band arrays from the preset list come back in
 * through applyBands. Switch callbacks turn each effect on or off, and onDestroy saves slider
 * gains, the preset index and dial degrees.
 */
package fenvaro.music.player.fragment.effect;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import fenvaro.music.player.listener.EqSwitchCallback;
import fenvaro.music.player.listener.EqualizerCallback;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.ArcProgressView;
import fenvaro.music.player.widget.AutoMoveView;
import fenvaro.music.player.widget.CmEQView;
import fenvaro.music.player.widget.PullPopuList;
import fenvaro.music.player.widget.RotatView;
import fenvaro.music.player.widget.SwitchLayout;
import fenvaro.music.player.widget.VerticalSeekBar;

public class EqualizerFragment extends Fragment implements EqualizerCallback {

    // rotate
    private final RotatView.RotatListener rotateListener = new RotatView.RotatListener() {
        @Override
        public void onRotate(float degree) {
            rotateLevel.setDegree(degree);
            vibrate();
        }

        @Override
        public void onRotateEnd(float degree) {
            applyRotate(degree);
            settings.setRotateValue(rotateDial.getDegree());
            markChanged(true);
        }
    };
    // reverse
    private final RotatView.RotatListener reverseListener = new RotatView.RotatListener() {
        @Override
        public void onRotate(float degree) {
            reverseLevel.setDegree(degree);
            vibrate();
        }

        @Override
        public void onRotateEnd(float degree) {
            applyReverse(degree);
            settings.setVirtualizerStrength(reverseDial.getDegree());
            markChanged(true);
        }
    };
    /**
     * All three switches share this one instance; each method forwards to the matching private
     * handler.
     */
    private final EqSwitchCallback switchCallback = new EqSwitchCallback() {
        @Override
        public void onEqSwitchChanged(boolean onOff, boolean isFromUser) {
            EqualizerFragment.this.onEqSwitchChanged(onOff, isFromUser);
        }

        @Override
        public void onRotateSwitchChanged(boolean onOff, boolean isFromUser) {
            EqualizerFragment.this.onRotateSwitchChanged(onOff, isFromUser);
        }

        @Override
        public void onReverseSwitchChanged(boolean onOff, boolean isFromUser) {
            EqualizerFragment.this.onReverseSwitchChanged(onOff, isFromUser);
        }
    };
    private SwitchLayout equalizerSwitch; // 均衡器启动
    private SwitchLayout rotateSwitch;
    private SwitchLayout reverseSwitch;
    private VerticalSeekBar bandSlider1;//均衡器调节seekBar
    private VerticalSeekBar bandSlider2;
    private VerticalSeekBar bandSlider3;
    private VerticalSeekBar bandSlider4;
    private VerticalSeekBar bandSlider5;
    private VerticalSeekBar bandSlider6;
    private VerticalSeekBar bandSlider7;
    private VerticalSeekBar bandSlider8;
    private VerticalSeekBar bandSlider9;
    private VerticalSeekBar bandSlider10;

    private AutoMoveView bassLabel1;
    private AutoMoveView bassLabel2;
    private AutoMoveView bassLabel3;
    private AutoMoveView bassLabel4;
    private AutoMoveView bassLabel5;
    private AutoMoveView bassLabel6;
    private AutoMoveView bassLabel7;
    private AutoMoveView bassLabel8;
    private AutoMoveView bassLabel9;
    private AutoMoveView bassLabel10;
    /**
     * bassLabels[i] tracks bandSliders[i]. bindViews builds both arrays in the same order, so one
     * band index serves both.
     */
    private AutoMoveView[] bassLabels; // Vertical seekBar label
    private VerticalSeekBar[] bandSliders; //均衡器装载调节seekBar
    private CmEQView eqView; //均衡器画图
    private PullPopuList presetList; // 预设
    private RotatView rotateDial;
    private RotatView reverseDial;
    private ArcProgressView reverseLevel;
    private ArcProgressView rotateLevel;
    private ArcProgressView rotateBg;
    private ArcProgressView reverseBg;
    private View rootView;
    /**
     * Set true when a touch starts on any slider and set false by applyBands. Labels therefore
     * follow user drags, not progress that presets load.
     */
    private boolean userDragging = false;
    private EqSettings settings;
    private Vibrator vibrator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // settings must exist before bindViews runs, because initControls reads it right away.
        settings = new EqSettings(getActivity());
        inflateView();
        return rootView;
    }

    private void initVibrator() {
        // This runs before setupListeners attaches the dial listeners, so vibrator is already set
        // when onRotate first calls vibrate().
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void inflateView() {
        rootView = View.inflate(getActivity(), musicplayer.equalizer.bassbooster.theme.R.layout.fragment_eq, null);
        eqView = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.cmEqView);
        // The listener removes itself before calling bindViews, so binding happens only once per
        // inflation, after eqView has been laid out.
        eqView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                eqView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bindViews();
            }
        });
    }

    private void bindViews(){
        equalizerSwitch = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.equalizer_swicth);
        rotateSwitch = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.switch_rotate);
        reverseSwitch = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.switch_reverse);
        bandSlider1 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.bar1);
        bandSlider2 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.bar2);
        bandSlider3 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.bar3);
        bandSlider4 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.bar4);
        bandSlider5 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.bar5);
        bandSlider6 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.bar6);
        bandSlider7 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.bar7);
        bandSlider8 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.bar8);
        bandSlider9 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.bar9);
        bandSlider10 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.bar10);
        bassLabel1 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.follow_txtbass_1);
        bassLabel2 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.follow_txtbass_2);
        bassLabel3 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.follow_txtbass_3);
        bassLabel4 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.follow_txtbass_4);
        bassLabel5 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.follow_txtbass_5);
        bassLabel6 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.follow_txtbass_6);
        bassLabel7 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.follow_txtbass_7);
        bassLabel8 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.follow_txtbass_8);
        bassLabel9 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.follow_txtbass_9);
        bassLabel10 = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.follow_txtbass_10);
        bassLabels = new AutoMoveView[]{bassLabel1, bassLabel2, bassLabel3, bassLabel4, bassLabel5,
                bassLabel6, bassLabel7, bassLabel8, bassLabel9, bassLabel10};
        rotateDial = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.rv_rotate);
        reverseDial = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.rv_reverse);
        reverseLevel = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.ac_reverse_level);
        rotateLevel = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.ac_rotate_level);
        rotateBg = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.ac_rotate_bg);
        reverseBg = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.ac_reverse_bg);
        bandSliders = new VerticalSeekBar[]{bandSlider1, bandSlider2, bandSlider3, bandSlider4, bandSlider5,
                bandSlider6, bandSlider7, bandSlider8, bandSlider9, bandSlider10};
        presetList = rootView.findViewById(musicplayer.equalizer.bassbooster.theme.R.id.pullPopulist);
        presetList.setPresetCallBack(this);
        equalizerSwitch.setOnEqSwitchCallBack(switchCallback);
        rotateSwitch.setOnEqSwitchCallBack(switchCallback);
        reverseSwitch.setOnEqSwitchCallBack(switchCallback);
        // bandSliders is already assigned at this point. If init calls back into onBandValues,
        // applyBands will not skip the sliders, although the band listeners are not attached yet.
        presetList.init();
        initVibrator();
        initControls();
        setupListeners();
    }

    /**
     * Switch types are set before any setChecked call. The dials are positioned before the effect
     * switches are restored, and those restores write settings and apply or disable each effect.
     */
    private void initControls() {
        setSwitchTypes();
        reset();
        initDials();
        restoreReverseSwitch();
        restoreRotateSwitch();
        restoreEqSwitch();
    }

    private void reset(){

    }

    private void setSwitchTypes() {
        equalizerSwitch.setType(1);
        rotateSwitch.setType(2);
        reverseSwitch.setType(3);
    }

    private void restoreEqSwitch() {
        boolean equalizerEnabled = settings.isEqEnabled();
        equalizerSwitch.setChecked(equalizerEnabled, false);
    }

    private void restoreRotateSwitch() {
        boolean rotateEnabled = settings.isRotateEnabled();
        setRotateEnabled(rotateEnabled);
        rotateSwitch.setChecked(rotateEnabled, false);
    }

    private void restoreReverseSwitch() {
        boolean reverseEnabled = settings.isVirtualizerEnabled();
        setReverseEnabled(reverseEnabled);
        reverseSwitch.setChecked(reverseEnabled, false);
    }

    /**
     * The background arcs are drawn as a full 360 track. Dial position comes from the rotate and
     * reverse degree keys that saveDials writes, which are separate from the rotate value and
     * virtualizer strength used to reapply the effects.
     */
    private void initDials() {
        rotateBg.setDegree(360);
        reverseBg.setDegree(360);
        rotateDial.setArc(50);
        reverseDial.setArc(50);
        rotateDial.setDegree(settings.getRotateDegree());
        reverseDial.setDegree(settings.getReverseDegree());
        rotateLevel.setDegree(settings.getRotateDegree());
        reverseLevel.setDegree(settings.getReverseDegree());
    }

    private void setupListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    default:
                        break;
                }
            }
        };

        setupBandListeners();

        rotateDial.setOnChangeListener(rotateListener);
        reverseDial.setOnChangeListener(reverseListener);
    }

    /**
     * Enabling reapplies the stored strength. Disabling first stores the dial's current degree as
     * the strength, then turns the effect off. At startup this runs with the saved flag, so a
     * disabled effect gets its strength overwritten with the degree initDials just set.
     */
    private void setReverseEnabled(boolean reverseEnabled) {
        reverseLevel.setEnabled(reverseEnabled);
        reverseDial.setEnabled(reverseEnabled);
        settings.setVirtualizerEnabled(reverseEnabled);
        if (reverseEnabled) {
            applyReverse(settings.getVirtualizerStrength());
        } else {
            saveReverseDegree();
        }
    }

    /**
     * Same as setReverseEnabled, but for rotate. Disabling stores the dial degree as the rotate
     * value before the player turns rotate off.
     */
    private void setRotateEnabled(boolean rotateEnabled) {
        rotateLevel.setEnabled(rotateEnabled);
        rotateDial.setEnabled(rotateEnabled);
        settings.setRotateEnabled(rotateEnabled);
        if (rotateEnabled) {
            applyRotate(settings.getRotateValue());
        } else {
            saveRotateDegree();
        }
    }

    private void setupBandListeners() {
        for (int i = 0; i < bandSliders.length; i++) {
            // Each listener captures its own index. eqView counts bands from 1, which is why band
            // + 1 is passed.
            final int band = i;
            bandSliders[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    eqView.setBandProgress(band + 1, progress);
                    if (userDragging) {
                        bassLabels[band].follow(bandSliders[band], true);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    userDragging = true;
                    // The effect is marked as custom as soon as a touch starts, even if the value
                    // never changes.
                    markChanged(true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Nothing reaches the player while the equalizer is off. The label stops
                    // following only inside this branch.
                    if (equalizerSwitch.isChecked()) {
                        applyBand(seekBar.getProgress(), band, true);
                        PlayerController.enableEq();
                        bassLabels[band].stopFollow();
                    }
                }
            });
        }
    }

    /**
     * Converts slider progress to a level of 0.3 * progress - 15 and a gain of 1000 times that
     * level. For example, progress 70 gives 6 and 6000, and progress 50 gives 0. The gain is
     * copied into presetList.bandValues. When changed is true, the preset list also updates its
     * custom entry.
     */
    private void applyBand(int progress, int band, boolean changed) {
        if (equalizerSwitch == null || !equalizerSwitch.isChecked()) {
            return;
        }

        float value = 0.3f * progress - 15;
        PlayerController.setBandLevel(band, value);
        float gain = value * 1000;
        presetList.bandValues[band] = gain;
        PlayerController.setBandGain(band, gain);
        if (changed) {
            presetList.updateCustom();
        }
    }

    private void applyRotate(float degree) {
        // Maps degree to a fraction of 332. For example, 166 gives 166 * 100 / 332 = 50, then 0.5,
        // and 332 gives 1.0.
        float level = (degree * 100 / 332) * 0.01f;
        PlayerController.setRotateSpeed(level, true);
    }

    private void saveRotateDegree() {
        settings.setRotateValue(rotateDial.getDegree());
        PlayerController.disableRotate();
    }

    private void applyReverse(float degree) {
        // rate is degree * 20 / 332, truncated. For example, 166 gives 10, and 20 * ln(10 / 20) is
        // about -13.86; Math.log is the natural log. Below about 66.4 degrees, rate is at most 3
        // and the fixed -96 is used. At 332 degrees, rate is 20 and the result is 0.
        int rate = (int) (degree * 20 / 332);
        double db;
        if (rate > 3) {
            db = 20 * Math.log(rate / 20.0);
        } else {
            db = -96;
        }
        PlayerController.setVirtualizerStrength((float) db, true);
    }

    private void saveReverseDegree() {
        settings.setVirtualizerStrength(reverseDial.getDegree());
        PlayerController.disableReverse();
    }

    /**
     * Presets are saved before dial positions. Both onDestroy and a user turning the equalizer off
     * call this.
     */
    private void saveAll() {
        savePresets();
        saveDials();
    }

    private void saveDials() {
        settings.setRotateDegree(rotateDial.getDegree());
        settings.setReverseDegree(reverseDial.getDegree());
    }

    private void savePresets() {
        // Band gains are written only when the preset title reads "Custom", and the index is then
        // set to -1. For other presets only the index is stored.
        if (presetList.titleView.getText().toString().trim().equals("Custom")){
            presetList.presetIndex = -1;
            // v = pos * 0.3 - 15, stored as v * 1000
            settings.setBand(0, (bandSlider1.getProgress() * 0.3f - 15) * 1000);
            settings.setBand(1, (bandSlider2.getProgress() * 0.3f - 15) * 1000);
            settings.setBand(2, (bandSlider3.getProgress() * 0.3f - 15) * 1000);
            settings.setBand(3, (bandSlider4.getProgress() * 0.3f - 15) * 1000);
            settings.setBand(4, (bandSlider5.getProgress() * 0.3f - 15) * 1000);
            settings.setBand(5, (bandSlider6.getProgress() * 0.3f - 15) * 1000);
            settings.setBand(6, (bandSlider7.getProgress() * 0.3f - 15) * 1000);
            settings.setBand(7, (bandSlider8.getProgress() * 0.3f - 15) * 1000);
            settings.setBand(8, (bandSlider9.getProgress() * 0.3f - 15) * 1000);
            settings.setBand(9, (bandSlider10.getProgress() * 0.3f - 15) * 1000);
            Log.e("eq", "save");
        }
        settings.setPresetIndex(presetList.presetIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists slider gains, the preset index and dial degrees, once the views are bound.
        if (presetList != null) {
            saveAll();
        }
    }

    @Override
    public void onBandValues(float[] value) {
        applyBands(value);
    }

    /**
     * Clearing userDragging first stops labels from following the setProgress calls below. values
     * must hold at least as many entries as there are sliders. applyBand gets changed=false, so
     * loading values does not update the custom entry. enableEq runs even when the switch is off,
     * although applyBand has then sent nothing.
     */
    private void applyBands(float[] values) {
        userDragging = false;
        if (bandSliders != null) {
            for (int i = 0; i < bandSliders.length; i++) {
                // Inverse of applyBand: -6000 gives (-6 + 15) / 0.3 = 30. Rounded, so a value
                // between steps lands on the nearest step.
                int progress = Math.round((values[i] / 1000 + 15) / 0.3f);
                bandSliders[i].setProgress(progress);
                applyBand(progress, i, false);
                eqView.setBandProgress(i + 1, progress);
            }
            PlayerController.enableEq();
        }
    }

    @Override
    public void onPresetValues(int type, float[] value) {
        applyBands(value);
    }

    /**
     * Only user toggles change the effect state. A programmatic setChecked leaves the effect and
     * the selected effect id as they are.
     */
    private void onReverseSwitchChanged(boolean checked, boolean fromUser) {
        if (fromUser) {
            setReverseEnabled(checked);
        }
        markChanged(fromUser);
    }

    private void onRotateSwitchChanged(boolean checked, boolean fromUser) {
        if (fromUser) {
            setRotateEnabled(checked);
        }
        markChanged(fromUser);
    }

    /**
     * Unlike the other two switches, this one updates the player and settings on every call, user
     * or not. A user turning it off saves everything first. Turning it on refreshes the preset
     * list, and the sliders' enabled state always follows the switch.
     */
    private void onEqSwitchChanged(boolean checked, boolean fromUser) {
        PlayerController.setEqEnabled(checked);
        settings.setEqEnabled(checked);
        if (!checked) {
            if (fromUser) {
                saveAll();
            }
        } else {
            if (presetList != null) {
                presetList.refresh(false);
            }
        }

        for (int i = 0; i < bandSliders.length; i++) { // eq switch控制bararray的开关
            bandSliders[i].setEnabled(checked);
        }
        presetList.setPullViewEnabled(checked);
        markChanged(fromUser);

    }

    /**
     * Setting the selected effect id to -1 marks the current sound as a user adjustment rather
     * than a stored effect.
     */
    private void markChanged(boolean changed) {
        if (changed) { //bar change 自定义
            settings.setSelectedEffectId(-1);
        }
    }

    /**
     * Uses the Vibrator pattern form: no delay, a 5 ms pulse, and repeat index -1, so it plays
     * once. It fires on every onRotate event while the setting is on.
     */
    private void vibrate() {
        if (settings.isVibrateEnabled()) {
            vibrator.vibrate(new long[]{0, 5}, -1);
        }
    }
}
