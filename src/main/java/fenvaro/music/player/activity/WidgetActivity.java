package fenvaro.music.player.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fenvaro.music.player.widget.MusicWidgetProvider;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The widget screen of the drawer: the home widget as it stands now, under its title.
 */
public class WidgetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.widget);
        ViewGroup container = findViewById(R.id.widget_container);
        // made as a home screen makes it, with the plain views of the application's context
        container.addView(MusicWidgetProvider.buildViews(this).apply(getApplicationContext(), container));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
