/*
 * Drives a custom sound-effect screen. It binds a ten-band equalizer, four rotary dials (rotate,
 * reverse, balance, pitch), tempo, sample-rate and volume sliders, and groups of timbre, auto-wah,
 * phaser, chorus and compress buttons. A user change is sent to the static PlayerController for
 * playback, written to EqSettings so it persists, and mirrored into a SoundEffect that
 * getSoundEffect returns. onCreateView must run readArguments, inflateAndBindViews, initData,
 * initControls and bindListeners in that order, because each step uses fields the one before it
 * filled. Edits pass through markEqChanged, and which preset is highlighted is decided by matching
 * the current band gains against the loaded system presets, with Custom as the fallback.
 */
package fenvaro.music.player.fragment.effect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import fenvaro.music.player.activity.CustomEqActivity;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.data.EffectLoader;
import fenvaro.music.player.listener.EffectSelectListener;
import fenvaro.music.player.listener.EqSwitchCallback;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.ArcProgressView;
import fenvaro.music.player.widget.AutoMoveView;
import fenvaro.music.player.widget.PressButton;
import fenvaro.music.player.widget.RotatView;
import fenvaro.music.player.widget.SwitchLayout;
import fenvaro.music.player.widget.VerticalSeekBar;
import fenvaro.musiclibrary.music.model.EqPresetModel;
import musicplayer.equalizer.bassbooster.theme.R;
import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.utils.ScreenUtils;
import skin.support.content.res.SkinCompatResources;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Holds references to every control of the inflated layout, and they are null until onCreateView
 * has run. Several public methods, such as setVolumeProgress and updatePresetSelection, check them
 * for null before use.
 */
public class CustomEqFragment extends Fragment {
    public static final String TAG = "a";
    private SwitchLayout effectSwitch;
    private SwitchLayout balanceSwitch;
    private RotatView rotateView;
    private RotatView reverseView;
    private ArcProgressView rotateLevelArc;
    private ArcProgressView reverseLevelArc;
    private ArcProgressView rotateBgArc;
    private ArcProgressView reverseBgArc;
    private VerticalSeekBar eqBar1;
    private VerticalSeekBar eqBar2;
    private VerticalSeekBar eqBar3;
    private VerticalSeekBar eqBar4;
    private VerticalSeekBar eqBar5;
    private VerticalSeekBar eqBar6;
    private VerticalSeekBar eqBar7;
    private VerticalSeekBar eqBar8;
    private VerticalSeekBar eqBar9;
    private VerticalSeekBar eqBar10;
    private AutoMoveView bassText1;
    private AutoMoveView bassText2;
    private AutoMoveView bassText3;
    private AutoMoveView bassText4;
    private AutoMoveView bassText5;
    private AutoMoveView bassText6;
    private AutoMoveView bassText7;
    private AutoMoveView bassText8;
    private AutoMoveView bassText9;
    private AutoMoveView bassText10;
    private PressButton timbreRudeButton;
    private PressButton timbreSolidButton;
    private PressButton timbreAboundButton;
    private PressButton timbreStrongButton;
    private PressButton timbreSteadyButton;
    private PressButton timbreResonantButton;
    private PressButton timbreAmiableButton;
    private PressButton timbreTallButton;
    private PressButton timbreColoraturaButton;
    private PressButton timbreCrispButton;
    private PressButton timbreBrightButton;
    private PressButton timbreExpressButton;
    private PressButton chorusDevilButton;
    private PressButton chorusVoicesButton;
    private PressButton chorusChipmunkButton;
    private PressButton chorusWaterButton;
    private PressButton chorusAirplaneButton;
    private PressButton chorusEgrButton;
    private PressButton pharseSlowShiftButton;
    private PressButton pharseFastButton;
    private PressButton pharseInvertButton;
    private PressButton pharseTremoloButton;
    private PressButton chorusFlangerButton;
    private PressButton chorusMotocycleButton;
    private PressButton compressSoftButton;
    private PressButton compressHardButton;
    private PressButton slowWahButton;
    private PressButton fastWahButton;
    private PressButton hitFastWahButton;
    private PressButton phaserShiftButton;
    private PressButton pharseBasicButton;
    private PressButton pharseWfbButton;
    private PressButton pharseMedButton;
    private LinearLayout normalPresetLayout;
    private LinearLayout dancePresetLayout;
    private LinearLayout folkPresetLayout;
    private LinearLayout hipHopPresetLayout;
    private LinearLayout popPresetLayout;
    private LinearLayout classicalPresetLayout;
    private LinearLayout flatPresetLayout;
    private LinearLayout heavyMetalPresetLayout;
    private LinearLayout jazzPresetLayout;
    private LinearLayout rockPresetLayout;
    private LinearLayout customizePresetLayout;
    private ImageView normalPresetIcon;
    private ImageView dancePresetIcon;
    private ImageView folkPresetIcon;
    private ImageView hipHopPresetIcon;
    private ImageView popPresetIcon;
    private ImageView classicalPresetIcon;
    private ImageView flatPresetIcon;
    private ImageView heavyMetalPresetIcon;
    private ImageView jazzPresetIcon;
    private ImageView rockPresetIcon;
    private ImageView customizePresetIcon;
    /**
     * Both arrays list the presets in the order normal, dance, folk, hip hop, pop, classical,
     * flat, heavy metal, jazz, rock, customize. Position i is therefore the same preset index that
     * the click handler passes to selectPreset and that updatePresetUi highlights, and customize
     * is always the last slot.
     */
    private LinearLayout[] presetLayouts;
    private ImageView[] presetIcons;
    private HorizontalScrollView presetScroll;
    private TextView customText;
    private ArcProgressView balanceLevelArc;
    private ArcProgressView pitchLevelArc;
    private ArcProgressView balanceBgArc;
    private ArcProgressView pitchBgArc;
    /**
     * Band i uses eqSeekBars[i], its floating label bassTexts[i] and eqGains[i]. These must keep
     * the same band order, or the listeners from setupEqSeekBarListeners would move the wrong
     * label and set the wrong band.
     */
    private VerticalSeekBar[] eqSeekBars;
    private AutoMoveView[] bassTexts;
    /**
     * Each group array is scanned by its EffectSelectListener, which presses the one button whose
     * type equals the reported type and releases the rest. This makes each group behave like a set
     * of radio buttons.
     */
    private PressButton[] timbreButtons;
    private PressButton[] compressButtons;
    private PressButton[] chorusButtons;
    private PressButton[] pharseButtons;
    private PressButton[] autoWahButtons;
    private SeekBar tempoSeekBar;
    private SeekBar sampleRateSeekBar;
    private RotatView balanceView;
    private RotatView pitchView;
    private TextView tempoValueText;
    private TextView sampleRateValueText;
    private LinearLayout adLayout;
    private SeekBar volumeSeekBar;
    private ImageView volumeBoostButton;
    private SwitchLayout pitchSwitch;
    private SwitchLayout equalizerSwitch;
    private SwitchLayout reverseSwitch;
    private SwitchLayout rotateSwitch;
    private Vibrator vibrator;
    /**
     * Persistent store that the restore methods read from and that user changes write to.
     */
    private EqSettings settings;
    /**
     * False while gains are set from code, because setEqGains clears it. It becomes true on the
     * first drag of any band, so programmatic progress changes neither move the band labels nor
     * vibrate.
     */
    private boolean eqBarTouched = false;
    /**
     * Reference rate for the sample-rate slider. sampleRateBase is 44100 * 0.7 = 30870, and the
     * applied rate is slider progress plus that base, so progress 13230 (the value applyDefaults
     * stores) gives 44100.
     */
    Float sampleRate = 44100.0f;
    int sampleRateBase = (int) (this.sampleRate * 0.7f);
    /**
     * Last sound mode read from settings in initData. On switch changes not made by the user,
     * onEffectSwitch uses it to decide which timbre button to show pressed.
     */
    private int currentType = 38;
    /**
     * Both lists come from EffectLoader.loadPresets. presets is reloaded by loadPreset and
     * supplies band gains; systemPresets supplies preset names and is what syncPresetSelection
     * matches the current gains against.
     */
    public List<EqPresetModel> presets = null;
    public List<EqPresetModel> systemPresets = null;
    /**
     * Index into the preset lists, or -1 for a custom curve. saveEqBands persists it and
     * restoreEqState reads it back.
     */
    public int presetIndex;
    /**
     * Current gain per band, stored as the slider level times 1000, so progress 60 gives a level
     * of about 3.0 and a gain of about 3000. syncPresetSelection compares this array with each
     * system preset's gains.
     */
    public float[] eqGains = new float[10];
    private EffectLoader presetLoader;
    /**
     * Snapshot of the current effect parameters. The set*Flag and set*Param helpers fill it
     * alongside the player calls, and getSoundEffect hands it out.
     */
    private SoundEffect soundEffect;
    /**
     * Either "Custom" or a system preset's name. When it is "Custom", applyGainsToEffect and
     * saveEqBands take the gains from the slider positions instead of from the preset list.
     */
    private String currentPresetName;
    private boolean volumeBoostOn = false;
    /**
     * Read from the fragment arguments written by newInstance. pageType -1, the default when the
     * key is absent, makes readArguments show an error. editSoundEffectId 0 or 1 keeps
     * applyDefaults from disabling reverse or rotate respectively.
     */
    private int pageType = -1;
    private int editSoundEffectId = -1;
    /**
     * Public flag set to true by markEqChanged and applyDefaults; nothing in this class clears it.
     */
    public boolean eqChanged = false;
    private boolean isSystem = false;
    private boolean sideBar = false;

    /**
     * Runs on every progress change, including those made through setVolumeProgress, so a
     * programmatic update also calls PlayerController.setVolume and may vibrate. initVolumeBoost
     * sets the first progress before bindListeners attaches this listener.
     */
    private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            PlayerController.setVolume(progress);
            vibrateOnTouch();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Tempo drags reach the player only while the main effect switch is on. With it off the bar
     * still moves, but nothing is applied or persisted.
     */
    private SeekBar.OnSeekBarChangeListener tempoSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            boolean mainSwitch = settings.isEffectEnabled();
            if (mainSwitch) {
                applyTempo(seekBar, mainSwitch);
                vibrateOnTouch();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touching the tempo bar first switches the sound mode to 54, and marks the effect as
            // edited. Mode 54 is the one under which effectSwitchListener applies the stored tempo
            // and sample rate instead of a timbre.
            markEqChanged(true);
            PlayerController.selectTimbre(54, timbreListener, false);
            settings.setSoundMode(54);
            setSoundType(54);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // After release, a broadcast with this action is sent. effectSwitchListener sends the
            // same action on every effect-switch change.
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val"));
        }
    };
    /**
     * Gated like the tempo bar: changes apply only while the effect switch is on, and touching the
     * bar selects mode 54 through PlayerController.
     */
    private SeekBar.OnSeekBarChangeListener sampleRateSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            boolean mainSwitch = settings.isEffectEnabled();
            if (mainSwitch) {
                applySampleRate(seekBar, mainSwitch);
                vibrateOnTouch();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            markEqChanged(true);
            PlayerController.selectTimbre(54, timbreListener, false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Maps the dial angle to a stereo balance. The level arc follows during the drag, and the
     * value is applied, stored and mirrored only when the rotation ends.
     */
    private final RotatView.RotatListener balanceListener = new RotatView.RotatListener() {
        @Override
        public void onRotate(float angle) {
            balanceLevelArc.setDegree(angle);
            vibrateOnTouch();
        }

        @Override
        public void onRotateEnd(float angle) {
            markEqChanged(true);
            // The angle becomes a whole percentage of 332 degrees, then 0..100 maps to -1..1.
            // Angle 166 gives 50 and 0.0, angle 100 gives 30 and -0.4, and angle 332 gives 1.0.
            float value = (((float) ((int) ((100.0f * angle) / 332.0f))) * 0.02f) - 1.0f;
            PlayerController.setBalance(value);
            settings.setBalance(value);
            setBalanceParam(value);
        }
    };

    private final RotatView.RotatListener levelListener = new RotatView.RotatListener() {
        @Override
        public void onRotate(float angle) {
            vibrateOnTouch();
        }

        @Override
        public void onRotateEnd(float angle) {
            float level = ((float) ((int) ((100.0f * angle) / 332.0f))) / 100.0f;
            PlayerController.setVolumeLevel(level);
            settings.setVolumeLevel(level);
        }
    };
    /**
     * Pitch dial; as with balance, only the end of a rotation changes the key.
     */
    private final RotatView.RotatListener pitchListener = new RotatView.RotatListener() {
        @Override
        public void onRotate(float angle) {
            pitchLevelArc.setDegree(angle);
            vibrateOnTouch();
        }

        @Override
        public void onRotateEnd(float angle) {
            markEqChanged(true);
            // Uses the same percentage step as balance, scaled by 10 and truncated to a whole key.
            // Angle 166 gives 0, angle 332 gives 10, and angle 0 gives -10.
            int level = (int) (((((float) ((int) ((100.0f * angle) / 332.0f))) * 0.02f) - 1.0f) * 10.0f);
            PlayerController.setKey((float) level);
            settings.setKey((float) level);
            setPitchParam(level);
        }
    };

    /**
     * During a drag only the arc moves. On release the speed is applied from the angle, and the
     * dial's own degree is persisted and mirrored before the edit is flagged.
     */
    private final RotatView.RotatListener rotateListener = new RotatView.RotatListener() {
        @Override
        public void onRotate(float angle) {
            rotateLevelArc.setDegree(angle);
            vibrateOnTouch();
        }

        @Override
        public void onRotateEnd(float angle) {
            applyRotation(angle);
            settings.setRotateValue(rotateView.getDegree());
            setRotateParam(rotateView.getDegree());
            markEqChanged(true);
        }
    };
    /**
     * Mirrors rotateListener for the reverse dial. applyReverseGain turns the angle into a
     * strength, and the degree is stored as the virtualizer strength.
     */
    private final RotatView.RotatListener reverseListener = new RotatView.RotatListener() {
        @Override
        public void onRotate(float angle) {
            reverseLevelArc.setDegree(angle);
            vibrateOnTouch();
        }

        @Override
        public void onRotateEnd(float angle) {
            applyReverseGain(angle);
            settings.setVirtualizerStrength(reverseView.getDegree());
            setReverseParam(reverseView.getDegree());
            markEqChanged(true);
        }
    };
    /**
     * Registered on the equalizer, rotate and reverse switches in inflateAndBindViews; each
     * override forwards to its own handler.
     */
    private final EqSwitchCallback eqSwitchListener = new EqSwitchCallback() {
        @Override
        public void onEqSwitchChanged(boolean isChecked, boolean isUser) {
            onEqSwitch(isChecked, isUser);
        }

        @Override
        public void onRotateSwitchChanged(boolean isChecked, boolean isUser) {
            onRotateSwitch(isChecked, isUser);
        }

        @Override
        public void onReverseSwitchChanged(boolean isChecked, boolean isUser) {
            onReverseSwitch(isChecked, isUser);
        }
    };
    /**
     * Registered on the effect, balance and pitch switches in restoreSwitches, each override
     * handling one kind of switch.
     */
    EqSwitchCallback effectSwitchListener = new EqSwitchCallback() {
        @Override
        public void onEffectSwitchChanged(boolean isChecked, boolean isUser) {
            onEffectSwitch(isChecked, isUser);
            // The labels, the mirror flag and the stored enable state follow the switch on every
            // call, whether or not the user flipped it.
            updateTempoText(tempoSeekBar, isChecked);
            updateSampleRateText(sampleRateSeekBar, isChecked);
            setEffectFlag(isChecked);
            settings.setEffectEnabled(isChecked);
            // The player is changed only for user flips. Mode 54 means the slider-driven tempo and
            // sample rate are in use; any other stored mode is treated as a timbre.
            if (isUser) {
                int soundMode = settings.getSoundMode();
                boolean isTimbre;
                if (soundMode != 54) {
                    isTimbre = true;
                } else {
                    isTimbre = false;
                }
                // Switching on re-selects the stored timbre, or re-applies the stored tempo and
                // sample rate when the mode is 54.
                if (isChecked) {
                    if (isTimbre) {
                        PlayerController.selectTimbre(soundMode, null, true);
                        setSoundType(soundMode);
                    } else {
                        PlayerController.setTempo(settings.getCustomTempo());
                        PlayerController.setSampleRate(settings.getSampleRate());
                        setTempoParam(settings.getCustomTempo());
                        setSampleRateParam(settings.getSampleRate());
                    }
                } else {
                    // Switching off selects mode 38 with no listener, so this fragment leaves its
                    // stored mode as it was. For mode 54 it also saves the current slider values,
                    // using the applyTempo and applySampleRate formulas, so they come back on the
                    // next switch-on.
                    PlayerController.selectTimbre(38, null, true);
                    if (!isTimbre) {
                        float tempo = tempoSeekBar.getProgress() - tempoSeekBar.getMax() / 2;
                        float sampleRate = ((float) sampleRateSeekBar.getProgress()) + ((float) sampleRateBase);
                        settings.setCustomTempo(tempo);
                        settings.setSampleRate(sampleRate);
                        setTempoParam(tempo);
                        setSampleRateParam(sampleRate);
                    }
                }
                markEqChanged(isUser);
            }
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val"));
        }

        @Override
        public void onBalanceSwitchChanged(boolean isChecked, boolean isUser) {
            onBalanceSwitch(isChecked, isUser);
        }

        // The volume-level callback goes to onEqEnableChanged, which only persists and reapplies
        // the stored volume level.
        @Override
        public void onVolumeLevelSwitchChanged(boolean isChecked, boolean isUser) {
            onEqEnableChanged(isChecked);
        }

        @Override
        public void onPitchSwitchChanged(boolean isChecked, boolean isUser) {
            onPitchSwitch(isChecked, isUser);
        }
    };

    /**
     * Called back by PlayerController.selectTimbre. It presses the button whose type equals the
     * selected mode, or none for 38 or 54, which no timbre button carries. It then stores the mode
     * and resyncs the tempo and sample-rate bars only when refresh is true.
     */
    private final EffectSelectListener timbreListener = new EffectSelectListener() {
        @Override
        public void onTimbreSelected(int effectType, boolean refresh) {
            for (int i = 0; i < timbreButtons.length; i++) {
                if (timbreButtons[i].getType() == effectType) {
                    timbreButtons[i].setPress(true);
                } else {
                    timbreButtons[i].setPress(false);
                }
            }
            settings.setSoundMode(effectType);
            setSoundType(effectType);
            if (refresh) {
                PlayerController.syncSeekBars(settings, tempoSeekBar, sampleRateSeekBar);
            }
        }
    };
    /**
     * Highlights one auto-wah button at a time. The phaser, chorus and compress listeners below
     * work the same way on their own arrays, matching the byte types set in assignButtonTypes.
     */
    private final EffectSelectListener autoWahListener = new EffectSelectListener() {
        @Override
        public void onAutoWahSelected(int type) {
            for (int i = 0; i < autoWahButtons.length; i++) {
                if (autoWahButtons[i].getType() == type) {
                    autoWahButtons[i].setPress(true);
                } else {
                    autoWahButtons[i].setPress(false);
                }
            }
        }
    };

    private final EffectSelectListener pharseListener = new EffectSelectListener() {
        @Override
        public void onPhaserSelected(int type) {
            for (int i = 0; i < pharseButtons.length; i++) {
                if (pharseButtons[i].getType() == type) {
                    pharseButtons[i].setPress(true);
                } else {
                    pharseButtons[i].setPress(false);
                }
            }
        }
    };
    private final EffectSelectListener chorusListener = new EffectSelectListener() {
        @Override
        public void onChorusSelected(int type) {
            for (int i = 0; i < chorusButtons.length; i++) {
                if (chorusButtons[i].getType() == type) {
                    chorusButtons[i].setPress(true);
                } else {
                    chorusButtons[i].setPress(false);
                }
            }
        }
    };
    private final EffectSelectListener compressListener = new EffectSelectListener() {
        @Override
        public void onCompressSelected(int type) {
            for (int i = 0; i < compressButtons.length; i++) {
                if (compressButtons[i].getType() == type) {
                    compressButtons[i].setPress(true);
                } else {
                    compressButtons[i].setPress(false);
                }
            }
        }
    };

    /**
     * Packs the four arguments into a Bundle under the same keys that readArguments reads back in
     * onCreateView.
     */
    public static CustomEqFragment newInstance(int pageType, int soundId, boolean isSystem, boolean isSideBar) {
        Bundle bundle = new Bundle();
        CustomEqFragment fragment = new CustomEqFragment();
        bundle.putInt("pageType", pageType);
        bundle.putInt("editSoundEffectId", soundId);
        bundle.putBoolean("isSystem", isSystem);
        bundle.putBoolean("sideBar", isSideBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initData, which sets the band bars and button types, and
        // initControls needs the button arrays that initData builds. Listeners are attached last,
        // so the progress values set while restoring on this first pass do not reach them.
        settings = new EqSettings(getActivity());
        readArguments();
        View view = inflateAndBindViews();
        initData();
        initControls();
        bindListeners();

        loadAd();
        return view;
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        AdHelper.getInstance().showAd(getContext(), adLayout);
    }

    /**
     * When pageType is -1, the user sees an error toast and the host activity is finished when it
     * is present.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        pageType = bundle.getInt("pageType", -1);
        editSoundEffectId = bundle.getInt("editSoundEffectId", -1);
        isSystem = bundle.getBoolean("isSystem", false);
        sideBar = bundle.getBoolean("sideBar", false);
        if (pageType == -1) {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    /**
     * Prepares what initControls needs: the preset lists, the saved band gains, and the button
     * type tags and arrays used by the selection listeners. The gains are applied to the bars
     * through restoreEqState with preset matching turned on.
     */
    private void initData() {
        soundEffect = new SoundEffect();
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        settings = EqSettings.getInstance(getActivity());
        sampleRateBase = (int) (sampleRate * 0.7f);
        currentType = settings.getSoundMode();
        presetLoader = new EffectLoader(AppUtils.getAppContext());
        presets = presetLoader.loadPresets();
        systemPresets = presetLoader.loadPresets();
        restoreEqState(true);
        assignTimbreTypes();
        assignButtonTypes();
    }

    /**
     * Tags each effect button with the type its group listener compares against. Wah uses 1 to 3,
     * phaser and chorus use 1 to 8, and compress uses 19 and 20.
     */
    private void assignButtonTypes() {
        autoWahButtons = new PressButton[]{slowWahButton, fastWahButton, hitFastWahButton};
        slowWahButton.setType((byte) 1);
        fastWahButton.setType((byte) 2);
        hitFastWahButton.setType((byte) 3);
        phaserShiftButton.setType((byte) 1);
        pharseSlowShiftButton.setType((byte) 2);
        pharseBasicButton.setType((byte) 3);
        pharseWfbButton.setType((byte) 4);
        pharseMedButton.setType((byte) 5);
        pharseFastButton.setType((byte) 6);
        pharseInvertButton.setType((byte) 7);
        pharseTremoloButton.setType((byte) 8);
        pharseButtons = new PressButton[]{phaserShiftButton, pharseSlowShiftButton, pharseBasicButton, pharseWfbButton, pharseMedButton, pharseFastButton, pharseInvertButton, pharseTremoloButton};
        chorusFlangerButton.setType((byte) 1);
        chorusEgrButton.setType((byte) 2);
        chorusMotocycleButton.setType((byte) 3);
        chorusDevilButton.setType((byte) 4);
        chorusVoicesButton.setType((byte) 5);
        chorusChipmunkButton.setType((byte) 6);
        chorusWaterButton.setType((byte) 7);
        chorusAirplaneButton.setType((byte) 8);
        chorusButtons = new PressButton[]{chorusFlangerButton, chorusEgrButton, chorusMotocycleButton, chorusDevilButton, chorusVoicesButton, chorusChipmunkButton, chorusWaterButton, chorusAirplaneButton};
        compressSoftButton.setType((byte) 19);
        compressHardButton.setType((byte) 20);
        compressButtons = new PressButton[]{compressSoftButton, compressHardButton};
    }

    /**
     * Inflates the layout, looks up each control and builds the arrays that group them. The type
     * numbers set here and in assignSwitchTypes give each SwitchLayout its own type.
     */
    private View inflateAndBindViews() {
        View view = View.inflate(getActivity(), R.layout.fragment_customeq, null);
        tempoSeekBar = (SeekBar) view.findViewById(R.id.seekbar_tempo);
        sampleRateSeekBar = (SeekBar) view.findViewById(R.id.seekbar_simpelerate);
        balanceView = (RotatView) view.findViewById(R.id.rv_balance);
        pitchView = (RotatView) view.findViewById(R.id.rv_pitch);
        tempoValueText = (TextView) view.findViewById(R.id.tempo_value);
        sampleRateValueText = (TextView) view.findViewById(R.id.simpelerate_value);
        balanceLevelArc = (ArcProgressView) view.findViewById(R.id.ac_balance_level);
        pitchLevelArc = (ArcProgressView) view.findViewById(R.id.ac_pitch_level);
        timbreRudeButton = (PressButton) view.findViewById(R.id.timbre_rude);
        timbreSolidButton = (PressButton) view.findViewById(R.id.timbre_solid);
        timbreAboundButton = (PressButton) view.findViewById(R.id.timbre_abound);
        timbreStrongButton = (PressButton) view.findViewById(R.id.timbre_strong);
        timbreSteadyButton = (PressButton) view.findViewById(R.id.timbre_steady);
        timbreResonantButton = (PressButton) view.findViewById(R.id.timbre_resonant);
        timbreAmiableButton = (PressButton) view.findViewById(R.id.timbre_amiable);
        timbreTallButton = (PressButton) view.findViewById(R.id.timbre_tall);
        timbreColoraturaButton = (PressButton) view.findViewById(R.id.timbre_coloratura);
        timbreCrispButton = (PressButton) view.findViewById(R.id.timbre_crisp);
        timbreBrightButton = (PressButton) view.findViewById(R.id.timbre_bright);
        timbreExpressButton = (PressButton) view.findViewById(R.id.timbre_express);
        effectSwitch = (SwitchLayout) view.findViewById(R.id.effect_switch);
        effectSwitch.setType(4);
        balanceSwitch = (SwitchLayout) view.findViewById(R.id.balance_switch);
        balanceSwitch.setType(5);
        volumeBoostButton = (ImageView) view.findViewById(R.id.iv_volume_booster_button);
        pitchSwitch = (SwitchLayout) view.findViewById(R.id.pitch_switch);
        pitchSwitch.setType(7);
        slowWahButton = (PressButton) view.findViewById(R.id.auto_wah_slow);
        fastWahButton = (PressButton) view.findViewById(R.id.auto_wah_fast);
        hitFastWahButton = (PressButton) view.findViewById(R.id.auto_wah_hit_fast);
        phaserShiftButton = (PressButton) view.findViewById(R.id.phaser_shift);
        pharseSlowShiftButton = (PressButton) view.findViewById(R.id.pharse_slow_shift);
        pharseBasicButton = (PressButton) view.findViewById(R.id.pharse_basic);
        pharseWfbButton = (PressButton) view.findViewById(R.id.pharse_wfb);
        pharseMedButton = (PressButton) view.findViewById(R.id.pharse_med);
        pharseFastButton = (PressButton) view.findViewById(R.id.pharse_fast);
        pharseInvertButton = (PressButton) view.findViewById(R.id.pharse_invert);
        pharseTremoloButton = (PressButton) view.findViewById(R.id.pharse_tremolo);
        chorusFlangerButton = (PressButton) view.findViewById(R.id.chorus_flanger);
        chorusEgrButton = (PressButton) view.findViewById(R.id.chorus_egr);
        chorusMotocycleButton = (PressButton) view.findViewById(R.id.chorus_motocycle);
        chorusDevilButton = (PressButton) view.findViewById(R.id.chorus_Devil);
        chorusVoicesButton = (PressButton) view.findViewById(R.id.chorus_voices);
        chorusChipmunkButton = (PressButton) view.findViewById(R.id.chorus_chipmunk);
        chorusWaterButton = (PressButton) view.findViewById(R.id.chorus_water);
        chorusAirplaneButton = (PressButton) view.findViewById(R.id.chorus_airplance);
        compressSoftButton = (PressButton) view.findViewById(R.id.compress_soft);
        compressHardButton = (PressButton) view.findViewById(R.id.compress_hard);
        normalPresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_normal);
        dancePresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_dance);
        folkPresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_folk);
        hipHopPresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_hip_hop);
        popPresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_pop);
        classicalPresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_classical);
        flatPresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_flat);
        heavyMetalPresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_heavy_metal);
        jazzPresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_jazz);
        rockPresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_rock);
        customizePresetLayout = (LinearLayout) view.findViewById(R.id.ll_preset_customize);
        presetLayouts = new LinearLayout[]{normalPresetLayout, dancePresetLayout, folkPresetLayout, hipHopPresetLayout, popPresetLayout, classicalPresetLayout, flatPresetLayout, heavyMetalPresetLayout, jazzPresetLayout, rockPresetLayout, customizePresetLayout};
        normalPresetIcon = (ImageView) view.findViewById(R.id.iv_preset_normal);
        dancePresetIcon = (ImageView) view.findViewById(R.id.iv_preset_dance);
        folkPresetIcon = (ImageView) view.findViewById(R.id.iv_preset_folk);
        hipHopPresetIcon = (ImageView) view.findViewById(R.id.iv_preset_hip_hop);
        popPresetIcon = (ImageView) view.findViewById(R.id.iv_preset_pop);
        classicalPresetIcon = (ImageView) view.findViewById(R.id.iv_preset_classical);
        flatPresetIcon = (ImageView) view.findViewById(R.id.iv_preset_flat);
        heavyMetalPresetIcon = (ImageView) view.findViewById(R.id.iv_preset_heavy_metal);
        jazzPresetIcon = (ImageView) view.findViewById(R.id.iv_preset_jazz);
        rockPresetIcon = (ImageView) view.findViewById(R.id.iv_preset_rock);
        customizePresetIcon = (ImageView) view.findViewById(R.id.iv_preset_customize);

        presetIcons = new ImageView[]{normalPresetIcon, dancePresetIcon, folkPresetIcon, hipHopPresetIcon, popPresetIcon, classicalPresetIcon, flatPresetIcon, heavyMetalPresetIcon, jazzPresetIcon, rockPresetIcon, customizePresetIcon};
        presetScroll = (HorizontalScrollView) view.findViewById(R.id.horizontal_preset);
        customText = (TextView) view.findViewById(R.id.tv_custom);
        equalizerSwitch = (SwitchLayout) view.findViewById(R.id.equalizer_swicth);
        rotateSwitch = (SwitchLayout) view.findViewById(R.id.switch_rotate);
        reverseSwitch = (SwitchLayout) view.findViewById(R.id.switch_reverse);
        eqBar1 = (VerticalSeekBar) view.findViewById(R.id.bar1);
        eqBar2 = (VerticalSeekBar) view.findViewById(R.id.bar2);
        eqBar3 = (VerticalSeekBar) view.findViewById(R.id.bar3);
        eqBar4 = (VerticalSeekBar) view.findViewById(R.id.bar4);
        eqBar5 = (VerticalSeekBar) view.findViewById(R.id.bar5);
        eqBar6 = (VerticalSeekBar) view.findViewById(R.id.bar6);
        eqBar7 = (VerticalSeekBar) view.findViewById(R.id.bar7);
        eqBar8 = (VerticalSeekBar) view.findViewById(R.id.bar8);
        eqBar9 = (VerticalSeekBar) view.findViewById(R.id.bar9);
        eqBar10 = (VerticalSeekBar) view.findViewById(R.id.bar10);
        bassText1 = (AutoMoveView) view.findViewById(R.id.follow_txtbass_1);
        bassText2 = (AutoMoveView) view.findViewById(R.id.follow_txtbass_2);
        bassText3 = (AutoMoveView) view.findViewById(R.id.follow_txtbass_3);
        bassText4 = (AutoMoveView) view.findViewById(R.id.follow_txtbass_4);
        bassText5 = (AutoMoveView) view.findViewById(R.id.follow_txtbass_5);
        bassText6 = (AutoMoveView) view.findViewById(R.id.follow_txtbass_6);
        bassText7 = (AutoMoveView) view.findViewById(R.id.follow_txtbass_7);
        bassText8 = (AutoMoveView) view.findViewById(R.id.follow_txtbass_8);
        bassText9 = (AutoMoveView) view.findViewById(R.id.follow_txtbass_9);
        bassText10 = (AutoMoveView) view.findViewById(R.id.follow_txtbass_10);
        bassTexts = new AutoMoveView[]{bassText1, bassText2, bassText3, bassText4, bassText5, bassText6, bassText7, bassText8, bassText9, bassText10};
        rotateView = (RotatView) view.findViewById(R.id.rv_rotate);
        reverseView = (RotatView) view.findViewById(R.id.rv_reverse);
        reverseLevelArc = (ArcProgressView) view.findViewById(R.id.ac_reverse_level);
        rotateLevelArc = (ArcProgressView) view.findViewById(R.id.ac_rotate_level);
        rotateBgArc = (ArcProgressView) view.findViewById(R.id.ac_rotate_bg);
        reverseBgArc = (ArcProgressView) view.findViewById(R.id.ac_reverse_bg);
        balanceBgArc = (ArcProgressView) view.findViewById(R.id.ac_balance_bg);
        pitchBgArc = (ArcProgressView) view.findViewById(R.id.ac_pitch_bg);
        volumeSeekBar = (SeekBar) view.findViewById(R.id.seekbar_volume);

        adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
        eqSeekBars = new VerticalSeekBar[]{eqBar1, eqBar2, eqBar3, eqBar4, eqBar5, eqBar6, eqBar7, eqBar8, eqBar9, eqBar10};
        // The three equalizer-area switches share eqSwitchListener. The effect, balance and pitch
        // switches get effectSwitchListener later in restoreSwitches, just before their stored
        // state is applied.
        equalizerSwitch.setOnEqSwitchCallBack(eqSwitchListener);
        rotateSwitch.setOnEqSwitchCallBack(eqSwitchListener);
        reverseSwitch.setOnEqSwitchCallBack(eqSwitchListener);
        return view;
    }


    /**
     * Public hook for moving the volume bar; it does nothing before the view is bound. Because
     * volumeSeekListener reacts to every change, this also sets the player volume.
     */
    public void setVolumeProgress(int progress) {
        if (volumeSeekBar != null) {
            volumeSeekBar.setProgress(progress);
        }
    }

    /**
     * The tags match the mode numbers that the apply*Timbre methods pass to
     * PlayerController.selectTimbre, which is how timbreListener finds the button to press.
     */
    private void assignTimbreTypes() {
        timbreRudeButton.setType((byte) 24);
        timbreSolidButton.setType((byte) 25);
        timbreAboundButton.setType((byte) 32);
        timbreStrongButton.setType((byte) 33);
        timbreSteadyButton.setType((byte) 34);
        timbreResonantButton.setType((byte) 35);
        // The array holds the button objects themselves, so tags set after it is built still take
        // effect.
        timbreButtons = new PressButton[]{timbreRudeButton, timbreSolidButton, timbreAboundButton, timbreStrongButton, timbreSteadyButton, timbreResonantButton, timbreAmiableButton, timbreTallButton, timbreColoraturaButton, timbreCrispButton, timbreBrightButton, timbreExpressButton};
        timbreAmiableButton.setType((byte) 39);
        timbreTallButton.setType((byte) 40);
        timbreColoraturaButton.setType((byte) 41);
        timbreCrispButton.setType((byte) 48);
        timbreBrightButton.setType((byte) 49);
        timbreExpressButton.setType((byte) 51);
    }

    /**
     * Restores every control from settings in a fixed order. The rotate and reverse dials get
     * their degrees in restoreLevels before their switch helpers read those degrees back.
     */
    private void initControls() {
        assignSwitchTypes();
        assignSwitchIcons();
        restoreLevels();
        restoreReverseSwitch();
        restoreRotateSwitch();
        restoreEqSwitch();
        restoreSwitches();
        restoreEffectStates();
        initVolumeBoost();
    }

    /**
     * The bar's range and position come from the player, and the boost icon from the saved flag;
     * nothing is sent to the player here.
     */
    private void initVolumeBoost() {
        volumeSeekBar.setMax(PlayerController.getMaxVolume());
        volumeSeekBar.setProgress(PlayerController.getVolume());
        volumeBoostOn = settings.isVolumeBoost();
        volumeBoostButton.setImageResource(volumeBoostOn ? R.drawable.eq_volume_boost_button_boost_on : R.drawable.eq_volume_boost_button_boost);
    }

    /**
     * For each of the four effect groups, the stored type is mirrored into SoundEffect and
     * settings. It is then reapplied through PlayerController with the group's listener, which
     * highlights the matching button.
     */
    private void restoreEffectStates() {
        int compressType = settings.getCompressType();
        applyCompressType(compressType);
        PlayerController.applyCompressType(compressType, compressListener);
        int autoWahType = settings.getAutoWahType();
        applyAutoWahType(autoWahType);
        PlayerController.applyAutoWahType(autoWahType, autoWahListener);
        int phaserType = settings.getPhaserType();
        applyPhaserType(phaserType);
        PlayerController.applyPhaserType(phaserType, pharseListener);
        int chorusType = settings.getChorusType();
        applyChorusType(chorusType);
        PlayerController.applyChorusType(chorusType, chorusListener);
    }

    /**
     * The labels are drawn with the stored main-switch state. Each switch then gets its listener
     * before setChecked(..., false) restores it, and the balance and pitch dials are enabled to
     * match their switches.
     */
    private void restoreSwitches() {
        boolean mainSwitch = settings.isEffectEnabled();
        updateTempoText(tempoSeekBar, mainSwitch);
        updateSampleRateText(sampleRateSeekBar, mainSwitch);
        effectSwitch.setOnEqSwitchCallBack(effectSwitchListener);
        effectSwitch.setChecked(mainSwitch, false);
        boolean balanceSwitchState = settings.isBalanceEnabled();
        balanceView.setEnabled(balanceSwitchState);
        balanceSwitch.setOnEqSwitchCallBack(effectSwitchListener);
        balanceSwitch.setChecked(balanceSwitchState, false);
        settings.isVolumeLevelEnabled();
        boolean pitchSwitchState = settings.isKeyEnabled();
        pitchView.setEnabled(pitchSwitchState);
        pitchSwitch.setOnEqSwitchCallBack(effectSwitchListener);
        pitchSwitch.setChecked(pitchSwitchState, false);
    }

    private void assignSwitchTypes() {
        equalizerSwitch.setType(1);
        rotateSwitch.setType(2);
        reverseSwitch.setType(3);
    }

    /**
     * Only the switch is set here; restoreEqState already pushed the band curve in initData.
     */
    private void restoreEqSwitch() {
        boolean eqEnabled = settings.isEqEnabled();
        equalizerSwitch.setChecked(eqEnabled, false);
    }

    /**
     * setRotateEnabled runs directly because onRotateSwitch ignores changes not made by the user,
     * so checking the switch alone would not apply the state.
     */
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
     * Draws full background arcs and puts all four dials and their level arcs at the stored
     * positions. Balance and pitch are stored as values and converted back to degrees.
     */
    private void restoreLevels() {
        rotateBgArc.setDegree(360.0f);
        reverseBgArc.setDegree(360.0f);
        rotateView.setArc(28);
        reverseView.setArc(28);
        rotateView.setDegree(settings.getRotateDegree());
        reverseView.setDegree(settings.getReverseDegree());
        rotateLevelArc.setDegree(settings.getRotateDegree());
        reverseLevelArc.setDegree(settings.getReverseDegree());
        balanceBgArc.setDegree(360.0f);
        pitchBgArc.setDegree(360.0f);
        balanceView.setArc(28);
        pitchView.setArc(28);
        // Inverse of balanceListener: balance 0.0 gives (1 / 0.02) / 100 * 332 = 166 degrees, and
        // 1.0 gives 332.
        balanceView.setDegree((((settings.getBalance() + 1.0f) / 0.02f) / 100.0f) * 332.0f);
        // Inverse of pitchListener: key 0 gives 166 degrees and key 10 gives 332.
        pitchView.setDegree(((((settings.getKey() / 10.0f) + 1.0f) / 0.02f) * 332.0f) / 100.0f);
        balanceLevelArc.setDegree((((settings.getBalance() + 1.0f) / 0.02f) / 100.0f) * 332.0f);
        pitchLevelArc.setDegree(((((settings.getKey() / 10.0f) + 1.0f) / 0.02f) * 332.0f) / 100.0f);
        // An id of -1, which markEqChanged writes after any edit, restores the raw slider progress
        // saved by saveSliderState. Otherwise the controller syncs the bars, and the stored tempo,
        // rate, effect flag and mode are mirrored into SoundEffect.
        if (settings.getSelectedEffectId() == -1) {
            int tempoProgress = settings.getTempoProgress();
            int sampleRateProgress = settings.getSampleRateProgress();
            tempoSeekBar.setProgress(tempoProgress);
            sampleRateSeekBar.setProgress(sampleRateProgress);
        } else {
            PlayerController.syncSeekBars(settings, tempoSeekBar, sampleRateSeekBar);
            setTempoParam(settings.getCustomTempo());
            setSampleRateParam(settings.getSampleRate());
            setEffectFlag(settings.isEffectEnabled());
            setSoundType(settings.getSoundMode());
        }
    }

    /**
     * One click listener serves every button and preset entry, dispatching on the view id. The
     * dial and seek-bar listeners are the fields defined above.
     */
    private void bindListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_volume_booster_button:
                        toggleVolumeBoost();
                        return;
                    case R.id.auto_wah_fast:
                        selectWahFast();
                        return;
                    case R.id.auto_wah_hit_fast:
                        selectWahHitFast();
                        return;
                    case R.id.auto_wah_slow:
                        selectWahSlow();
                        return;
                    case R.id.timbre_rude:
                        applyRudeTimbre();
                        return;
                    case R.id.timbre_solid:
                        applySolidTimbre();
                        return;
                    case R.id.timbre_abound:
                        applyAboundTimbre();
                        return;
                    case R.id.timbre_strong:
                        applyStrongTimbre();
                        return;
                    case R.id.timbre_steady:
                        applySteadyTimbre();
                        return;
                    case R.id.timbre_resonant:
                        applyResonantTimbre();
                        return;
                    case R.id.timbre_amiable:
                        applyAmiableTimbre();
                        return;
                    case R.id.timbre_tall:
                        applyTallTimbre();
                        return;
                    case R.id.timbre_coloratura:
                        applyColoraturaTimbre();
                        return;
                    case R.id.timbre_crisp:
                        applyCrispTimbre();
                        return;
                    case R.id.timbre_bright:
                        applyBrightTimbre();
                        return;
                    case R.id.timbre_express:
                        applyExpressTimbre();
                        return;
                    case R.id.chorus_Devil:
                        selectChorusDevil();
                        return;
                    case R.id.chorus_airplance:
                        selectChorusAirplane();
                        return;
                    case R.id.chorus_chipmunk:
                        selectChorusChipmunk();
                        return;
                    case R.id.chorus_egr:
                        selectChorusEgr();
                        return;
                    case R.id.chorus_flanger:
                        selectChorusFlanger();
                        return;
                    case R.id.chorus_motocycle:
                        selectChorusMotocycle();
                        return;
                    case R.id.chorus_voices:
                        selectChorusVoices();
                        return;
                    case R.id.chorus_water:
                        selectChorusWater();
                        return;
                    case R.id.compress_hard:
                        selectCompressHard();
                        return;
                    case R.id.compress_soft:
                        selectCompressSoft();
                        return;
                    // Preset indices follow the presetLayouts order, so normal is 0 and classical
                    // is 5.
                    case R.id.ll_preset_classical:
                        selectPreset(5);
                        return;
                    case R.id.ll_preset_dance:
                        selectPreset(1);
                        return;
                    case R.id.ll_preset_flat:
                        selectPreset(6);
                        return;
                    case R.id.ll_preset_folk:
                        selectPreset(2);
                        return;
                    case R.id.ll_preset_heavy_metal:
                        selectPreset(7);
                        return;
                    case R.id.ll_preset_hip_hop:
                        selectPreset(3);
                        return;
                    case R.id.ll_preset_jazz:
                        selectPreset(8);
                        return;
                    case R.id.ll_preset_normal:
                        selectPreset(0);
                        return;
                    case R.id.ll_preset_pop:
                        selectPreset(4);
                        return;
                    case R.id.ll_preset_rock:
                        selectPreset(9);
                        return;
                    case R.id.pharse_basic:
                        selectPharseBasic();
                        return;
                    case R.id.pharse_fast:
                        selectPharseFast();
                        return;
                    case R.id.pharse_invert:
                        selectPharseInvert();
                        return;
                    case R.id.pharse_med:
                        selectPharseMed();
                        return;
                    case R.id.pharse_slow_shift:
                        selectPharseSlowShift();
                        return;
                    case R.id.pharse_tremolo:
                        selectPharseTremolo();
                        return;
                    case R.id.pharse_wfb:
                        selectPharseWfb();
                        return;
                    case R.id.phaser_shift:
                        selectPhaserShift();
                        return;
                    default:
                        break;
                    }

            }
        };
        setupEqSeekBarListeners();
        rotateView.setOnChangeListener(rotateListener);
        reverseView.setOnChangeListener(reverseListener);
        timbreRudeButton.setOnClickListener(onClickListener);
        timbreSolidButton.setOnClickListener(onClickListener);
        timbreAboundButton.setOnClickListener(onClickListener);
        timbreStrongButton.setOnClickListener(onClickListener);
        timbreSteadyButton.setOnClickListener(onClickListener);
        timbreResonantButton.setOnClickListener(onClickListener);
        timbreAmiableButton.setOnClickListener(onClickListener);
        timbreTallButton.setOnClickListener(onClickListener);
        timbreColoraturaButton.setOnClickListener(onClickListener);
        timbreCrispButton.setOnClickListener(onClickListener);
        timbreBrightButton.setOnClickListener(onClickListener);
        timbreExpressButton.setOnClickListener(onClickListener);
        balanceView.setOnChangeListener(balanceListener);
        pitchView.setOnChangeListener(pitchListener);
        tempoSeekBar.setOnSeekBarChangeListener(tempoSeekListener);
        sampleRateSeekBar.setOnSeekBarChangeListener(sampleRateSeekListener);
        volumeSeekBar.setOnSeekBarChangeListener(volumeSeekListener);
        slowWahButton.setOnClickListener(onClickListener);
        fastWahButton.setOnClickListener(onClickListener);
        hitFastWahButton.setOnClickListener(onClickListener);
        phaserShiftButton.setOnClickListener(onClickListener);
        pharseSlowShiftButton.setOnClickListener(onClickListener);
        pharseBasicButton.setOnClickListener(onClickListener);
        pharseWfbButton.setOnClickListener(onClickListener);
        pharseMedButton.setOnClickListener(onClickListener);
        pharseFastButton.setOnClickListener(onClickListener);
        pharseInvertButton.setOnClickListener(onClickListener);
        pharseTremoloButton.setOnClickListener(onClickListener);
        chorusFlangerButton.setOnClickListener(onClickListener);
        chorusEgrButton.setOnClickListener(onClickListener);
        chorusMotocycleButton.setOnClickListener(onClickListener);
        chorusDevilButton.setOnClickListener(onClickListener);
        chorusVoicesButton.setOnClickListener(onClickListener);
        chorusChipmunkButton.setOnClickListener(onClickListener);
        chorusWaterButton.setOnClickListener(onClickListener);
        chorusAirplaneButton.setOnClickListener(onClickListener);
        compressSoftButton.setOnClickListener(onClickListener);
        compressHardButton.setOnClickListener(onClickListener);
        normalPresetLayout.setOnClickListener(onClickListener);
        dancePresetLayout.setOnClickListener(onClickListener);
        folkPresetLayout.setOnClickListener(onClickListener);
        hipHopPresetLayout.setOnClickListener(onClickListener);
        popPresetLayout.setOnClickListener(onClickListener);
        classicalPresetLayout.setOnClickListener(onClickListener);
        flatPresetLayout.setOnClickListener(onClickListener);
        heavyMetalPresetLayout.setOnClickListener(onClickListener);
        jazzPresetLayout.setOnClickListener(onClickListener);
        rockPresetLayout.setOnClickListener(onClickListener);
        customizePresetLayout.setOnClickListener(onClickListener);
        volumeBoostButton.setOnClickListener(onClickListener);
    }


    /**
     * Flips the boost flag, applies it and swaps the icon at once; applyVolumeBoost stores the new
     * level 50 ms later.
     */
    private void toggleVolumeBoost() {
        volumeBoostOn = !volumeBoostOn;
        applyVolumeBoost(volumeBoostOn);
        volumeBoostButton.setImageResource(volumeBoostOn ? R.drawable.eq_volume_boost_button_boost_on : R.drawable.eq_volume_boost_button_boost);
    }

    private void applyVolumeBoost(boolean isOn) {
        // The volume level drops to 0 first. A Handler on the calling thread's looper sets the
        // final level 50 ms later (1.0 with boost on, 0.8 with it off) and persists both the level
        // and the flag.
        PlayerController.setVolumeLevel(0.0f);
        final boolean isOnFinal = isOn;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                float boost = isOnFinal ? 1.0f : 0.8f;
                PlayerController.setVolumeLevel(boost);
                settings.setVolumeLevel(boost);
                settings.setVolumeBoost(isOnFinal);
                settings.setVolumeBoost(isOnFinal);
                setVolumeBoostFlag(isOnFinal);
            }
        }, 50);
    }

    /**
     * Applies the preset's gains to the bars and player, highlights it with playing set to true,
     * and flags the edit.
     */
    private void selectPreset(int index) {
        loadPreset(index);
        updatePresetUi(index, true);
        markEqChanged(true);
    }

    /**
     * Refills presets from the loader before reading it, so the gains are the loader's current
     * ones. index must be a valid position in that list.
     */
    public void loadPreset(int index) {
        if (presets != null) {
            presets.clear();
            presets.addAll(presetLoader.loadPresets());
        } else {
            presets = presetLoader.loadPresets();
        }
        applyEqGainsForPreset(index, presets.get(index).getGains());
    }

    /**
     * Records the index and preset name, redraws all eleven entries, scrolls the strip and finally
     * mirrors the gains into SoundEffect. playing decides whether the entries are clickable and
     * whether the selected icon uses its on or off variant.
     */
    private void updatePresetUi(int index, boolean playing) {
        presetIndex = index;
        boolean isCustomIcon = false;
        // An index of -1, or any index past the end of the system list, counts as Custom.
        if (index < 0 || index >= systemPresets.size()) {
            currentPresetName = "Custom";
            isCustomIcon = true;
        } else {
            currentPresetName = systemPresets.get(presetIndex).getName();
        }
        for (int i = 0; i < presetIcons.length; i++) {
            presetLayouts[i].setEnabled(playing);
            boolean selected = i == index;
            if (i == 0) {
                // An entry that is selected while playing shows its _on drawable, selected but not
                // playing shows _off, and any other entry shows its plain drawable. Icons are
                // loaded through SkinCompatResources, so they follow the active skin.
                presetIcons[i].setImageDrawable(SkinCompatResources.getDrawable(getActivity(), selected ? playing ? R.drawable.eq_equalizer_button_icon01_normal_on : R.drawable.eq_equalizer_button_icon01_normal_off : R.drawable.eq_equalizer_button_icon01_normal));
            } else if (i == 1) {
                presetIcons[i].setImageDrawable(SkinCompatResources.getDrawable(getActivity(), selected ? playing ? R.drawable.eq_equalizer_button_icon02_dance_on : R.drawable.eq_equalizer_button_icon02_dance_off : R.drawable.eq_equalizer_button_icon02_dance));
            } else if (i == 2) {
                presetIcons[i].setImageDrawable(SkinCompatResources.getDrawable(getActivity(), selected ? playing ? R.drawable.eq_equalizer_button_icon03_folk_on : R.drawable.eq_equalizer_button_icon03_folk_off : R.drawable.eq_equalizer_button_icon03_folk));
            } else if (i == 3) {
                presetIcons[i].setImageDrawable(SkinCompatResources.getDrawable(getActivity(), selected ? playing ? R.drawable.eq_equalizer_button_icon04_hip_hop_on : R.drawable.eq_equalizer_button_icon04_hip_hop_off : R.drawable.eq_equalizer_button_icon04_hip_hop));
            } else if (i == 4) {
                presetIcons[i].setImageDrawable(SkinCompatResources.getDrawable(getActivity(), selected ? playing ? R.drawable.eq_equalizer_button_icon05_pop_on : R.drawable.eq_equalizer_button_icon05_pop_off : R.drawable.eq_equalizer_button_icon05_pop));
            } else if (i == 5) {
                presetIcons[i].setImageDrawable(SkinCompatResources.getDrawable(getActivity(), selected ? playing ? R.drawable.eq_equalizer_button_icon06_classical_on : R.drawable.eq_equalizer_button_icon06_classical_off : R.drawable.eq_equalizer_button_icon06_classical));
            } else if (i == 6) {
                presetIcons[i].setImageDrawable(SkinCompatResources.getDrawable(getActivity(), selected ? playing ? R.drawable.eq_equalizer_button_icon07_flat_on : R.drawable.eq_equalizer_button_icon07_flat_off : R.drawable.eq_equalizer_button_icon07_flat));
            } else if (i == 7) {
                presetIcons[i].setImageDrawable(SkinCompatResources.getDrawable(getActivity(), selected ? playing ? R.drawable.eq_equalizer_button_icon08_heavy_metal_on : R.drawable.eq_equalizer_button_icon08_heavy_metal_off : R.drawable.eq_equalizer_button_icon08_heavy_metal));
            } else if (i == 8) {
                presetIcons[i].setImageDrawable(SkinCompatResources.getDrawable(getActivity(), selected ? playing ? R.drawable.eq_equalizer_button_icon09_jazz_on : R.drawable.eq_equalizer_button_icon09_jazz_off : R.drawable.eq_equalizer_button_icon09_jazz));
            } else if (i == 9) {
                presetIcons[i].setImageDrawable(SkinCompatResources.getDrawable(getActivity(), selected ? playing ? R.drawable.eq_equalizer_button_icon10_rock_on : R.drawable.eq_equalizer_button_icon10_rock_off : R.drawable.eq_equalizer_button_icon10_rock));
            }

            // With index -1, the customize icon in the last slot is drawn on or off by the same
            // rule.
            if (index == -1) {
                presetIcons[this.presetIcons.length - 1].setImageDrawable(
                        SkinCompatResources.getDrawable(getActivity(),
                                isCustomIcon ? playing ? R.drawable.eq_equalizer_button_icon11_customize_on : R.drawable.eq_equalizer_button_icon11_customize_off : R.drawable.eq_equalizer_button_icon11_customize));
            }
        }
        if (index >= 0) {
            // Hides the customize icon and label while a preset is selected.
            presetIcons[this.presetIcons.length - 1].setVisibility(View.GONE);
            customText.setVisibility(View.GONE);
            presetScroll.post(new Runnable() {
                @Override
                public void run() {
                    // Centers the chosen entry: with left 600, width 200 and a screen width of
                    // 1080, the target is 600 - (540 - 100) = 160. The scroll is posted to the
                    // scroll view's queue instead of running inline.
                    int scrollTo = presetLayouts[index].getLeft() - ((ScreenUtils.screenWidth / 2) - (presetLayouts[index].getWidth() / 2));
                    presetScroll.smoothScrollTo(scrollTo, 0);
                }
            });
        } else {
            // A custom selection shows the customize icon and its label again.
            presetIcons[this.presetIcons.length - 1].setVisibility(View.VISIBLE);
            customText.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls to the customize entry at the end.
                    presetScroll.fullScroll(View.FOCUS_RIGHT);
                }
            }, 50);
        }
        // Runs after every redraw, so the SoundEffect mirror follows the highlighted preset or the
        // bars.
        applyGainsToEffect();
    }

    /**
     * currentPresetName must already be set. For Custom, each band is read from its bar with the
     * applyEqBand mapping: progress 50 gives about 0 and 100 about 15000. Otherwise the ten gains
     * of presets[presetIndex] are copied.
     */
    private void applyGainsToEffect() {
        if (currentPresetName.equals("Custom")) {
            soundEffect.setPresetIndex(-1);
            soundEffect.setBand(0, ((((float) eqBar1.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            soundEffect.setBand(1, ((((float) eqBar2.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            soundEffect.setBand(2, ((((float) eqBar3.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            soundEffect.setBand(3, ((((float) eqBar4.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            soundEffect.setBand(4, ((((float) eqBar5.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            soundEffect.setBand(5, ((((float) eqBar6.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            soundEffect.setBand(6, ((((float) eqBar7.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            soundEffect.setBand(7, ((((float) eqBar8.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            soundEffect.setBand(8, ((((float) eqBar9.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            soundEffect.setBand(9, ((((float) eqBar10.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            return;
        }
        soundEffect.setPresetIndex(presetIndex);
        soundEffect.setBand(0, presets.get(presetIndex).getGains()[0]);
        soundEffect.setBand(1, presets.get(presetIndex).getGains()[1]);
        soundEffect.setBand(2, presets.get(presetIndex).getGains()[2]);
        soundEffect.setBand(3, presets.get(presetIndex).getGains()[3]);
        soundEffect.setBand(4, presets.get(presetIndex).getGains()[4]);
        soundEffect.setBand(5, presets.get(presetIndex).getGains()[5]);
        soundEffect.setBand(6, presets.get(presetIndex).getGains()[6]);
        soundEffect.setBand(7, presets.get(presetIndex).getGains()[7]);
        soundEffect.setBand(8, presets.get(presetIndex).getGains()[8]);
        soundEffect.setBand(9, presets.get(presetIndex).getGains()[9]);
    }

    /**
     * The set*Flag helpers store 1 or 0 in SoundEffect; the rotate, reverse, balance and pitch
     * helpers also persist the flag to settings.
     */
    private void setEqFlag(boolean isOn) {
        soundEffect.setEqEnabled(isOn ? 1 : 0);
    }

    private void setEffectFlag(boolean isOn) {
        soundEffect.setEffectEnabled(isOn ? 1 : 0);
    }

    private void setSoundType(int type) {
        soundEffect.setSoundMode(type);
        settings.setSoundMode(type);
    }

    /**
     * The param helpers truncate to int, so a tempo of -2.7 is mirrored as -2 and a dial degree of
     * 123.9 as 123.
     */
    private void setTempoParam(float value) {
        soundEffect.setTempo((int) value);
    }

    private void setSampleRateParam(float value) {
        soundEffect.setSampleRate((int) value);
    }

    private void setRotateParam(float value) {
        soundEffect.setRotateSpeed((int) value);
    }

    private void setReverseParam(float value) {
        soundEffect.setVirtualizerStrength((int) value);
    }

    private void setRotateFlag(boolean isOn) {
        soundEffect.setRotateEnabled(isOn ? 1 : 0);
        settings.setRotateEnabled(isOn);
    }

    private void setReverseFlag(boolean isOn) {
        soundEffect.setVirtualizerEnabled(isOn ? 1 : 0);
        settings.setVirtualizerEnabled(isOn);
    }

    private void setBalanceFlag(boolean isOn) {
        soundEffect.setBalanceEnabled(isOn ? 1 : 0);
        settings.setBalanceEnabled(isOn);
    }

    private void setBalanceParam(float value) {
        soundEffect.setBalance(value);
    }

    private void setPitchFlag(boolean isOn) {
        soundEffect.setKeyEnabled(isOn ? 1 : 0);
        settings.setKeyEnabled(isOn);
    }

    private void setPitchParam(int value) {
        soundEffect.setKey(value);
    }

    private void setVolumeBoostFlag(boolean isOn) {
        soundEffect.setVolumeBoost(isOn ? 1 : 0);
    }

    private void applyCompressType(int index) {
        index = settings.getCompressType();
        soundEffect.setCompress(index);
        settings.setCompressType(index);
    }

    private void applyAutoWahType(int index) {
        index = settings.getAutoWahType();
        soundEffect.setAutoWah(index);
        settings.setAutoWahType(index);
    }

    private void applyPhaserType(int index) {
        index = settings.getPhaserType();
        soundEffect.setPhaser(index);
        settings.setPhaserType(index);
    }

    private void applyChorusType(int index) {
        index = settings.getChorusType();
        soundEffect.setChorus(index);
        settings.setChorusType(index);
    }

    private void assignSwitchIcons() {
        rotateBgArc.setImageResource(R.drawable.eq_sound_effect_rotate_button01_point);
        reverseBgArc.setImageResource(R.drawable.eq_sound_effect_rotate_button01_point);
        balanceBgArc.setImageResource(R.drawable.eq_sound_effect_rotate_button01_point);
        pitchBgArc.setImageResource(R.drawable.eq_sound_effect_rotate_button01_point);
    }

    /**
     * Enables or disables the reverse dial and arc and records the flag. On enable, the stored
     * strength is reapplied as an angle through applyReverseGain; on disable, saveReverseState
     * keeps the current degree and turns the effect off in the player.
     */
    private void setReverseEnabled(boolean isEnabled) {
        reverseLevelArc.setEnabled(isEnabled);
        reverseView.setEnabled(isEnabled);
        reverseLevelArc.setImageResource(isEnabled ? R.drawable.eq_sound_effect_rotate_button01_point_on : R.drawable.eq_sound_effect_rotate_button01_point_off);
        setReverseFlag(isEnabled);
        settings.setVirtualizerEnabled(isEnabled);
        if (isEnabled) {
            applyReverseGain(settings.getVirtualizerStrength());
        } else {
            saveReverseState();
        }
    }

    /**
     * Follows the same sequence for rotation: it reapplies the stored rotate value through
     * applyRotation, or saves the dial's degree and disables rotation.
     */
    private void setRotateEnabled(boolean isEnabled) {
        rotateLevelArc.setEnabled(isEnabled);
        rotateView.setEnabled(isEnabled);
        rotateLevelArc.setImageResource(isEnabled ? R.drawable.eq_sound_effect_rotate_button01_point_on : R.drawable.eq_sound_effect_rotate_button01_point_off);
        setRotateFlag(isEnabled);
        settings.setRotateEnabled(isEnabled);
        if (isEnabled) {
            applyRotation(settings.getRotateValue());
        } else {
            saveRotationState();
        }
    }

    /**
     * Each bar gets its own listener, which captures its band index.
     */
    private void setupEqSeekBarListeners() {
        for (int i = 0; i < eqSeekBars.length; i++) {
            final int index = i;
            eqSeekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Labels follow the thumb only after a user drag has set eqBarTouched.
                    if (eqBarTouched) {
                        bassTexts[index].follow(eqSeekBars[index], true);
                        vibrateOnTouch();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    eqBarTouched = true;
                    markEqChanged(true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // A finished drag changes the sound only while the equalizer switch is on.
                    // applyEqBand is called with savePreset true, so the preset strip is
                    // re-matched to the new curve.
                    if (equalizerSwitch.isChecked()) {
                        applyEqBand(seekBar.getProgress(), index, true);
                        PlayerController.enableEq();
                        bassTexts[index].stopFollow();
                    }
                }
            });
        }
    }

    /**
     * Converts progress to a level, sends it to the player both as a level and as a gain, and
     * records the gain. Nothing happens while the equalizer switch is off or not yet bound. With
     * savePreset, a curve equal to a system preset highlights that preset, and any other curve
     * shows Custom.
     */
    private void applyEqBand(int progress, int index, boolean savePreset) {
        if (equalizerSwitch != null && equalizerSwitch.isChecked()) {
            // Progress 0 to 100 maps to about -15 to 15 in steps of 0.3. Progress 60 gives about
            // 3.0 and a stored gain of about 3000.
            float level = (((float) progress) * 0.3f) - 15.0f;
            PlayerController.setBandLevel(index, level);
            eqGains[index] = level * 1000.0f;
            PlayerController.setBandGain(index, eqGains[index]);
            if (savePreset) {
                syncPresetSelection();
            }
        }
    }

    /**
     * The speed is the angle as a fraction of 332 degrees: angle 166 gives 0.5 and 332 gives 1.0.
     */
    private void applyRotation(float angle) {
        PlayerController.setRotateSpeed(((100.0f * angle) / 332.0f) * 0.01f, true);
    }

    private void saveRotationState() {
        settings.setRotateValue(rotateView.getDegree());
        setRotateParam(rotateView.getDegree());
        PlayerController.disableRotate();
    }

    /**
     * Strength is 20 * ln(level / 20) for whole levels 4 to 20 of the 332-degree sweep, and -96
     * below that. Angle 332 gives level 20 and 0; angle 166 gives level 10 and about -13.9; angle
     * 66 gives level 3 and -96.
     */
    private void applyReverseGain(float angle) {
        double gain;
        int level = (int) ((20.0f * angle) / 332.0f);
        if (level > 3) {
            gain = Math.log(((double) level) / 20.0d) * 20.0d;
        } else {
            gain = -96.0d;
        }
        PlayerController.setVirtualizerStrength((float) gain, true);
    }

    /**
     * Keeps the reverse dial's degree in SoundEffect and settings before turning the effect off,
     * which is what setReverseEnabled reads back on enable.
     */
    private void saveReverseState() {
        setReverseParam(reverseView.getDegree());
        settings.setVirtualizerStrength(reverseView.getDegree());
        PlayerController.disableReverse();
    }

    /**
     * Persists the band curve and the rotate and reverse dial degrees; restoreLevels reads those
     * degrees on the next start.
     */
    private void saveEqState() {
        saveEqBands();
        saveRotationValues();
    }

    private void saveRotationValues() {
        settings.setRotateDegree(rotateView.getDegree());
        settings.setReverseDegree(reverseView.getDegree());
    }


    /**
     * Per-band gains are written only for a Custom curve, computed from the bar positions. For a
     * named preset only its index is saved, and restoreEqState rebuilds the gains from the preset
     * list.
     */
    private void saveEqBands() {
        if (currentPresetName.equals("Custom")) {
            presetIndex = -1;
            settings.setBand(0, ((((float) eqBar1.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            settings.setBand(1, ((((float) eqBar2.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            settings.setBand(2, ((((float) eqBar3.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            settings.setBand(3, ((((float) eqBar4.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            settings.setBand(4, ((((float) eqBar5.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            settings.setBand(5, ((((float) eqBar6.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            settings.setBand(6, ((((float) eqBar7.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            settings.setBand(7, ((((float) eqBar8.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            settings.setBand(8, ((((float) eqBar9.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
            settings.setBand(9, ((((float) eqBar10.getProgress()) * 0.3f) - 15.0f) * 1000.0f);
        }
        settings.setPresetIndex(presetIndex);
    }

    public void applyEqGains(float[] gains) {
        setEqGains(gains);
    }

    /**
     * Clearing eqBarTouched first stops the bars' listeners from moving labels or vibrating while
     * progress is set from code.
     */
    private void setEqGains(float[] gains) {
        eqBarTouched = false;
        if (eqSeekBars != null) {
            for (int i = 0; i < eqSeekBars.length; i++) {
                // Progress is (gain / 1000 + 15) / 0.3, rounded. Gain 0 gives 50 and -15000
                // gives 0. The input needs at least ten entries.
                int progress = Math.round(((gains[i] / 1000.0f) + 15.0f) / 0.3f);
                eqSeekBars[i].setProgress(progress);
                // savePreset false keeps each band from re-matching the presets partway through
                // the update; PlayerController.enableEq runs once, after all bands.
                applyEqBand(progress, i, false);
            }
            PlayerController.enableEq();
        }
    }

    public void applyEqGainsForPreset(int presetIndex, float[] presetGains) {
        setEqGains(presetGains);
    }

    /**
     * The null check covers calls that arrive before the preset icons are bound; a bound strip is
     * always redrawn with playing set to true.
     */
    public void updatePresetSelection(int index) {
        if (presetIcons != null) {
            updatePresetUi(index, true);
        }
    }

    /**
     * Changes not made by the user are ignored, so restoring the switch from settings does not run
     * the setup twice; restoreReverseSwitch calls setReverseEnabled itself.
     */
    private void onReverseSwitch(boolean isChecked, boolean isUser) {
        if (isUser) {
            setReverseEnabled(isChecked);
            markEqChanged(isUser);
        }
    }

    private void onRotateSwitch(boolean isChecked, boolean isUser) {
        if (isUser) {
            setRotateEnabled(isChecked);
            markEqChanged(isUser);
        }
    }

    /**
     * The player and settings follow every change. When the user switches off, the curve and dial
     * degrees are saved first; switching on reloads the saved curve without preset matching. The
     * strip is then redrawn for presetIndex, with playing equal to the new state.
     */
    private void onEqSwitch(boolean isChecked, boolean isUser) {
        PlayerController.setEqEnabled(isChecked);
        settings.setEqEnabled(isChecked);
        if (!isChecked) {
            if (isUser) {
                saveEqState();
            }
        } else {
            restoreEqState(false);
        }
        for (int i = 0; i < eqSeekBars.length; i++) {
            eqSeekBars[i].setEnabled(isChecked);
        }
        setEqFlag(isChecked);
        updatePresetUi(presetIndex, isChecked);
        markEqChanged(isUser);
    }

    /**
     * Gives a 5 ms pulse with no delay and no repeat (-1), only when vibration is enabled in
     * settings. It is called on every slider step and dial move.
     */
    private void vibrateOnTouch() {
        if (settings.isVibrateEnabled()) {
            this.vibrator.vibrate(new long[]{0, 5}, -1);
        }
    }

    /**
     * Enables the tempo and sample-rate bars and the timbre buttons, and grays their text when
     * off. After a user flip only the pressed button's look changes. On a restore, the button
     * whose type equals currentType is pressed and every other one is released.
     */
    private void onEffectSwitch(boolean isChecked, boolean isUser) {
        tempoSeekBar.setEnabled(isChecked);
        sampleRateSeekBar.setEnabled(isChecked);
        for (int i = 0; i < timbreButtons.length; i++) {
            timbreButtons[i].setEnabled(isChecked);
            timbreButtons[i].setPressTextColor(isChecked ? SkinCompatResources.getColor(getContext(), R.color.default_text_color) : AppUtils.getColor(R.color.gray_light));
            if (isUser) {
                if (timbreButtons[i].isPress()) {
                    timbreButtons[i].setPressEnable(isChecked);
                }
            } else if (timbreButtons[i].getType() == currentType) {
                timbreButtons[i].setPress(true);
                timbreButtons[i].setPressEnable(isChecked);
            } else {
                timbreButtons[i].setPressState(false, isChecked);
            }
        }
    }

    /**
     * Progress minus half the max, using integer division, becomes the tempo. With a max of 60,
     * progress 40 gives 10 and progress 0 gives -30.
     */
    private void applyTempo(SeekBar seekBar, boolean isChecked) {
        float tempo = seekBar.getProgress() - seekBar.getMax() / 2;
        PlayerController.setTempo(tempo);
        setTempoParam(tempo);
        settings.setCustomTempo(tempo);
        updateTempoText(seekBar, isChecked);
    }

    private void updateTempoText(SeekBar seekBar, boolean isChecked) {
        // Displayed speed is 2 * progress / max, rounded half up to one decimal and never shown
        // below 0.1. With max 60, progress 30 shows "1.0x" and
        // progress 0 shows "0.1x".
        float tempoValue = ((float) seekBar.getProgress()) * 2.0f;
        tempoValue = new BigDecimal((double) (tempoValue / ((float) seekBar.getMax()))).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        if (tempoValue <= 0.1f) {
            tempoValue = 0.1f;
        }
        tempoValueText.setText(String.valueOf(tempoValue) + "x");
        tempoValueText.setTextColor(SkinCompatResources.getColor(getActivity(), isChecked ? R.color.default_text_color : R.color.gray_light));
    }

    /**
     * The rate is progress plus 30870, and it is then sent, mirrored and stored: progress 0 gives
     * 30870 and 13230 gives 44100.
     */
    private void applySampleRate(SeekBar seekBar, boolean isChecked) {
        float sampleRate = ((float) seekBar.getProgress()) + ((float) sampleRateBase);
        PlayerController.setSampleRate(sampleRate);
        setSampleRateParam(sampleRate);
        settings.setSampleRate(sampleRate);
        updateSampleRateText(seekBar, isChecked);
    }

    /**
     * Shows 15 * progress / max with integer division, so the label runs from 0 at the start to 15
     * at the end, and a bar at one third shows 5.
     */
    private void updateSampleRateText(SeekBar seekBar, boolean isChecked) {
        sampleRateValueText.setText(String.valueOf((seekBar.getProgress() * 15) / seekBar.getMax()));
        sampleRateValueText.setTextColor(SkinCompatResources.getColor(getActivity(), isChecked ? R.color.default_text_color : R.color.gray_light));
    }

    /**
     * Switching on sends the stored balance to the player. Switching off saves the dial's balance,
     * using the balanceListener formula, and centers the player at 0.0, so the dial keeps its
     * setting for the next switch-on.
     */
    private void onBalanceSwitch(boolean isChecked, boolean isUser) {
        balanceView.setEnabled(isChecked);
        balanceLevelArc.setEnabled(isChecked);
        balanceLevelArc.setImageResource(isChecked ? R.drawable.eq_sound_effect_rotate_button01_point_on : R.drawable.eq_sound_effect_rotate_button01_point_off);
        settings.setBalanceEnabled(isChecked);
        setBalanceFlag(isChecked);
        if (isChecked) {
            PlayerController.setBalance(settings.getBalance());
        } else {
            float balance = (((float) ((int) ((100.0f * balanceView.getDegree()) / 332.0f))) * 0.02f) - 1.0f;
            settings.setBalance(balance);
            setBalanceParam(balance);
            PlayerController.setBalance(0.0f);
        }
        markEqChanged(isUser);
    }

    /**
     * Reached from the volume-level switch callback. The edit is flagged only when enabling,
     * because the enable state is also passed as the changed argument.
     */
    private void onEqEnableChanged(boolean isEnableed) {
        settings.setVolumeLevelEnabled(isEnableed);
        if (isEnableed) {
            PlayerController.setVolumeLevel(settings.getVolumeLevel());
        }
        markEqChanged(isEnableed);
    }

    /**
     * Follows the onBalanceSwitch pattern for pitch. On sends the stored key; off saves the dial's
     * key and sets the player key to 0.
     */
    private void onPitchSwitch(boolean isChecked, boolean isUser) {
        markEqChanged(isUser);
        pitchView.setEnabled(isChecked);
        pitchLevelArc.setEnabled(isChecked);
        pitchLevelArc.setImageResource(isChecked ? R.drawable.eq_sound_effect_rotate_button01_point_on : R.drawable.eq_sound_effect_rotate_button01_point_off);
        settings.setKeyEnabled(isChecked);
        setPitchFlag(isChecked);
        if (isChecked) {
            PlayerController.setKey(settings.getKey());
        } else {
            int pitch = (int) (((((float) ((int) ((100.0f * pitchView.getDegree()) / 332.0f))) * 0.02f) - 1.0f) * 10.0f);
            settings.setKey((float) pitch);
            setPitchParam(pitch);
            PlayerController.setKey(0.0f);
        }
    }

    /**
     * Each apply*Timbre method passes its mode to the player with timbreListener and refresh true,
     * then flags the edit. The listener highlights the button, stores the mode and resyncs the
     * tempo and sample-rate bars.
     */
    private void applyRudeTimbre() {
        PlayerController.selectTimbre(24, timbreListener, true);
        markEqChanged(true);
    }

    private void applySolidTimbre() {
        PlayerController.selectTimbre(25, timbreListener, true);
        markEqChanged(true);
    }

    private void applyAboundTimbre() {
        PlayerController.selectTimbre(32, timbreListener, true);
        markEqChanged(true);
    }

    private void applyStrongTimbre() {
        PlayerController.selectTimbre(33, timbreListener, true);
        markEqChanged(true);
    }

    private void applySteadyTimbre() {
        PlayerController.selectTimbre(34, timbreListener, true);
        markEqChanged(true);
    }

    private void applyResonantTimbre() {
        PlayerController.selectTimbre(35, timbreListener, true);
        markEqChanged(true);
    }

    private void applyAmiableTimbre() {
        PlayerController.selectTimbre(39, timbreListener, true);
        markEqChanged(true);
    }

    private void applyTallTimbre() {
        PlayerController.selectTimbre(40, timbreListener, true);
        markEqChanged(true);
    }

    private void applyColoraturaTimbre() {
        PlayerController.selectTimbre(41, timbreListener, true);
        markEqChanged(true);
    }

    private void applyCrispTimbre() {
        PlayerController.selectTimbre(48, timbreListener, true);
        markEqChanged(true);
    }

    private void applyBrightTimbre() {
        PlayerController.selectTimbre(49, timbreListener, true);
        markEqChanged(true);
    }

    private void applyExpressTimbre() {
        PlayerController.selectTimbre(51, timbreListener, true);
        markEqChanged(true);
    }

    /**
     * Any edit clears the selected effect id to -1 and lights the save icon when the host is a
     * CustomEqActivity with a title bar. A call with false does nothing.
     */
    private void markEqChanged(boolean hasChanged) {
        if (hasChanged) {
            eqChanged = true;
            settings.setSelectedEffectId(-1);
            if (getActivity() != null && (getActivity() instanceof CustomEqActivity)) {
                CustomEqActivity activity = (CustomEqActivity) getActivity();
                if (activity != null && activity.titleBar != null) {
                    activity.titleBar.setEqSaveIcon(eqChanged);
                }
            }
        }
    }

    /**
     * The select* methods below pair a PlayerController call, whose listener highlights the
     * pressed button, with an apply*Type call that mirrors the group's type as held in settings,
     * and then flag the edit.
     */
    private void selectWahHitFast() {
        PlayerController.setAutoWahHitFast(true, autoWahListener);
        applyAutoWahType(0);
        markEqChanged(true);
    }

    private void selectWahFast() {
        PlayerController.setAutoWahFast(true, autoWahListener);
        applyAutoWahType(1);
        markEqChanged(true);
    }

    private void selectWahSlow() {
        PlayerController.setAutoWahSlow(true, autoWahListener);
        applyAutoWahType(2);
        markEqChanged(true);
    }

    private void selectPhaserShift() {
        PlayerController.setPhaserShift(true, pharseListener);
        applyPhaserType(0);
        markEqChanged(true);
    }

    private void selectPharseSlowShift() {
        PlayerController.setPhaserSlowShift(true, pharseListener);
        applyPhaserType(1);
        markEqChanged(true);
    }

    private void selectPharseBasic() {
        PlayerController.setPhaserBasic(true, pharseListener);
        applyPhaserType(2);
        markEqChanged(true);
    }

    private void selectPharseWfb() {
        PlayerController.setPhaserWfb(true, pharseListener);
        applyPhaserType(3);
        markEqChanged(true);
    }

    private void selectPharseMed() {
        PlayerController.setPhaserMed(true, pharseListener);
        applyPhaserType(4);
        markEqChanged(true);
    }

    private void selectPharseFast() {
        PlayerController.setPhaserFast(true, pharseListener);
        applyPhaserType(5);
        markEqChanged(true);
    }

    private void selectPharseInvert() {
        PlayerController.setPhaserInvert(true, pharseListener);
        applyPhaserType(6);
        markEqChanged(true);
    }

    private void selectPharseTremolo() {
        PlayerController.setPhaserTremolo(true, pharseListener);
        applyPhaserType(7);
        markEqChanged(true);
    }

    private void selectChorusFlanger() {
        PlayerController.setChorusFlanger(true, chorusListener);
        applyChorusType(0);
        markEqChanged(true);
    }

    private void selectChorusEgr() {
        PlayerController.setChorusEgr(true, chorusListener);
        applyChorusType(1);
        markEqChanged(true);
    }

    private void selectChorusMotocycle() {
        PlayerController.setChorusMotocycle(true, chorusListener);
        applyChorusType(2);
        markEqChanged(true);
    }

    private void selectChorusDevil() {
        PlayerController.setChorusDevil(true, chorusListener);
        applyChorusType(3);
        markEqChanged(true);
    }

    private void selectChorusVoices() {
        PlayerController.setChorusVoices(true, chorusListener);
        applyChorusType(4);
        markEqChanged(true);
    }

    private void selectChorusChipmunk() {
        PlayerController.setChorusChipmunk(true, chorusListener);
        applyChorusType(5);
        markEqChanged(true);
    }

    private void selectChorusWater() {
        PlayerController.setChorusWater(true, chorusListener);
        applyChorusType(6);
        markEqChanged(true);
    }

    private void selectChorusAirplane() {
        PlayerController.setChorusAirplane(true, chorusListener);
        applyChorusType(7);
        markEqChanged(true);
    }

    private void selectCompressSoft() {
        PlayerController.setCompressSoft(true, compressListener);
        applyCompressType(0);
        markEqChanged(true);
    }

    private void selectCompressHard() {
        PlayerController.setCompressHard(true, compressListener);
        applyCompressType(1);
        markEqChanged(true);
    }

    /**
     * Rebuilds eqGains from settings for a custom curve, or from the preset list otherwise. It can
     * re-match the preset strip first, then pushes the gains to the bars and player through
     * applyEqGains.
     */
    public void restoreEqState(boolean refreshPreset) {
        presetIndex = settings.getPresetIndex();
        if (presetIndex < 0) {
            eqGains[0] = settings.getBand(0);
            eqGains[1] = settings.getBand(1);
            eqGains[2] = settings.getBand(2);
            eqGains[3] = settings.getBand(3);
            eqGains[4] = settings.getBand(4);
            eqGains[5] = settings.getBand(5);
            eqGains[6] = settings.getBand(6);
            eqGains[7] = settings.getBand(7);
            eqGains[8] = settings.getBand(8);
            eqGains[9] = settings.getBand(9);
        } else {
            eqGains = presets.get(presetIndex).getGains();
        }
        if (refreshPreset) {
            syncPresetSelection();
        }
        applyEqGains(eqGains);
    }

    /**
     * Re-matches eqGains against the system presets and redraws the strip through
     * updatePresetSelection. Nothing happens when the system list is null or empty.
     */
    public void syncPresetSelection() {
        if (systemPresets != null && systemPresets.size() > 0) {
            boolean found = false;
            int idx = 0;
            // Gains are compared by their Arrays.toString text, so a match needs every band to be
            // the same float value; the first matching preset wins.
            String gainStr = Arrays.toString(eqGains);
            int i = 0;
            while (i < systemPresets.size()) {
                if (gainStr.equals(Arrays.toString(systemPresets.get(i).getGains()))) {
                    found = true;
                    idx = i;
                    break;
                }
                i++;
            }
            // A match highlights that preset; no match shows the Custom entry with index -1.
            if (found) {
                currentPresetName = systemPresets.get(idx).getName();
                updatePresetSelection(idx);
            } else {
                currentPresetName = "Custom";
                updatePresetSelection(-1);
            }
        }
    }

    /**
     * Returns null only before initData has created the mirror.
     */
    public SoundEffect getSoundEffect() {
        if (soundEffect != null) {
            return soundEffect;
        }
        return null;
    }

    public void resetEqualizer() {
        applyDefaults();
    }

    /**
     * Turns effects off in the player and settings, writes default slider progress, balance, key
     * and volume level, and resets the four effect groups. It then reruns initData and
     * initControls so every control redraws from the new settings; the listeners are already
     * attached by then, so restored progress changes reach them.
     */
    private void applyDefaults() {
        // editSoundEffectId 0 keeps reverse enabled through the reset, and 1 keeps rotate enabled.
        if (editSoundEffectId != 0) {
            PlayerController.disableReverse();
            EqSettings.getInstance(getActivity()).setVirtualizerEnabled(false);
        }
        if (editSoundEffectId != 1) {
            PlayerController.disableRotate();
            EqSettings.getInstance(getActivity()).setRotateEnabled(false);
        }
        PlayerController.disableEq();
        EqSettings.getInstance(getActivity()).setEqEnabled(false);
        PlayerController.selectTimbre(38, null, true);
        EqSettings.getInstance(getActivity()).setEffectEnabled(false);
        EqSettings.getInstance(getActivity()).setKeyEnabled(false);
        EqSettings.getInstance(getActivity()).setSoundMode(38);
        EqSettings.getInstance(getActivity()).setSelectedEffectId(-1);
        // Sample-rate progress 13230 plus the 30870 base gives 44100. Tempo progress 30 is the
        // middle of the bar when its max is 60, which gives tempo 0.
        EqSettings.getInstance(getActivity()).setSampleRateProgress(13230);
        EqSettings.getInstance(getActivity()).setTempoProgress(30);

        // The stored key uses the pitch formula with 15 or 36 in place of the dial percentage. The
        // player key ends at 0 in every branch because of the unconditional setKey(0.0f) below.
        if (EqSettings.getInstance(getActivity()).isToneLowChanged()) {
            EqSettings.getInstance(getActivity()).setKey((float) ((int) (((((float) 15) * 0.02f) - 1.0f) * 10.0f)));
            PlayerController.setKey(0.0f);
        } else if (EqSettings.getInstance(getActivity()).isToneHighChanged()) {
            EqSettings.getInstance(getActivity()).setKey((float) ((int) (((((float) 36) * 0.02f) - 1.0f) * 10.0f)));
            PlayerController.setKey(0.0f);
        } else {
            EqSettings.getInstance(getActivity()).setKey(0.0f);
        }

        PlayerController.setBalance(0.0f);
        EqSettings.getInstance(getActivity()).setBalance(0.0f);
        EqSettings.getInstance(getActivity()).setBalanceEnabled(false);

        PlayerController.setKey(0.0f);


        // 0.8 is the same level applyVolumeBoost uses with boost off.
        PlayerController.setVolumeLevel(0.8f);
        EqSettings.getInstance(getActivity()).setVolumeBoost(false);

        PlayerController.resetCompress();
        PlayerController.resetAutoWah();
        PlayerController.resetPhaser();
        PlayerController.resetChorus();


        // eqChanged is set directly, so unlike markEqChanged this does not update the host's save
        // icon.
        eqChanged = true;
        initData();
        initControls();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Persists the curve, the dial degrees and the raw tempo and sample-rate progress;
     * restoreLevels reads these progress values when the selected effect id is -1.
     */
    public void saveSliderState() {
        saveEqState();
        if (tempoSeekBar != null) {
            settings.setTempoProgress(tempoSeekBar.getProgress());
        }
        if (sampleRateSeekBar != null) {
            settings.setSampleRateProgress(sampleRateSeekBar.getProgress());
        }
    }
}
