package fenvaro.music.player.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fenvaro.music.player.fragment.skin.SplashSkinFragment;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The first-start skin chooser: hosts SplashSkinFragment, which opens MainActivity with the
 * chosen skin and closes this screen.
 */
public class SplashSkinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_skin);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.splash_skin_container, SplashSkinFragment.newInstance(), SplashSkinFragment.TAG)
                    .commit();
        }
    }
}
