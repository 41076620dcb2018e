package fenvaro.music.player.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that fades in when it opens and fades out when it closes.
 */
public class AnimationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
