/*
 * Reads the effects from SoundEffectDao once, when the screen is created, and lists their names in
 * that same order. A tap sets RESULT_OK with the tapped effect's id and then finishes. Leaving by
 * the back arrow sets no result, so the caller gets the default cancelled result.
 */
package fenvaro.music.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import fenvaro.music.player.data.SoundEffectDao;
import fenvaro.music.player.listener.TitleClickListener;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.widget.DeepDefaultTitle;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The list of all sound effects (SoundEffectDao). A tap answers with the effect's id as
 * "selectId" and "needToNotify" true, so that the main screen reloads its effects and applies it.
 */
public class SoundEffectListActivity extends Activity {
    public static final int REQUEST_CODE = 1030;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_effect_list);
        DeepDefaultTitle titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(getString(R.string.effect_list_title));
        titleBar.setTitleOnClickListener(new TitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // The list is final because the click listener reads it later. A tapped row's position
        // indexes this same list, since the names were added in its order.
        final List<SoundEffect> effects = SoundEffectDao.getInstance(this).getEffects();
        List<String> names = new ArrayList<>();
        for (SoundEffect effect : effects) {
            names.add(effect.getName());
        }
        ListView list = findViewById(R.id.effect_list);
        // Each name becomes one row laid out by item_sound_effect. With this constructor,
        // ArrayAdapter needs that layout to be a TextView.
        list.setAdapter(new ArrayAdapter<>(this, R.layout.item_sound_effect, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There are no header rows, so the position maps straight to the list index:
                // tapping the third row sends the id of effects.get(2).
                setResult(RESULT_OK, new Intent().putExtra("selectId", effects.get(position).getEffectId())
                        .putExtra("needToNotify", true));
                finish();
            }
        });
    }
}
