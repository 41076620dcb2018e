package fenvaro.music.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import fenvaro.music.player.data.SoundEffectDao;
import fenvaro.music.player.fragment.effect.CustomEqFragment;
import fenvaro.music.player.listener.TitleClickListener;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.widget.DeepDefaultTitle;
import fenvaro.music.player.widget.PresetRenameDialog;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The custom effect screen: it hosts CustomEqFragment with the intent's values (see
 * IntentUtils.soundEffectIntent). Its title's save icon, lit by the fragment on an edit, names the
 * effect and stores it (a user effect opened here keeps its id, renamed); the screen then answers
 * result 1002 with "save_sound_effect", "pageType", "addId" (the stored id) and "sideBar". Left
 * without saving, it answers 1003 with "hadChange".
 */
public class CustomEqActivity extends FragmentActivity {
    public static final int RESULT_SAVED = 1002;
    public static final int RESULT_LEFT = 1003;

    public DeepDefaultTitle titleBar;
    private CustomEqFragment fragment;
    private PresetRenameDialog renameDialog;
    private boolean saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_eq);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(getString(R.string.custom_eq_title));
        titleBar.setTitleOnClickListener(new TitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onEqSaveClick() {
                showSaveDialog();
            }
        });
        Intent intent = getIntent();
        fragment = CustomEqFragment.newInstance(intent.getIntExtra("pageType", -1),
                intent.getIntExtra("editSoundEffectId", -1), intent.getBooleanExtra("isSystem", false),
                intent.getBooleanExtra("sideBar", false));
        getSupportFragmentManager().beginTransaction().replace(R.id.custom_eq_container, fragment).commitNow();
    }

    /** The user effect this screen edits, null for a new one. */
    private SoundEffect editedEffect() {
        int id = getIntent().getIntExtra("editSoundEffectId", -1);
        if (id <= 5 || id == Integer.MAX_VALUE) {
            return null;
        }
        for (SoundEffect effect : SoundEffectDao.getInstance(this).getEffects()) {
            if (effect.getEffectId() == id) {
                return effect;
            }
        }
        return null;
    }

    /** Asks for the effect's name; an empty one is refused on its field, and delete drops the name. */
    public void showSaveDialog() {
        final SoundEffect edited = editedEffect();
        renameDialog = new PresetRenameDialog(this, edited == null ? "" : edited.getName());
        renameDialog.setListener(new PresetRenameDialog.RenameListener() {
            @Override
            public void onSave(String name, EditText editText) {
                if (name.trim().isEmpty()) {
                    editText.setError(getString(R.string.effect_name_empty));
                    return;
                }
                save(name.trim(), edited);
            }

            @Override
            public void onDelete() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    private void save(String name, SoundEffect edited) {
        SoundEffect effect = fragment.getSoundEffect();
        effect.setName(name);
        SoundEffectDao dao = SoundEffectDao.getInstance(this);
        if (edited != null) {
            effect.setEffectId(edited.getEffectId());
            dao.update(effect);
        } else {
            dao.add(effect);
        }
        // the main screen's effect popup lists the saved effect
        sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.sound_effect_notify"));
        Intent intent = getIntent();
        setResult(RESULT_SAVED, new Intent().putExtra("save_sound_effect", true)
                .putExtra("pageType", intent.getIntExtra("pageType", -1))
                .putExtra("addId", effect.getEffectId())
                .putExtra("sideBar", intent.getBooleanExtra("sideBar", false)));
        saved = true;
        renameDialog.dismiss();
        finish();
    }

    @Override
    public void finish() {
        // Without its view (no pageType, so it closes the screen at once) it has nothing to keep.
        if (fragment.getView() != null) {
            fragment.saveSliderState();
        }
        if (!saved) {
            setResult(RESULT_LEFT, new Intent().putExtra("hadChange", fragment.eqChanged));
        }
        super.finish();
    }
}
