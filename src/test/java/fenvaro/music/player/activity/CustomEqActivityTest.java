/*
 * Exercises the custom equalizer screen and the effect list under Robolectric against a one-song
 * media library, with that song started before each test. Tests drive the screens through clicks
 * and the save dialog, then check engine values via the BASS bindings, stored effects via
 * SoundEffectDao, and the result intents the activities finish with; the engine is reset after
 * each test.
 */
package fenvaro.music.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import fenvaro.music.player.TestMedia;
import fenvaro.music.player.data.EffectLoader;
import fenvaro.music.player.data.SoundEffectDao;
import fenvaro.music.player.fragment.effect.CustomEqFragment;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.IntentUtils;
import fenvaro.musiclibrary.music.loader.SongLoader;
import musicplayer.equalizer.bassbooster.theme.R;

@RunWith(RobolectricTestRunner.class)
public class CustomEqActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestMedia media = TestMedia.install();
        media.addSong("A", "Artist", "Album", "Pop", 60, 2000);
        PlayerController.playAt(0, SongLoader.loadSongs(app, 0));
    }

    @After
    public void tearDown() {
        EQActivityTest.resetEngine();
    }

    /**
     * Opens the editor for an effect id and runs pending main-looper work before returning.
     * Integer.MAX_VALUE matches no stored effect, and saving from it yields a newly added id.
     */
    private CustomEqActivity open(int effectId) {
        CustomEqActivity activity = Robolectric.buildActivity(CustomEqActivity.class,
                IntentUtils.soundEffectIntent(app, 1, effectId, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types a name in the save dialog and taps save. */
    private static EditText save(CustomEqActivity activity, String name) {
        // Uses the most recent dialog, so each call works on the dialog it just opened.
        activity.showSaveDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.rename_etv);
        field.setText(name);
        dialog.findViewById(R.id.save).performClick();
        return field;
    }

    private static SoundEffect stored(int id) {
        for (SoundEffect effect : SoundEffectDao.getInstance(RuntimeEnvironment.getApplication()).getEffects()) {
            if (effect.getEffectId() == id) {
                return effect;
            }
        }
        return null;
    }

    @Test
    public void editsSavesAndRenamesAUserEffect() {
        CustomEqActivity activity = open(Integer.MAX_VALUE);
        activity.findViewById(R.id.equalizer_swicth).performClick();
        activity.findViewById(R.id.ll_preset_rock).performClick();
        // The preset at index 9 is taken as rock; its first gain divided by 1000 must equal the 31
        // Hz band reading.
        float[] rock = new EffectLoader(app).loadPresets().get(9).getGains();
        assertEquals(rock[0] / 1000, EQActivityTest.gain(31), 0.001);

        // A blank name is refused: the field gets an error and the screen stays open, so the later
        // save still works on the same activity.
        EditText field = save(activity, "  ");
        assertNotNull(field.getError());
        assertFalse(activity.isFinishing());
        save(activity, "Mine");
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(CustomEqActivity.RESULT_SAVED, shadowOf(activity).getResultCode());
        int id = result.getIntExtra("addId", -1);
        assertTrue(id > 5);
        SoundEffect effect = stored(id);
        assertEquals("Mine", effect.getName());
        assertEquals(1, effect.getEqEnabled());
        // Band 9 is stored in the preset's own units, so it compares with zero tolerance.
        assertEquals(rock[9], effect.getBand9(), 0);

        // Reopening by the saved id edits that effect: the rename returns the same id.
        activity = open(id);
        save(activity, "Renamed");
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra("addId", -1));
        assertEquals("Renamed", stored(id).getName());
        // Seven stored effects after the rename show it changed the saved effect in place rather
        // than adding another.
        assertEquals(7, SoundEffectDao.getInstance(app).getEffects().size());
    }

    @Test
    public void resetKeepsTheLowToneDefaultPitchForThePitchSwitch() {
        // The low tone is flagged as changed before the screen opens; after a reset the pitch
        // switch must still apply -7.
        new EqSettings(app).setToneLowChanged(true);
        CustomEqActivity activity = open(Integer.MAX_VALUE);
        ((CustomEqFragment) activity.getSupportFragmentManager().findFragmentById(R.id.custom_eq_container)).resetEqualizer();
        activity.findViewById(R.id.pitch_switch).performClick();
        assertEquals(-7, BASS.getAttribute(BASS_FX.BASS_ATTRIB_TEMPO_PITCH), 0.001);
    }

    @Test
    public void theListAnswersTheTappedEffect() {
        SoundEffect mine = new SoundEffect();
        mine.setName("Mine");
        int id = SoundEffectDao.getInstance(app).add(mine);
        SoundEffectListActivity activity = Robolectric.buildActivity(SoundEffectListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.effect_list);
        List<SoundEffect> effects = SoundEffectDao.getInstance(app).getEffects();
        // The added effect is expected last, so tapping the final row must answer its id and ask
        // for a notify.
        shadowOf(list).performItemClick(effects.size() - 1);
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra("selectId", -1));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("needToNotify", false));
    }
}
