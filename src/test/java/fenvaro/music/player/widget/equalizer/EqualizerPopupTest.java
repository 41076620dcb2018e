/*
 * Robolectric tests of the equalizer popup's effect grid. Each test clicks cells or the on/off
 * switch and then reads the engine state back through BASS.getFX and BASS.getAttribute: EQ bands,
 * rotate rate, reverb mix, chorus, pan and frequency. setUp queues two songs and plays the first,
 * so effects have a stream to act on. Player effects are static, so tearDown switches each one off
 * before releasing the player. Helpers open a popup the way the main screen does and click grid
 * cells. MainScreen records the gain that the popup reports while it dims the background.
 */
package fenvaro.music.player.widget.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.data.SoundEffectDao;
import fenvaro.music.player.listener.EqualizerListener;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.musiclibrary.music.loader.SongLoader;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerPopupTest {

    /**
     * Built fresh for each test. Every popup is anchored to its window.
     */
    private Activity activity;

    @Before
    public void setUp() {
        TestMedia media = TestMedia.install();
        media.addSong("A", "Artist", "Album", "Pop", 60, 2000);
        media.addSong("B", "Artist", "Album", "Pop", 60, 2000);
        // Effects are only checked on a playing stream, so a song must be playing before any popup
        // opens.
        PlayerController.playAt(0, SongLoader.loadSongs(RuntimeEnvironment.getApplication(), 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The player's effects are static: turn them all off for the next test.
        PlayerController.setEqEnabled(true);
        PlayerController.disableEq();
        PlayerController.disableRotate();
        PlayerController.disableReverse();
        PlayerController.selectTimbre(38, null, false);
        PlayerController.setBalance(0);
        PlayerController.resetRainbowDepth();
        PlayerController.applyRainbow();
        // Released last, after every effect has been reset through the player.
        PlayerController.release();
    }

    /** A new popup, as the main screen makes it, shown and laid out. */
    private EqualizerPopup open() {
        EqualizerPopup popup = new EqualizerPopup(activity);
        // Loads the effect list before showing. Idling afterwards lets the grid lay out, which
        // must happen before click() can find view holders.
        popup.refresh();
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    private static void click(EqualizerPopup popup, int cell) {
        RecyclerView grid = popup.getContentView().findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so this
        // only works on a popup that open() has shown and idled.
        grid.findViewHolderForAdapterPosition(cell).itemView.performClick();
        // Lets the click's posted work reach the engine before the asserts read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the effect switch. */
    private static void flip(EqualizerPopup popup) {
        popup.getContentView().findViewById(R.id.sound_grid).performClick();
    }

    private static String title(EqualizerPopup popup) {
        return ((TextView) popup.getContentView().findViewById(R.id.playlist_title)).getText().toString();
    }

    /** The gain in dB of the EQ band (or bass band, 80 Hz) at this centre on the stream; NaN without one. */
    private static float gain(float center) {
        // Scans each parametric EQ entry and returns the gain of the first one whose centre
        // matches exactly.
        for (Object band : BASS.getFX(BASS.BASS_FX_DX8_PARAMEQ)) {
            if (((BASS.BASS_DX8_PARAMEQ) band).fCenter == center) {
                return ((BASS.BASS_DX8_PARAMEQ) band).fGain;
            }
        }
        // NaN marks "no band here", for example when the EQ is off or another effect replaced it.
        return Float.NaN;
    }

    private static float rotate() {
        List<Object> fx = BASS.getFX(BASS_FX.BASS_FX_BFX_ROTATE);
        // -1 is the "no rotate effect" value, because a real rotate rate is not compared against
        // it.
        return fx.isEmpty() ? -1 : ((BASS_FX.BASS_BFX_ROTATE) fx.get(0)).fRate;
    }

    private static float reverb() {
        List<Object> fx = BASS.getFX(BASS.BASS_FX_DX8_REVERB);
        // -100 stands for "no reverb" in the asserts.
        return fx.isEmpty() ? -100 : ((BASS.BASS_DX8_REVERB) fx.get(0)).fReverbMix;
    }

    /**
     * The "everything off" state: no EQ bands, rotate, reverb or chorus, and both pan and
     * frequency attributes at 0.
     */
    private static void assertAllOff() {
        assertTrue(BASS.getFX(BASS.BASS_FX_DX8_PARAMEQ).isEmpty());
        assertEquals(-1, rotate(), 0);
        assertEquals(-100, reverb(), 0);
        assertTrue(BASS.getFX(BASS.BASS_FX_DX8_CHORUS).isEmpty());
        assertEquals(0, BASS.getAttribute(BASS.BASS_ATTRIB_PAN), 0);
        assertEquals(0, BASS.getAttribute(BASS.BASS_ATTRIB_FREQ), 0);
    }

    @Test
    public void builtInEffectsSetTheEngineSurviveANewPopupAndTheSwitchTurnsThemOff() {
        EqualizerPopup popup = open();
        // Cell 2 sets a full ten-band EQ. Its lowest and highest bands are checked by centre.
        click(popup, 2);
        assertEquals(10, BASS.getFX(BASS.BASS_FX_DX8_PARAMEQ).size());
        assertEquals(1.2f, gain(31), 0);
        assertEquals(-6.5f, gain(16000), 0);

        // Cell 1 replaces the EQ. Its bands vanish (gain is NaN) and rotate and reverb appear
        // instead.
        click(popup, 1);
        assertTrue(Float.isNaN(gain(31)));
        assertEquals(166 / 300f, rotate(), 0.001);
        assertEquals(0, reverb(), 0);

        // Cell 4 removes rotate and sets the stream frequency attribute to 48000.
        click(popup, 4);
        assertEquals(-1, rotate(), 0);
        assertEquals(48000, BASS.getAttribute(BASS.BASS_ATTRIB_FREQ), 0);

        popup.dismiss();
        EqualizerPopup again = open();
        // A new popup must still show the effect chosen in the old one, so the selection is
        // persisted and not held only by the popup.
        assertTrue(title(again).contains(activity.getString(R.string.tonehigh)));
        // The switch turns everything off and resets the title. Flipping it again restores the
        // same effect, which is checked by its frequency.
        flip(again);
        assertAllOff();
        assertEquals(activity.getString(R.string.sound_effect), title(again));
        flip(again);
        assertEquals(48000, BASS.getAttribute(BASS.BASS_ATTRIB_FREQ), 0);

        // The effect must carry over to the stream of the next song.
        PlayerController.playNext();
        assertEquals(48000, BASS.getAttribute(BASS.BASS_ATTRIB_FREQ), 0);
    }

    @Test
    public void customizeAndAUserEffectSavedFromItSetTheEngineAndComeBackAfterRestart() {
        EqSettings settings = new EqSettings(activity);
        settings.setEqEnabled(true);
        // A preset index of -1 together with stored band values is the customize setup that the
        // popup reads.
        settings.setPresetIndex(-1);
        settings.setBand(0, 4650);
        settings.setBand(9, -2850);
        settings.setRotateEnabled(true);
        settings.setRotateValue(332);
        settings.setBalanceEnabled(true);
        settings.setBalance(-1);
        EqualizerPopup popup = open();
        // Integer.MAX_VALUE is the effect id these tests use for customize. The stored band,
        // rotate and balance settings must appear on the stream as the gains, rotate rate and pan
        // checked next.
        popup.selectEffect(Integer.MAX_VALUE, true);
        assertEquals(4.5f, gain(31), 0.001);
        assertEquals(-3f, gain(16000), 0.001);
        assertEquals(1f, rotate(), 0.001);
        assertEquals(-1f, BASS.getAttribute(BASS.BASS_ATTRIB_PAN), 0);
        popup.dismiss();
        // Reopening must show customize as the current effect.
        assertTrue(title(open()).contains(activity.getString(R.string.customize)));

        // The effect screen saves the customize values as the user's effect "Mine".
        SoundEffect mine = new SoundEffect();
        mine.setName("Mine");
        mine.setEqEnabled(1);
        mine.setBands(new float[]{4650, 0, 0, 0, 0, 0, 0, 0, 0, -2850});
        mine.setRotateEnabled(1);
        mine.setRotateSpeed(332);
        mine.setBalanceEnabled(1);
        mine.setBalance(-1);
        mine.setBassEnabled(1);
        mine.setBassLevel(10);
        mine.setBassVolume(50);
        mine.setVirtualPanEnabled(1);
        mine.setRainbowDepth(40);
        // The DAO stores the user effect so that the popup lists it. These tests reach the first
        // user effect at cell 6.
        SoundEffectDao.getInstance(activity).add(mine);
        // Turns effects off before the player restarts, so that anything on the new stream comes
        // only from the click on cell 6.
        flip(open());
        assertAllOff();

        PlayerController.release();
        // A release and a new playAt start a fresh stream, so the values below must come from the
        // stored effect and not from the old stream.
        PlayerController.playAt(1, SongLoader.loadSongs(activity, 0));
        EqualizerPopup restarted = open();
        click(restarted, 6);
        assertEquals(4.5f, gain(31), 0.001);
        assertEquals(-3f, gain(16000), 0.001);
        // The bass setting appears as an EQ band at 80 Hz.
        assertEquals(5f, gain(80), 0);
        assertEquals(1f, rotate(), 0.001);
        assertEquals(-1f, BASS.getAttribute(BASS.BASS_ATTRIB_PAN), 0);
        // Virtual pan appears as a chorus effect whose depth carries the stored rainbow depth of
        // 40.
        BASS.BASS_DX8_CHORUS pan = (BASS.BASS_DX8_CHORUS) BASS.getFX(BASS.BASS_FX_DX8_CHORUS).get(0);
        assertEquals(100, pan.fWetDryMix, 0);
        assertEquals(40, pan.fDepth, 0);
        assertTrue(title(open()).contains("Mine"));

        // Clicking the selected cell again deselects it and turns every effect off.
        click(restarted, 6);
        assertAllOff();
    }

    @Test
    public void storedEqOffLeavesNoBandsTheLiveEqIsSyncedOnShowAndToneDialsPanByTenths() {
        SoundEffect quiet = new SoundEffect();
        quiet.setName("Quiet");
        // EQ is never enabled for this effect, so its stored bands must not reach the engine.
        quiet.setBands(new float[]{6000, 6000, 6000, 6000, 6000, 6000, 6000, 6000, 6000, 6000});
        SoundEffectDao.getInstance(activity).add(quiet);
        EqualizerPopup popup = open();
        click(popup, 6);
        assertTrue(BASS.getFX(BASS.BASS_FX_DX8_PARAMEQ).isEmpty());
        click(popup, 2);
        assertEquals(1.2f, gain(31), 0);

        EqSettings settings = new EqSettings(activity);
        settings.setBand(0, 0);
        popup.dismiss();
        popup.setController(new MainScreen());
        // dimBackground shows the popup again. On show, the stored band 0, set to 0 above, is
        // replaced by the live EQ's value.
        popup.dimBackground(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        // The settings value and the equalizer's band level are compared in their own units: the
        // setting is 1200 and the band level 120.
        assertEquals(1200, settings.getBand(0), 0.01);
        assertEquals(120, PlayerController.getEqualizer().getProperties().bandLevels[0]);

        settings.setToneLowChanged(true);
        settings.setToneLowDegree(100);
        // With the low-tone dial changed, cell 4 also sets the pan, which is expected at 0.5 here.
        click(popup, 4);
        assertEquals(0.5f, BASS.getAttribute(BASS.BASS_ATTRIB_PAN), 0.001);
    }

    @Test
    public void theSwitchTurnsTheSelectedCustomizeEffectOnWithItsValues() {
        // As the main screen leaves them after the equalizer screen's edits: customize selected, effects off.
        EqSettings settings = new EqSettings(activity);
        settings.setEqEnabled(true);
        settings.setPresetIndex(-1);
        settings.setBand(0, 6000);
        // Selecting customize by id while effects are off matches the state the main screen leaves
        // behind.
        settings.setSelectedEffectId(Integer.MAX_VALUE);
        EqualizerPopup popup = open();
        // The switch must turn on the selected customize effect with its stored bands. Band 0
        // gives 6 dB at 31 Hz and the untouched 62 Hz band stays at 0.
        flip(popup);
        assertEquals(6f, gain(31), 0.001);
        assertEquals(0f, gain(62), 0.001);
        assertTrue(title(popup).contains(activity.getString(R.string.customize)));
    }

    @Test
    public void closingThePopupWhileTheBackgroundDimsBringsItBack() throws InterruptedException {
        EqualizerPopup popup = new EqualizerPopup(activity);
        popup.refresh();
        MainScreen screen = new MainScreen();
        popup.setController(screen);
        popup.dimBackground(activity.getWindow().getDecorView());
        // Real sleeps let the time-based dimming start, and later finish, before and after the
        // dismiss.
        Thread.sleep(100);
        popup.dismiss();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // After a dismiss during dimming, the last gain sent to the controller must be back at
        // full (1) within the tolerance.
        assertEquals(1f, screen.gain, 0.011);
    }

    /** The main screen's part for the popup: the dimming it is told of. */
    private static class MainScreen implements EqualizerListener {
        /**
         * Starts at 1, so an unchanged value means no dimming was reported or it ended at full
         * brightness.
         */
        float gain = 1f;

        public void onEqualizerOpened() {
        }

        public void onEqualizerClosed() {
        }

        public void onEffectReset() {
        }

        public void onEffectSaved() {
        }

        public void onGainChanged(float gain) {
            this.gain = gain;
        }

        public void onEffectsLoaded(ArrayList<SoundEffect> effects) {
        }

        public void onEffectsUpdated(ArrayList<SoundEffect> effects) {
        }
    }
}
