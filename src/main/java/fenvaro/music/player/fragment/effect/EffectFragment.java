/*
 * Shows a grid of sound-effect buttons in five highlighted groups (auto-wah, phaser, chorus,
 * distortion, compressor) plus a row of echo buttons, and keeps the highlight in step with the
 * effect choice. onCreateView inflates the layout, gives each button a numeric type, groups the
 * buttons into arrays, reads the saved choices from EqSettings and attaches one shared click
 * handler. Saved values and clicks both go to PlayerController together with the group's
 * EffectSelectListener. Each listener presses the button whose type equals the value it receives
 * and releases the rest of that group. The arrays and the settings object must exist before any
 * PlayerController call that is given a listener.
 */
package fenvaro.music.player.fragment.effect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.listener.EffectSelectListener;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.PressButton;
import musicplayer.equalizer.bassbooster.theme.R;

public class EffectFragment extends Fragment {
    /**
     * Holds the view inflated in initViews and returned by every onCreateView call; each call
     * replaces it and the button fields below with freshly inflated views.
     */
    private View rootView;

    private PressButton autoWahSlowButton;
    private PressButton autoWahFastButton;
    private PressButton autoWahHitFastButton;
    private PressButton echoSmallButton;
    private PressButton echoManyButton;
    private PressButton echoReverseButton;
    private PressButton echoRoboticButton;
    private PressButton phaserShiftButton;
    private PressButton phaserSlowShiftButton;
    private PressButton phaserBasicButton;
    private PressButton phaserWfbButton;
    private PressButton phaserMedButton;
    private PressButton phaserFastButton;
    private PressButton phaserInvertButton;
    private PressButton phaserTremoloButton;
    private PressButton chorusFlangerButton;
    private PressButton chorusEgrButton;
    private PressButton chorusMotocycleButton;
    private PressButton chorusDevilButton;
    private PressButton chorusVoicesButton;
    private PressButton chorusChipmunkButton;
    private PressButton chorusWaterButton;
    private PressButton chorusAirplaneButton;
    private PressButton distortionHardButton;
    private PressButton distortionVeryHardButton;
    private PressButton distortionMediumButton;
    private PressButton distortionSoftButton;
    private PressButton compressSoftButton;
    private PressButton compressHardButton;
    /**
     * Group arrays read by the listeners below; they stay null until setupButtons runs, so a
     * listener callback before that point would throw NullPointerException.
     */
    private PressButton[] autoWahButtons;
    private PressButton[] echoButtons;
    private PressButton[] phaserButtons;
    private PressButton[] chorusButtons;
    private PressButton[] distortionButtons;
    private PressButton[] compressButtons;
    /**
     * Source of the saved effect types that bindSettings hands to PlayerController; created in
     * setupButtons, so bindSettings must run after it.
     */
    private EqSettings playerSettings;

    /**
     * Final field built when the fragment is constructed, but it reads autoWahButtons only when
     * called, so it sees whatever array setupButtons has stored by then.
     */
    private final EffectSelectListener autoWahListener = new EffectSelectListener() {
        @Override
        public void onAutoWahSelected(int result) {
            // Marks one button pressed and releases the rest: with result 2 only the fast button
            // (type 2) ends up pressed. If no type matches, for example 0, every button in the
            // group is released.
            for (int i = 0; i < autoWahButtons.length; i++) {
                // getType() is compared with an int, so the byte set in setupButtons is widened
                // first; the values used here (1 to 20) fit in a byte without wrapping.
                if (autoWahButtons[i].getType() == result){
                    autoWahButtons[i].setPress(true);
                }else {
                    autoWahButtons[i].setPress(false);
                }
            }
        }
    };

    /**
     * Same press-one, release-others pass as the auto-wah listener, over the eight phaser buttons
     * with types 1 to 8.
     */
    private final EffectSelectListener phaserListener = new EffectSelectListener() {
        @Override
        public void onPhaserSelected(int result) {
            for (int i = 0; i < phaserButtons.length; i++) {
                if (phaserButtons[i].getType() == result) {
                    phaserButtons[i].setPress(true);
                } else {
                    phaserButtons[i].setPress(false);
                }
            }
        }
    };

    /**
     * Chorus version of the same pass; result 6 presses the chipmunk button and releases the other
     * seven chorus buttons.
     */
    private final EffectSelectListener chorusListener = new EffectSelectListener() {
        @Override
        public void onChorusSelected(int result) {
            for (int i = 0; i < chorusButtons.length; i++) {
                if (chorusButtons[i].getType() == result) {
                    chorusButtons[i].setPress(true);
                } else {
                    chorusButtons[i].setPress(false);
                }
            }
        }
    };

    /**
     * Distortion buttons carry types 9, 16, 17 and 18, so this listener only highlights a button
     * for one of those four values.
     */
    private final EffectSelectListener distortionListener = new EffectSelectListener() {
        @Override
        public void onDistortionSelected(int result) {
            // Example: result 17 matches distortionMediumButton, so it is pressed while the hard,
            // very hard and soft buttons are released.
            for (int i = 0; i < distortionButtons.length; i++) {
                if (distortionButtons[i].getType() == result) {
                    distortionButtons[i].setPress(true);
                } else {
                    distortionButtons[i].setPress(false);
                }
            }
        }
    };


    /**
     * Compressor buttons carry types 19 and 20; any other value leaves both released.
     */
    private final EffectSelectListener compressListener = new EffectSelectListener() {

        @Override
        public void onCompressSelected(int result) {
            for (int i = 0; i < compressButtons.length; i++) {
                if (compressButtons[i].getType() == result) {
                    compressButtons[i].setPress(true);
                } else {
                    compressButtons[i].setPress(false);
                }
            }
        }
    };
    /**
     * Runs the four setup steps in the order they depend on each other: views are found, then
     * typed and grouped (which also creates playerSettings), then saved settings are applied
     * through the listeners that read the arrays, then clicks are wired. The inflater and
     * container arguments are not used; initViews builds the view itself without a parent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initViews();
        setupButtons();
        bindSettings();
        setClickListeners();
        return rootView;
    }

    private void initViews() {
        // The view is built with getActivity() rather than the passed inflater. Every button below must
        // exist in this layout, or the later setType and setOnClickListener calls throw
        // NullPointerException.
        rootView = View.inflate(getActivity(), R.layout.fragment_limit, null);
        autoWahSlowButton = rootView.findViewById(R.id.auto_wah_slow);
        autoWahFastButton = rootView.findViewById(R.id.auto_wah_fast);
        autoWahHitFastButton = rootView.findViewById(R.id.auto_wah_hit_fast);
        echoSmallButton = rootView.findViewById(R.id.echo_small);
        echoManyButton = rootView.findViewById(R.id.echo_many);
        echoReverseButton = rootView.findViewById(R.id.echo_reverse);
        echoRoboticButton = rootView.findViewById(R.id.echo_robotic);
        phaserShiftButton = rootView.findViewById(R.id.phaser_shift);
        phaserSlowShiftButton = rootView.findViewById(R.id.pharse_slow_shift);
        phaserBasicButton = rootView.findViewById(R.id.pharse_basic);
        phaserWfbButton = rootView.findViewById(R.id.pharse_wfb);
        phaserMedButton = rootView.findViewById(R.id.pharse_med);
        phaserFastButton = rootView.findViewById(R.id.pharse_fast);
        phaserInvertButton = rootView.findViewById(R.id.pharse_invert);
        phaserTremoloButton = rootView.findViewById(R.id.pharse_tremolo);
        chorusFlangerButton = rootView.findViewById(R.id.chorus_flanger);
        chorusEgrButton = rootView.findViewById(R.id.chorus_egr);
        chorusMotocycleButton = rootView.findViewById(R.id.chorus_motocycle);
        chorusDevilButton = rootView.findViewById(R.id.chorus_Devil);
        chorusVoicesButton = rootView.findViewById(R.id.chorus_voices);
        chorusChipmunkButton = rootView.findViewById(R.id.chorus_chipmunk);
        chorusWaterButton = rootView.findViewById(R.id.chorus_water);
        chorusAirplaneButton = rootView.findViewById(R.id.chorus_airplance);
        distortionHardButton = rootView.findViewById(R.id.distortion_hard);
        distortionVeryHardButton = rootView.findViewById(R.id.distortion_very_hard);
        distortionMediumButton = rootView.findViewById(R.id.distortion_medium);
        distortionSoftButton = rootView.findViewById(R.id.distortion_soft);
        compressSoftButton = rootView.findViewById(R.id.compress_soft);
        compressHardButton = rootView.findViewById(R.id.compress_hard);
    }

    /**
     * Gives every button the number its group's listener compares against, then collects the
     * buttons of each group into the array that listener scans. Types repeat across groups
     * (auto-wah, echo, phaser and chorus all start at 1), which causes no clash because each
     * listener looks only at its own array.
     */
    private void setupButtons() {

        // The auto-wah buttons take types 1, 2 and 3 in the order they appear in autoWahButtons.
        autoWahSlowButton.setType((byte) 1);
        autoWahFastButton.setType((byte) 2);
        autoWahHitFastButton.setType((byte) 3);
        autoWahButtons = new PressButton[]{autoWahSlowButton, autoWahFastButton, autoWahHitFastButton};

        // Echo buttons are typed 1 to 4 and grouped like the others.
        echoSmallButton.setType((byte) 1);
        echoManyButton.setType((byte) 2);
        echoReverseButton.setType((byte) 3);
        echoRoboticButton.setType((byte) 4);
        echoButtons = new PressButton[]{echoSmallButton, echoManyButton, echoReverseButton, echoRoboticButton};

        // Phaser types run 1 to 8 in array order, from shift to tremolo.
        phaserShiftButton.setType((byte) 1);
        phaserSlowShiftButton.setType((byte) 2);
        phaserBasicButton.setType((byte) 3);
        phaserWfbButton.setType((byte) 4);
        phaserMedButton.setType((byte) 5);
        phaserFastButton.setType((byte) 6);
        phaserInvertButton.setType((byte) 7);
        phaserTremoloButton.setType((byte) 8);
        phaserButtons = new PressButton[]{phaserShiftButton, phaserSlowShiftButton, phaserBasicButton,
                phaserWfbButton, phaserMedButton, phaserFastButton, phaserInvertButton, phaserTremoloButton};

        // Chorus types also run 1 to 8, from flanger to airplane.
        chorusFlangerButton.setType((byte) 1);
        chorusEgrButton.setType((byte) 2);
        chorusMotocycleButton.setType((byte) 3);
        chorusDevilButton.setType((byte) 4);
        chorusVoicesButton.setType((byte) 5);
        chorusChipmunkButton.setType((byte) 6);
        chorusWaterButton.setType((byte) 7);
        chorusAirplaneButton.setType((byte) 8);
        chorusButtons = new PressButton[]{chorusFlangerButton, chorusEgrButton, chorusMotocycleButton,
                chorusDevilButton, chorusVoicesButton, chorusChipmunkButton, chorusWaterButton, chorusAirplaneButton};

        // Distortion starts at 9 and continues with 16, 17 and 18, so its numbers do not overlap
        // the 1 to 8 ranges above.
        distortionHardButton.setType((byte) 9);
        distortionVeryHardButton.setType((byte) 16);
        distortionMediumButton.setType((byte) 17);
        distortionSoftButton.setType((byte) 18);
        distortionButtons = new PressButton[]{distortionHardButton, distortionVeryHardButton,
                distortionMediumButton, distortionSoftButton};

        // The compressor pair takes 19 and 20.
        compressSoftButton.setType((byte) 19);
        compressHardButton.setType((byte) 20);
        compressButtons = new PressButton[]{compressSoftButton, compressHardButton};

        // Built from the hosting activity; getActivity() is non-null here because this runs inside
        // onCreateView while the fragment is attached.
        playerSettings = new EqSettings(getActivity());

    }

    // Applies the saved selection of each effect group.
    private void bindSettings() {
        // Each saved type goes to PlayerController together with the listener of the same group,
        // so any callback lands on the array built in setupButtons. Calling this before
        // setupButtons would pass a null playerSettings and give listeners null arrays.
        PlayerController.applyCompressType(playerSettings.getCompressType(), compressListener);
        PlayerController.applyAutoWahType(playerSettings.getAutoWahType(), autoWahListener);
        PlayerController.applyPhaserType(playerSettings.getPhaserType(), phaserListener);
        PlayerController.applyChorusType(playerSettings.getChorusType(), chorusListener);
        PlayerController.applyDistortionType(playerSettings.getDistortionType(), distortionListener);

    }


    /**
     * Public, but it dereferences every button field, so it only works after initViews has filled
     * them; called earlier it throws NullPointerException.
     */
    public void setClickListeners() {
        // One handler is shared by every button and tells them apart by view id rather than by the
        // type set in setupButtons.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each id maps to one select method, and that method calls the PlayerController
                // setter for that single effect.
                switch (v.getId()) {
                    case R.id.auto_wah_slow:
                        selectAutoWahSlow();
                        break;
                    case R.id.auto_wah_fast:
                        selectAutoWahFast();
                        break;
                    case R.id.auto_wah_hit_fast:
                        selectAutoWahHitFast();
                        break;
                    case R.id.echo_small:
                    case R.id.echo_many:
                    case R.id.echo_reverse:
                    case R.id.echo_robotic:
                        break;
                    // Only the first phaser id uses the phaser_ prefix; the other seven use the
                    // pharse_ ids as declared in the layout.
                    case R.id.phaser_shift:
                        selectPhaserShift();
                        break;
                    case R.id.pharse_slow_shift:
                        selectPhaserSlowShift();
                        break;
                    case R.id.pharse_basic:
                        selectPhaserBasic();
                        break;
                    case R.id.pharse_wfb:
                        selectPhaserWfb();
                        break;
                    case R.id.pharse_med:
                        selectPhaserMed();
                        break;
                    case R.id.pharse_fast:
                        selectPhaserFast();
                        break;
                    case R.id.pharse_invert:
                        selectPhaserInvert();
                        break;
                    case R.id.pharse_tremolo:
                        selectPhaserTremolo();
                        break;

                    case R.id.chorus_flanger:
                        selectChorusFlanger();
                        break;
                    case R.id.chorus_egr:
                        selectChorusEgr();
                        break;
                    case R.id.chorus_motocycle:
                        selectChorusMotocycle();
                        break;
                    case R.id.chorus_Devil:
                        selectChorusDevil();
                        break;
                    case R.id.chorus_voices:
                        selectChorusVoices();
                        break;
                    case R.id.chorus_chipmunk:
                        selectChorusChipmunk();
                        break;
                    case R.id.chorus_water:
                        selectChorusWater();
                        break;
                    case R.id.chorus_airplance:
                        selectChorusAirplane();
                        break;

                    // Distortion and compressor clicks pass the distortion or compress listener,
                    // so the highlight there moves only through the types 9 to 20 set earlier.
                    case R.id.distortion_hard:
                        selectDistortionHard();
                        break;
                    case R.id.distortion_very_hard:
                        selectDistortionVeryHard();
                        break;
                    case R.id.distortion_medium:
                        selectDistortionMedium();
                        break;
                    case R.id.distortion_soft:
                        selectDistortionSoft();
                        break;
                    case R.id.compress_soft:
                        selectCompressSoft();
                        break;
                    case R.id.compress_hard:
                        selectCompressHard();
                        break;
                }
            }
        };
        // All 29 buttons get the same handler, including the four echo buttons.
        autoWahSlowButton.setOnClickListener(listener);
        autoWahFastButton.setOnClickListener(listener);
        autoWahHitFastButton.setOnClickListener(listener);
        echoSmallButton.setOnClickListener(listener);
        echoManyButton.setOnClickListener(listener);
        echoReverseButton.setOnClickListener(listener);
        echoRoboticButton.setOnClickListener(listener);
        phaserShiftButton.setOnClickListener(listener);
        phaserSlowShiftButton.setOnClickListener(listener);
        phaserBasicButton.setOnClickListener(listener);
        phaserWfbButton.setOnClickListener(listener);
        phaserMedButton.setOnClickListener(listener);
        phaserFastButton.setOnClickListener(listener);
        phaserInvertButton.setOnClickListener(listener);
        phaserTremoloButton.setOnClickListener(listener);
        chorusFlangerButton.setOnClickListener(listener);
        chorusEgrButton.setOnClickListener(listener);
        chorusMotocycleButton.setOnClickListener(listener);
        chorusDevilButton.setOnClickListener(listener);
        chorusVoicesButton.setOnClickListener(listener);
        chorusChipmunkButton.setOnClickListener(listener);
        chorusWaterButton.setOnClickListener(listener);
        chorusAirplaneButton.setOnClickListener(listener);
        distortionHardButton.setOnClickListener(listener);
        distortionVeryHardButton.setOnClickListener(listener);
        distortionMediumButton.setOnClickListener(listener);
        distortionSoftButton.setOnClickListener(listener);
        compressSoftButton.setOnClickListener(listener);
        compressHardButton.setOnClickListener(listener);
    }


    /**
     * Every select method below passes true along with the listener of its own group;
     * PlayerController receives that listener and can report the resulting type back through it,
     * which moves the highlight.
     */
    private void selectAutoWahHitFast() {
        PlayerController.setAutoWahHitFast(true, autoWahListener);
    }

    private void selectAutoWahFast() {
        PlayerController.setAutoWahFast(true, autoWahListener);
    }

    private void selectAutoWahSlow() {
        PlayerController.setAutoWahSlow(true, autoWahListener);
    }

    /**
     * The phaser selectors all pass phaserListener, so whatever type comes back is matched only
     * against the eight phaser buttons.
     */
    private void selectPhaserShift() {
        PlayerController.setPhaserShift(true, phaserListener);
    }

    private void selectPhaserSlowShift() {
        PlayerController.setPhaserSlowShift(true, phaserListener);
    }

    private void selectPhaserBasic() {
        PlayerController.setPhaserBasic(true, phaserListener);
    }

    private void selectPhaserWfb() {
        PlayerController.setPhaserWfb(true, phaserListener);
    }

    private void selectPhaserMed() {
        PlayerController.setPhaserMed(true, phaserListener);
    }

    private void selectPhaserFast() {
        PlayerController.setPhaserFast(true, phaserListener);
    }

    private void selectPhaserInvert() {
        PlayerController.setPhaserInvert(true, phaserListener);
    }

    private void selectPhaserTremolo() {
        PlayerController.setPhaserTremolo(true, phaserListener);
    }

    /**
     * The chorus selectors pair with chorusListener in the same way, so their callbacks never
     * touch the phaser buttons even though the two groups share types 1 to 8.
     */
    private void selectChorusFlanger() {
        PlayerController.setChorusFlanger(true, chorusListener);
    }

    private void selectChorusEgr() {
        PlayerController.setChorusEgr(true, chorusListener);
    }

    private void selectChorusMotocycle() {
        PlayerController.setChorusMotocycle(true, chorusListener);
    }

    private void selectChorusDevil() {
        PlayerController.setChorusDevil(true, chorusListener);
    }

    private void selectChorusVoices() {
        PlayerController.setChorusVoices(true, chorusListener);
    }

    private void selectChorusChipmunk() {
        PlayerController.setChorusChipmunk(true, chorusListener);
    }

    private void selectChorusWater() {
        PlayerController.setChorusWater(true, chorusListener);
    }

    private void selectChorusAirplane() {
        PlayerController.setChorusAirplane(true, chorusListener);
    }

    /**
     * The distortion selectors use distortionListener, whose array holds the buttons typed 9, 16,
     * 17 and 18.
     */
    private void selectDistortionHard() {
        PlayerController.setDistortionHard(true, distortionListener);
    }

    private void selectDistortionVeryHard() {
        PlayerController.setDistortionVeryHard(true, distortionListener);
    }

    private void selectDistortionMedium() {
        PlayerController.setDistortionMedium(true, distortionListener);
    }

    private void selectDistortionSoft() {
        PlayerController.setDistortionSoft(true, distortionListener);
    }

    /**
     * The compressor selectors use compressListener; a callback with 19 presses the soft button
     * and one with 20 presses the hard button.
     */
    private void selectCompressSoft() {
        PlayerController.setCompressSoft(true, compressListener);
    }

    private void selectCompressHard() {
        PlayerController.setCompressHard(true, compressListener);
    }
}
