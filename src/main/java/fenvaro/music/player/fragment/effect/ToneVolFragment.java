/*
 * Builds the tone and volume effect screen: twelve timbre buttons, tempo and sample-rate seek
 * bars, and balance, volume and pitch dials, each group behind a switch. onCreateView first
 * inflates and looks up the views, then loads EqSettings and tags the buttons, then places dials
 * and bars from stored values, and only then attaches listeners; each step reads what the previous
 * one set up. User input goes to PlayerController and is written back to EqSettings, so the player
 * and stored settings move together, and many user actions reset the selected preset id to -1.
 * Dials convert between degrees and steps 0 to 100 over a 332-degree span.
 */
package fenvaro.music.player.fragment.effect;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.listener.EffectSelectListener;
import fenvaro.music.player.listener.EqSwitchCallback;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.ArcProgressView;
import fenvaro.music.player.widget.PressButton;
import fenvaro.music.player.widget.RotatView;
import fenvaro.music.player.widget.SwitchLayout;
import musicplayer.equalizer.bassbooster.theme.R;

public class ToneVolFragment extends Fragment  {
    private View rootView;
    private SeekBar tempoSeekBar;
    private SeekBar simpelerateSeekBar;
    private ArcProgressView balanceLevel, volumeLevel, pitchLevel;
    private ArcProgressView balanceBg, volumeBg, pitchBg;
    private PressButton rudeButton, solidButton, aboundButton, strongButton,
            steadyButton, resonantButton,amiableButton, tallButton, coloraturaButton,
            crispButton, brightButton, expressButton;
    private PressButton[] timbreButtons;
    private RotatView balanceRotat, volumeRotat, pitchRotat;
    private SwitchLayout effectSwitchLayout, balanceSwitchLayout, volumeSwitchLayout, pitchSwitchLayout;
    private TextView tempoValue, simpelerateValue;
    private Vibrator vibrator;
    private EqSettings config;

   /**
    * Starts at 38 and is replaced in initData by the stored sound mode; setTimbreEnabled uses it
    * to choose which button to press when a switch change is not from the user.
    */
   private int timbreType = 38;
    Float sampleRate = 44100f;
    /**
     * Offset added to the sample-rate bar's progress. (int) (44100f * 0.7f) is 30870, so progress
     * 0 sends 30870 and progress 1000 sends 31870.
     */
    int sampleRateBase = (int) (sampleRate * 0.7f);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: initData calls setType on buttons that findViews looked up, and
        // initViews reads the config that initData creates.
        findViews();
        initData();
        initViews();
        setListeners();
        return rootView;
    }


    private void initData() {
        this.config = new EqSettings(getActivity());
        sampleRateBase = (int) (sampleRate * 0.7f);
        // Only the constructor result is used here; the buttons are tagged next.
        this.timbreType = config.getSoundMode();
        // Each code matches the one its apply method sends, so timbreCallback can find the button
        // for a preset by comparing getType with it.
        rudeButton.setType((byte) 24);
        solidButton.setType((byte) 25);
        aboundButton.setType((byte) 32);
        strongButton.setType((byte) 33);
        steadyButton.setType((byte) 34);
        resonantButton.setType((byte) 35);
        amiableButton.setType((byte) 39);
        tallButton.setType((byte) 40);
        coloraturaButton.setType((byte) 41);
        crispButton.setType((byte) 48);
        brightButton.setType((byte) 49);
        expressButton.setType((byte) 51);
        // Gives the loops in setTimbreEnabled and timbreCallback a single list covering all twelve
        // buttons.
        timbreButtons = new PressButton[]{rudeButton, solidButton, aboundButton, strongButton, steadyButton, resonantButton,
                amiableButton, tallButton, coloraturaButton, crispButton, brightButton, expressButton};
    }

    private void setListeners() {
        // One shared listener picks the timbre by the clicked view's id; an unknown id does
        // nothing.
        OnClickListener timbreClickListener=new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.timbre_rude:
                        applyRude();
                        break;
                    case R.id.timbre_solid:
                        applySolid();
                        break;
                    case R.id.timbre_abound:
                        applyAbound();
                        break;
                    case R.id.timbre_strong:
                        applyStrong();
                        break;
                    case R.id.timbre_steady:
                        applySteady();
                        break;
                    case R.id.timbre_resonant:
                        applyResonant();
                        break;
                    case R.id.timbre_amiable:
                        applyAmiable();
                        break;
                    case R.id.timbre_tall:
                        applyTall();
                        break;
                    case R.id.timbre_coloratura:
                        applyColoratura();
                        break;
                    case R.id.timbre_crisp:
                        applyCrisp();
                        break;
                    case R.id.timbre_bright:
                        applyBright();
                        break;
                    case R.id.timbre_express:
                        applyExpress();
                        break;
                }
            }
        };
        rudeButton.setOnClickListener(timbreClickListener);
        solidButton.setOnClickListener(timbreClickListener);
        aboundButton.setOnClickListener(timbreClickListener);
        strongButton.setOnClickListener(timbreClickListener);
        steadyButton.setOnClickListener(timbreClickListener);
        resonantButton.setOnClickListener(timbreClickListener);
        amiableButton.setOnClickListener(timbreClickListener);
        tallButton.setOnClickListener(timbreClickListener);
        coloraturaButton.setOnClickListener(timbreClickListener);
        crispButton.setOnClickListener(timbreClickListener);
        brightButton.setOnClickListener(timbreClickListener);
        expressButton.setOnClickListener(timbreClickListener);
        this.balanceRotat.setOnChangeListener(this.balanceListener);
        this.volumeRotat.setOnChangeListener(this.volumeListener);
        this.pitchRotat.setOnChangeListener(this.pitchListener);
        this.tempoSeekBar.setOnSeekBarChangeListener(this.tempoListener);
        this.simpelerateSeekBar.setOnSeekBarChangeListener(this.simpelerateListener);
    }

    /**
     * One instance is registered on all four switch layouts in initSwitches, and each method
     * handles one of them.
     */
    EqSwitchCallback eqSwitchCallback = new EqSwitchCallback() {
        @Override
        public void onEffectSwitchChanged(boolean isOn, boolean isFromUser) {
            // Views and the stored enabled flag are updated for every change; the player is
            // touched only for user changes below.
            setTimbreEnabled(isOn, isFromUser);
            showTempo(tempoSeekBar, isOn);
            showSimpelerate(simpelerateSeekBar, isOn);
            config.setEffectEnabled(isOn);
            if (isFromUser) {
                int timbre = config.getSoundMode();
                // Code 54 is the mode the seek bars select when dragged; any other stored mode is
                // sent back to the player as a timbre.
                boolean isTimbre = timbre != 54;
                if (isOn) {
                    if (isTimbre) {
                        PlayerController.selectTimbre(timbre, null, true);
                    } else {
                        // With mode 54, turning the effect on restores the tempo and sample rate
                        // that were saved when it was last turned off.
                        PlayerController.setTempo(config.getCustomTempo());
                        PlayerController.setSampleRate(config.getSampleRate());
                    }
                } else {
                    // Turning off selects code 38, the field's starting value, with no callback,
                    // so the pressed button stays as it was.
                    PlayerController.selectTimbre(38, null, true);
                    if (!isTimbre) {
                        // Current bar positions are saved so turning back on can restore them;
                        // with max 100 and progress 60, tempo is 60 - 50 = 10.
                        float tempo = tempoSeekBar.getProgress() - tempoSeekBar.getMax() / 2;
                        float simpelerate = simpelerateSeekBar.getProgress() + sampleRateBase;
                        config.setCustomTempo(tempo);
                        config.setSampleRate(simpelerate);
                    }
                }
                // isFromUser is true at this point, so the preset id is always reset.
                clearPreset(isFromUser);
            }
        }

        @Override
        public void onBalanceSwitchChanged(boolean isOn, boolean isFromUser) {
            onBalanceSwitch(isOn);

        }

        @Override
        public void onVolumeLevelSwitchChanged(boolean isOn, boolean isFromUser) {
            onVolumeSwitch(isOn);
        }

        @Override
        public void onPitchSwitchChanged(boolean isOn, boolean isFromUser) {
            onPitchSwitch(isOn, isFromUser);

        }
    };

    /**
     * Tempo bar: a drag first switches the player to mode 54, then each move sends a tempo, and
     * release sends a broadcast.
     */
    private OnSeekBarChangeListener tempoListener = new OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            clearPreset(true);
            // No button carries code 54, so timbreCallback releases every button when called with
            // it.
            PlayerController.selectTimbre(54, timbreCallback, false);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is not checked, so progress set from code after the listener is attached
            // also reaches the player; while the effect is off nothing is sent.
            boolean isOn = config.isEffectEnabled();
            if (isOn) {
                applyTempo(seekBar, isOn);
                vibrate();

            }
        }

        @Override

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Tells broadcast receivers that the tempo value changed, once per drag.
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val"));
        }
    };

    /**
     * Same pattern as tempoListener for the sample rate, but release sends no broadcast.
     */
    private OnSeekBarChangeListener simpelerateListener = new OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            clearPreset(true);
            PlayerController.selectTimbre(54, timbreCallback, false);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            boolean isOn = config.isEffectEnabled();
            if (isOn) {
                applySampleRate(seekBar, isOn);

                vibrate();

            }
        }

        @Override

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private final RotatView.RotatListener balanceListener = new RotatView.RotatListener() {

        // onRotate only moves the level arc; the player and config are updated once, when rotation
        // ends.
        @Override
        public void onRotateEnd(float degree) {
            // The dial angle maps to a step from 0 to 100, with 332 degrees as the full span.
            // 166 degrees give step 50 and balance 0.0, 332 give 1.0, and 0 gives -1.0. The int
            // cast truncates, so 165 degrees land on step 49, which is -0.02.
            int step = (int) (degree * 100f / 332f);
            float value = step * 0.02f - 1.0f;
            PlayerController.setBalance(value);
            config.setBalance(value);
        }

        @Override
        public void onRotate(float dataDegree) {
            balanceLevel.setDegree(dataDegree);
            vibrate();
        }
    };

    private final RotatView.RotatListener volumeListener = new RotatView.RotatListener() {


        @Override
        public void onRotateEnd(float degree) {
            int step = (int) (degree * 100f / 332f);
            // The step is divided by 100, so 166 degrees give a volume of 0.5.
            float value = step / 100f;
            PlayerController.setVolumeLevel(value);
            config.setVolumeLevel(value);

        }

        @Override
        public void onRotate(float dataDegree) {
            volumeLevel.setDegree(dataDegree);
            vibrate();

        }
    };

    private final RotatView.RotatListener pitchListener = new RotatView.RotatListener() {

        @Override
        public void onRotateEnd(float degree) {
            clearPreset(true);
            int step = (int) (degree * 100f / 332f);
            // The balance-style value from -1.0 to 1.0 is scaled by 10 and truncated to a whole
            // key from -10 to 10; step 75 gives 0.5 * 10 = 5, step 25 gives -5.
            float value = (int) ((step * 0.02f - 1.0f) * 10f);
            PlayerController.setKey(value);
            config.setKey(value);
        }

        @Override
        public void onRotate(float dataDegree) {
            Log.e("onChange", "dataDegree:" + dataDegree);
            pitchLevel.setDegree(dataDegree);
            vibrate();

        }
    };

    private final EffectSelectListener timbreCallback = new EffectSelectListener() {
        @Override
        public void onTimbreSelected(int preset, boolean isFromUser) {
            for (int i = 0; i < timbreButtons.length; i++) {
                if (timbreButtons[i].getType() == preset) {
                    timbreButtons[i].setPress(true);
                } else {
                    timbreButtons[i].setPress(false);
                }
            }
            // Stores the preset as the sound mode, which eqSwitchCallback reads back when the
            // effect switch is toggled.
            config.setSoundMode(preset);
            if (isFromUser) {
               // On user selections the seek bars are moved to match the stored settings.
               PlayerController.syncSeekBars(config,tempoSeekBar,simpelerateSeekBar);
            }
        }
    };

    private void findViews() {
        // Inflated without a parent, and returned from onCreateView as the fragment's view.
        rootView = View.inflate(getActivity(), R.layout.fragment_tonevol, null);
        balanceBg = rootView.findViewById(R.id.ac_balance_bg);
        volumeBg = rootView.findViewById(R.id.ac_volume_bg);
        pitchBg = rootView.findViewById(R.id.ac_pitch_bg);
        balanceRotat = rootView.findViewById(R.id.rv_balance);
        volumeRotat = rootView.findViewById(R.id.rv_volume);
        pitchRotat = rootView.findViewById(R.id.rv_pitch);
        tempoSeekBar = rootView.findViewById(R.id.seekbar_tempo);
        simpelerateSeekBar = rootView.findViewById(R.id.seekbar_simpelerate);
        balanceLevel = rootView.findViewById(R.id.ac_balance_level);
        volumeLevel = rootView.findViewById(R.id.ac_volume_level);
        pitchLevel = rootView.findViewById(R.id.ac_pitch_level);
        balanceSwitchLayout = rootView.findViewById(R.id.balance_switch);
        volumeSwitchLayout = rootView.findViewById(R.id.volume_switch);
        pitchSwitchLayout = rootView.findViewById(R.id.pitch_switch);
        tempoValue = rootView.findViewById(R.id.tempo_value);
        simpelerateValue = rootView.findViewById(R.id.simpelerate_value);
        findTimbreViews();
        // Used by vibrate for the short pulse given on each dial or bar move.
        vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
    }

    private void findTimbreViews() {
        rudeButton = rootView.findViewById(R.id.timbre_rude);
        solidButton = rootView.findViewById(R.id.timbre_solid);
        aboundButton = rootView.findViewById(R.id.timbre_abound);
        strongButton = rootView.findViewById(R.id.timbre_strong);
        steadyButton = rootView.findViewById(R.id.timbre_steady);
        resonantButton = rootView.findViewById(R.id.timbre_resonant);
        amiableButton = rootView.findViewById(R.id.timbre_amiable);
        tallButton = rootView.findViewById(R.id.timbre_tall);
        coloraturaButton = rootView.findViewById(R.id.timbre_coloratura);
        crispButton = rootView.findViewById(R.id.timbre_crisp);
        brightButton = rootView.findViewById(R.id.timbre_bright);
        expressButton = rootView.findViewById(R.id.timbre_express);
        effectSwitchLayout = rootView.findViewById(R.id.effect_switch);
        effectSwitchLayout.setType(4);
        balanceSwitchLayout = rootView.findViewById(R.id.balance_switch);
        balanceSwitchLayout.setType(5);
        volumeSwitchLayout = rootView.findViewById(R.id.volume_switch);
        volumeSwitchLayout.setType(6);
        pitchSwitchLayout = rootView.findViewById(R.id.pitch_switch);
        pitchSwitchLayout.setType(7);
    }

    /**
     * Dial angles come from the inverse of the listeners' mappings: balance 0.0 gives (1 / 0.02 /
     * 100) * 332 = 166 degrees, volume 0.5 gives 166, and key 5 gives 1.5 / 0.02 = 75 steps, so
     * 249 degrees.
     */
    private void initViews() {
        initAnimators();
        initAnimations();
        // The background arcs always show a full 360-degree circle.
        balanceBg.setDegree(360f);
        volumeBg.setDegree(360f);
        pitchBg.setDegree(360f);
        balanceRotat.setArc(28);
        volumeRotat.setArc(28);
        pitchRotat.setArc(28);
        balanceRotat.setDegree((config.getBalance() + 1.0f) / 0.02f / 100.0f * 332f);
        volumeRotat.setDegree(config.getVolumeLevel() * 100.0f / 100.0f * 332f);
        pitchRotat.setDegree(((config.getKey() / 10.0f + 1.0f) / 0.02f * 332f / 100.0f));
        balanceLevel.setDegree((config.getBalance() + 1.0f) / 0.02f / 100.0f * 332f);
        volumeLevel.setDegree(config.getVolumeLevel() * 100.0f / 100.0f * 332f);
        pitchLevel.setDegree((config.getKey() / 10.0f + 1.0f) / 0.02f * 332f / 100.0f);
        // Id -1, as set by clearPreset, means no preset is chosen, so the bar positions saved in
        // onPause are restored; otherwise PlayerController sets them from config.
        if (config.getSelectedEffectId() == -1) {
            int tempo = config.getTempoProgress();
            int simpelerate = config.getSampleRateProgress();
            tempoSeekBar.setProgress(tempo);
            simpelerateSeekBar.setProgress(simpelerate);

        } else {
            PlayerController.syncSeekBars(config, tempoSeekBar, simpelerateSeekBar);
        }
        initSwitches();
    }

    /**
     * Shows the stored state of each of the four switches, enables each dial to match, and
     * registers the shared callback before setChecked, passing false as setChecked's second
     * argument.
     */
    private void initSwitches() {
        boolean effectSwitch = config.isEffectEnabled();
        showTempo(tempoSeekBar, effectSwitch);
        showSimpelerate(simpelerateSeekBar, effectSwitch);
        effectSwitchLayout.setOnEqSwitchCallBack(this.eqSwitchCallback);
        effectSwitchLayout.setChecked(effectSwitch, false);
        boolean balanceSwitch = config.isBalanceEnabled();
        balanceRotat.setEnabled(balanceSwitch);
        balanceSwitchLayout.setOnEqSwitchCallBack(this.eqSwitchCallback);
        balanceSwitchLayout.setChecked(balanceSwitch, false);
        boolean volumeSwitch = config.isVolumeLevelEnabled();
        volumeRotat.setEnabled(volumeSwitch);
        volumeSwitchLayout.setOnEqSwitchCallBack(this.eqSwitchCallback);
        volumeSwitchLayout.setChecked(volumeSwitch, false);
        boolean pitchSwitch = config.isKeyEnabled();
        pitchRotat.setEnabled(pitchSwitch);
        pitchSwitchLayout.setOnEqSwitchCallBack(this.eqSwitchCallback);
        pitchSwitchLayout.setChecked(pitchSwitch, false);
    }


    /**
     * Unlike the balance and volume switches, this one resets the selected preset, and only for
     * user changes.
     */
    private void onPitchSwitch(boolean isOn, boolean isFromUser) {
        clearPreset(isFromUser);
        pitchRotat.setEnabled(isOn);
        pitchLevel.setEnabled(isOn);
        config.setKeyEnabled(isOn);
        if (isOn) {
            // Restores the key saved when the switch was last turned off, or set by the dial.
            PlayerController.setKey(config.getKey());
        } else {
            // The dial's reading is saved before the player pitch is set to 0. Switching back on
            // restores it through config.getKey.
            int step = (int) (pitchRotat.getDegree() * 100.0f / 332f);
            int pitch = (int) ((step * 0.02f - 1.0f) * 10.0f);
            config.setKey((float) pitch);
            PlayerController.setKey(0.0f);
        }
    }

    /**
     * Off saves the dial's current volume to config and sends 0.0 to the player; on sends the
     * saved value back.
     */
    private void onVolumeSwitch(boolean isOn) {
        volumeRotat.setEnabled(isOn);
        volumeLevel.setEnabled(isOn);
        config.setVolumeLevelEnabled(isOn);
        if (isOn) {
            PlayerController.setVolumeLevel(config.getVolumeLevel());
        } else {
            int step = (int) (volumeRotat.getDegree() * 100.0f / 332f);
            config.setVolumeLevel(step / 100f);
            PlayerController.setVolumeLevel(0.0f);
        }

    }

    /**
     * Off saves the dial's balance to config and sends 0.0, the value of the dial's middle
     * position; on sends the saved value back.
     */
    private void onBalanceSwitch(boolean isOn) {
        balanceRotat.setEnabled(isOn);
        balanceLevel.setEnabled(isOn);
        config.setBalanceEnabled(isOn);

        if (isOn) {
            PlayerController.setBalance(config.getBalance());
        } else {
            int step = (int) (balanceRotat.getDegree() * 100.0f / 332f);
            float value = step * 0.02f - 1.0f;
            config.setBalance(value);
            PlayerController.setBalance(0.0f);
        }

    }


    /**
     * For a change by the user, only an already pressed button has its press enabling toggled. When it is false, the button matching timbreType is
     * pressed again and all others are released.
     */
    private void setTimbreEnabled(boolean isOn, boolean isFromUser) {
        // The seek bars follow the effect switch together with the buttons, and button text turns
        // gray while it is off.
        tempoSeekBar.setEnabled(isOn);
        simpelerateSeekBar.setEnabled(isOn);
        for (int i = 0; i < timbreButtons.length; i++) {
            timbreButtons[i].setEnabled(isOn);
            timbreButtons[i].setPressTextColor(AppUtils.getColor(isOn ? R.color.half_white : R.color.gray_light));
            if (isFromUser) {
                if (timbreButtons[i].isPress())
                    timbreButtons[i].setPressEnable(isOn);
            } else {
                if (timbreButtons[i].getType() == timbreType) {
                    timbreButtons[i].setPress(true);
                    timbreButtons[i].setPressEnable(isOn);
                } else {
                    // Buttons other than the one matching timbreType are released, with their
                    // press enabling following the switch.
                    timbreButtons[i].setPressState(false, isOn);
                }
            }

        }



    }

    /********************
     * Timbre operation
     ******************/
    private void applyTempo(SeekBar seekBar, boolean isOn) {
        // Bar progress is centred on zero by subtracting half the max (integer division); with max
        // 100, progress 0 gives -50 and progress 50 gives 0.
        float tempo = seekBar.getProgress() - seekBar.getMax() / 2;
        PlayerController.setTempo(tempo);
        config.setCustomTempo(tempo);
        showTempo(seekBar, isOn);
    }

    private void showTempo(SeekBar seekBar, boolean isOn) {
        // The label shows a 0 to 15 scale by integer division; with max 100, progress 50 shows 7.
        int tempo = seekBar.getProgress() * 15 / seekBar.getMax();
        tempoValue.setText(String.valueOf(tempo));
        tempoValue.setTextColor(AppUtils.getColor(isOn ? R.color.white : R.color.gray_light));
    }

    private void applySampleRate(SeekBar seekBar, boolean isOn) {
        // Progress is added to sampleRateBase, so the lowest bar position sends 30870.
        float simpelerate = seekBar.getProgress() + sampleRateBase;
        PlayerController.setSampleRate(simpelerate);
        config.setSampleRate(simpelerate);
        showSimpelerate(seekBar, isOn);
    }

    private void showSimpelerate(SeekBar seekBar, boolean isOn) {
        int level = seekBar.getProgress() * 15 / seekBar.getMax();
        simpelerateValue.setText(String.valueOf(level));
        simpelerateValue.setTextColor(AppUtils.getColor(isOn ? R.color.white : R.color.gray_light));
    }
    /**
     * Each apply method sends its button's code with timbreCallback and isFromUser true, so the
     * matching button is pressed and the bars are synced, then resets the preset id.
     */
    private void applyRude() {
        PlayerController.selectTimbre(24, timbreCallback, true);
        clearPreset(true);
    }

    private void applySolid() {
        PlayerController.selectTimbre(25, timbreCallback, true);
        clearPreset(true);
    }

    private void applyAbound() {
        PlayerController.selectTimbre(32, timbreCallback, true);
        clearPreset(true);
    }

    private void applyStrong() {
        PlayerController.selectTimbre(33, timbreCallback, true);
        clearPreset(true);
    }


    private void applySteady() {
        PlayerController.selectTimbre(34, timbreCallback, true);
        clearPreset(true);
    }


    private void applyResonant() {
        PlayerController.selectTimbre(35, timbreCallback, true);
        clearPreset(true);
    }

    private void applyAmiable() {
        PlayerController.selectTimbre(39, timbreCallback, true);
        clearPreset(true);
    }

    private void applyTall() {
        PlayerController.selectTimbre(40, timbreCallback, true);
        clearPreset(true);
    }

    private void applyColoratura() {
        PlayerController.selectTimbre(41, timbreCallback, true);
        clearPreset(true);

    }


    private void applyCrisp() {
        PlayerController.selectTimbre(48, timbreCallback, true);
        clearPreset(true);
    }


    private void applyBright() {
        PlayerController.selectTimbre(49, timbreCallback, true);
        clearPreset(true);
    }

    private void applyExpress() {
        PlayerController.selectTimbre(51, timbreCallback, true);
        clearPreset(true);
    }



    /**
     * Pattern {0, 5} means no delay and a 5 ms pulse; -1 means it does not repeat. Nothing happens
     * when vibration is turned off in settings.
     */
    private void vibrate() {
        if (config.isVibrateEnabled())
            vibrator.vibrate(new long[]{0, 5}, -1);
    }


    /**
     * -1 is the id that initViews treats as no preset, which makes it restore the saved bar
     * positions.
     */
    private void clearPreset(boolean isClear) {
        if (isClear) {
            config.setSelectedEffectId(-1);
        }
    }


    @Override
    public void onPause() {
        // Saves the bar positions that initViews restores when no preset is selected; the null
        // checks cover a pause before onCreateView has found the bars.
        super.onPause();
        if (tempoSeekBar != null) {
            config.setTempoProgress(tempoSeekBar.getProgress());
        }
        if (simpelerateSeekBar != null) {
            config.setSampleRateProgress(simpelerateSeekBar.getProgress());
        }
    }

    private void initAnimations() {
    }

    private void initAnimators() {



    }


}
