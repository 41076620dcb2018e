/*
 * Sets the settings layout, puts the title text on the bar, and wires the back arrow to finish the
 * screen. It adds SettingFragment to its container only on a fresh start.
 */
package fenvaro.music.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fenvaro.music.player.fragment.setting.SettingFragment;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The settings screen of the drawer: a title bar over SettingFragment.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.setting);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores SettingFragment from the saved state. Only a
        // fresh start, with a null bundle, creates and commits a new one; replacing it on
        // recreation would drop the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.setting_container, new SettingFragment())
                    .commit();
        }
    }
}
