/*
 * Drives the equalizer screen under Robolectric on its three pages (0, 1 and 2, passed to open)
 * and checks what it writes into the BASS effect state and into EqSettings. Each test first
 * installs a one-song media store and starts that song in PlayerController, then builds the
 * activity from an equalizer intent. Reopening the screen checks that bars, knobs and buttons show
 * the stored values again. The player's effect state is static, so tearDown destroys the screen
 * and resetEngine turns each effect back before the next test runs. Helpers send synthetic touches
 * to views and read effect parameters back through BASS.getFX.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.data.EffectLoader;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.IntentUtils;
import fenvaro.music.player.widget.PressButton;
import fenvaro.music.player.widget.RotatView;
import fenvaro.musiclibrary.music.loader.SongLoader;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class EQActivityTest {
    /**
     * Band centres in Hz, in band order: index i pairs with preset gain i and with settings band
     * i, so band 2 is 125 Hz. gain() matches them against fCenter with exact float equality, so
     * each value must equal what a band carries.
     */
    static final float[] CENTERS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the screen so open and tearDown can destroy the previous one first; it stays null in a
     * test that never opens a screen.
     */
    private ActivityController<EQActivity> controller;

    @Before
    public void setUp() {
        TestMedia media = TestMedia.install();
        media.addSong("A", "Artist", "Album", "Pop", 60, 2000);
        // Queues the single installed song and starts it at index 0 before any screen exists; the
        // effect assertions later read back through BASS.getFX and BASS.getAttribute.
        PlayerController.playAt(0, SongLoader.loadSongs(app, 0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Only the last screen is destroyed here, because open already destroys every earlier
            // one.
            controller.pause().stop().destroy();
        }
        resetEngine();
    }

    /** The player's effects are static: all off for the next test. */
    static void resetEngine() {
        // The EQ flag is switched on and the bands are then removed; release comes last, after
        // every effect has been set back to its neutral value.
        PlayerController.setEqEnabled(true);
        PlayerController.disableEq();
        PlayerController.disableRotate();
        PlayerController.disableReverse();
        PlayerController.selectTimbre(38, null, false);
        PlayerController.setBalance(0);
        PlayerController.setKey(0);
        PlayerController.setTempo(0);
        PlayerController.resetAutoWah();
        PlayerController.resetPhaser();
        PlayerController.resetChorus();
        PlayerController.resetCompress();
        PlayerController.applyDistortionType(0, null);
        PlayerController.release();
    }

    /**
     * Destroys any earlier screen so only one EQActivity is live, then builds a new one for the
     * given page. Idling the main looper runs posted work before the caller looks up views in the
     * returned decor view.
     */
    private View open(int page) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(EQActivity.class, IntentUtils.equalizerIntent(app, page, -1, true)).setup();
        // Without this idle, work posted during setup would not have run when the views are
        // queried.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getWindow().getDecorView();
    }

    /**
     * Down time and event time are both set to now, with meta state 0. The event goes straight to
     * the view's onTouchEvent, bypassing dispatch from the parent.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Lets a knob go at its right-hand side. */
    static float turn(View screen, int knob) {
        RotatView view = screen.findViewById(knob);
        // The release point is the right edge at half height; the value returned is the degree the
        // view reports after handling it, and callers derive their expected effect parameters from
        // it.
        touch(view, MotionEvent.ACTION_UP, view.getWidth(), view.getHeight() / 2f);
        return view.getDegree();
    }

    /**
     * Scans each parametric EQ effect on the channel for the band whose fCenter equals center and
     * returns its fGain in dB. With the EQ off or the band absent it returns NaN, which fails any
     * assertEquals against a number.
     */
    static float gain(float center) {
        for (Object band : BASS.getFX(BASS.BASS_FX_DX8_PARAMEQ)) {
            if (((BASS.BASS_DX8_PARAMEQ) band).fCenter == center) {
                return ((BASS.BASS_DX8_PARAMEQ) band).fGain;
            }
        }
        return Float.NaN;
    }

    /**
     * Returns the first effect of the type, or null; callers cast and read a field, so a missing
     * effect fails with a NullPointerException.
     */
    static Object fx(int type) {
        List<Object> found = BASS.getFX(type);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void equalizerPageSetsBandsPresetsSwitchAndKnobs() {
        EqSettings settings = new EqSettings(app);
        settings.setEqEnabled(true);
        View screen = open(0);
        assertTrue(screen.findViewById(R.id.cmEqView).isShown());

        screen.findViewById(R.id.pullPopulist).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Chooses the tenth preset by its position in the popup; the expected gains come from the
        // same position in the loaded preset list.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(9));
        float[] rock = new EffectLoader(app).loadPresets().get(9).getGains();
        for (int i = 0; i < 10; i++) {
            // Preset gains are stored in thousandths of a dB, so a stored 4000 is expected as a 4
            // dB band gain.
            assertEquals(rock[i] / 1000, gain(CENTERS[i]), 0.001);
        }

        View bar = screen.findViewById(R.id.bar3);
        // The bar is vertical: the touch is made 20% of the way down its height, and the resulting
        // progress is read back rather than predicted.
        touch(bar, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 0.2f);
        touch(bar, MotionEvent.ACTION_UP, 1, bar.getHeight() * 0.2f);
        // The level in dB is 0.3 times the progress minus 15; for example, progress 80 gives 0.3 *
        // 80 - 15 = 9 dB, and progress 0 gives -15.
        float level = 0.3f * ((SeekBar) bar).getProgress() - 15;
        assertEquals(level, gain(125), 0.001);

        screen.findViewById(R.id.equalizer_swicth).performClick();
        // Switching the EQ off removes every band from BASS, yet the settings keep band 2 as level
        // * 1000 (within 1). Moving a band by hand drops the preset index to -1.
        assertTrue(BASS.getFX(BASS.BASS_FX_DX8_PARAMEQ).isEmpty());
        assertEquals(level * 1000, settings.getBand(2), 1);
        assertEquals(-1, settings.getPresetIndex());

        screen.findViewById(R.id.switch_rotate).performClick();
        float degree = turn(screen, R.id.rv_rotate);
        // The expected rate is the knob's degree over 332; for example, 166 degrees gives 0.5.
        assertEquals(degree / 332, ((BASS_FX.BASS_BFX_ROTATE) fx(BASS_FX.BASS_FX_BFX_ROTATE)).fRate, 0.001);
        screen.findViewById(R.id.switch_reverse).performClick();
        // The integer step is degree * 20 / 332, truncated; for example, 166 degrees gives 10. The
        // expected reverb mix is then 20 * ln(10 / 20), about -13.86.
        int rate = (int) (turn(screen, R.id.rv_reverse) * 20 / 332);
        assertEquals(20 * Math.log(rate / 20.0), ((BASS.BASS_DX8_REVERB) fx(BASS.BASS_FX_DX8_REVERB)).fReverbMix, 0.001);

        screen = open(0);
        // bar still belongs to the destroyed screen and keeps its last progress, so comparing it
        // with the new bar3 shows that the stored band was restored.
        assertEquals(((SeekBar) bar).getProgress(), ((SeekBar) screen.findViewById(R.id.bar3)).getProgress());
        assertEquals(degree, ((RotatView) screen.findViewById(R.id.rv_rotate)).getDegree(), 0.001);
    }

    @Test
    public void leavingTheRestoredScreenBeforeItsLayoutKeepsTheSavedBands() {
        EqSettings settings = new EqSettings(app);
        // The stored band is 6000, i.e. 6 dB in the thousandths used by the settings.
        settings.setBand(0, 6000);
        open(0);
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = null;
        // The saved state is restored through create(state), and the screen is stopped and
        // destroyed without ever being resumed or laid out; the band stored at the start must
        // survive that.
        Robolectric.buildActivity(EQActivity.class, IntentUtils.equalizerIntent(app, 0, -1, true))
                .create(state).start().stop().destroy();
        assertEquals(6000, settings.getBand(0), 0);
    }

    @Test
    public void tonePageSetsTimbreBalancePitchAndTempo() {
        View screen = open(1);
        // The tone page's master switch is turned on first; the final click on it turns the
        // effects off again and sets the frequency attribute back to 0.
        screen.findViewById(R.id.effect_switch).performClick();
        PressButton tall = screen.findViewById(R.id.timbre_tall);
        tall.performClick();
        assertTrue(tall.isPress());
        // Each timbre button sets its own playback frequency: 48000 for tall and 36000 for rude.
        assertEquals(48000, BASS.getAttribute(BASS.BASS_ATTRIB_FREQ), 0);
        screen.findViewById(R.id.timbre_rude).performClick();
        assertEquals(36000, BASS.getAttribute(BASS.BASS_ATTRIB_FREQ), 0);

        screen.findViewById(R.id.balance_switch).performClick();
        // The expected balance is the truncated step (degree * 100 / 332) times 0.02, minus 1; for
        // example, 166 degrees gives step 50 and a balance of 0.0, and 332 degrees gives 1.0.
        float balance = (int) (turn(screen, R.id.rv_balance) * 100f / 332f) * 0.02f - 1f;
        assertEquals(balance, BASS.getAttribute(BASS.BASS_ATTRIB_PAN), 0.001);
        screen.findViewById(R.id.pitch_switch).performClick();
        // Pitch uses the same step as balance, scaled by 10 and truncated; 332 degrees gives 10. A
        // release at the middle gives 0, which the next check rejects so that the comparison after
        // it means something.
        float pitch = (int) (((int) (turn(screen, R.id.rv_pitch) * 100f / 332f) * 0.02f - 1f) * 10f);
        assertTrue(pitch != 0);
        assertEquals(pitch, BASS.getAttribute(BASS_FX.BASS_ATTRIB_TEMPO_PITCH), 0.001);

        SeekBar tempo = screen.findViewById(R.id.seekbar_tempo);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(tempo).getOnSeekBarChangeListener();
        // The listener is called around setProgress to act like a finished drag; progress 45 is
        // expected to give a tempo attribute of 50, along with a broadcast of the tempo value.
        listener.onStartTrackingTouch(tempo);
        tempo.setProgress(45);
        listener.onStopTrackingTouch(tempo);
        assertEquals(50, BASS.getAttribute(BASS_FX.BASS_ATTRIB_TEMPO), 0.001);
        assertEquals("musicplayer.equalizer.bassbooster.theme.main_page_tempo_val",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        screen.findViewById(R.id.effect_switch).performClick();
        assertEquals(0, BASS.getAttribute(BASS.BASS_ATTRIB_FREQ), 0);
    }

    @Test
    public void effectsPageSetsEachEffectAndShowsItAgain() {
        View screen = open(2);
        // One button of each of the five effects; clicking them in turn must leave all five
        // effects applied at once.
        int[] buttons = {R.id.auto_wah_fast, R.id.pharse_fast, R.id.chorus_water, R.id.distortion_soft, R.id.compress_hard};
        for (int id : buttons) {
            screen.findViewById(id).performClick();
        }
        assertEquals(5, ((BASS_FX.BASS_BFX_AUTOWAH) fx(BASS_FX.BASS_FX_BFX_AUTOWAH)).fRate, 0);
        assertEquals(400, ((BASS_FX.BASS_BFX_PHASER) fx(BASS_FX.BASS_FX_BFX_PHASER)).fFreq, 0);
        assertEquals(2, ((BASS_FX.BASS_BFX_CHORUS) fx(BASS_FX.BASS_FX_BFX_CHORUS)).fMaxSweep, 0);
        assertEquals(0.25f, ((BASS_FX.BASS_BFX_DISTORTION) fx(BASS_FX.BASS_FX_BFX_DISTORTION)).fVolume, 0);
        assertEquals(10, ((BASS_FX.BASS_BFX_COMPRESSOR2) fx(BASS_FX.BASS_FX_BFX_COMPRESSOR2)).fRatio, 0);

        screen = open(2);
        // After the reopen, each chosen button must show as pressed again, and the other auto-wah
        // speed must not.
        for (int id : buttons) {
            assertTrue(((PressButton) screen.findViewById(id)).isPress());
        }
        assertFalse(((PressButton) screen.findViewById(R.id.auto_wah_slow)).isPress());
    }
}
