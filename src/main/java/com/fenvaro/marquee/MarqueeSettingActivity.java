/*
 * Edits the edge light's settings and previews them live. MarqueeConfig holds every value: the
 * controls are filled from it, each change is written back at once, and applyPreview reads the
 * stored values back into the preview view. The screen and the saved settings therefore stay in
 * step while it is open.
 */
package com.fenvaro.marquee;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The edge light's settings screen: on or off, speed and width, with a running preview. It is
 * opened for a result (request 1013), so the caller redraws its edge light on return.
 */
public class MarqueeSettingActivity extends AppCompatActivity {

    private MarqueeConfig config;
    private MarqueeSweepGradientView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marquee_setting);
        // Set before anything else so that any way of leaving, the back arrow or system Back,
        // answers RESULT_OK.
        setResult(RESULT_OK);
        config = new MarqueeConfig(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.marquee);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        preview = findViewById(R.id.marquee_preview);
        SwitchCompat enabled = findViewById(R.id.marquee_switch);
        SeekBar speed = findViewById(R.id.marquee_speed);
        SeekBar width = findViewById(R.id.marquee_width);

        enabled.setChecked(config.isEnabled());
        // Seek bars start at 0, so progress holds the offset from the minimum: speed 4 becomes
        // progress 3 of a maximum of 9, and width 4 becomes progress 2 of 10.
        speed.setMax(MarqueeConfig.MAX_SPEED - MarqueeConfig.MIN_SPEED);
        speed.setProgress(config.getSpeed() - MarqueeConfig.MIN_SPEED);
        width.setMax(MarqueeConfig.MAX_WIDTH - MarqueeConfig.MIN_WIDTH);
        width.setProgress(config.getWidth() - MarqueeConfig.MIN_WIDTH);
        // Listeners are attached only after the initial values are set, so filling the controls
        // does not write the settings back.
        applyPreview();

        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                config.setEnabled(isChecked);
                applyPreview();
            }
        });
        speed.setOnSeekBarChangeListener(new SeekChange() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                config.setSpeed(MarqueeConfig.MIN_SPEED + progress);
                applyPreview();
            }
        });
        width.setOnSeekBarChangeListener(new SeekChange() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                config.setWidth(MarqueeConfig.MIN_WIDTH + progress);
                applyPreview();
            }
        });
    }

    private void applyPreview() {
        preview.setSpeed(config.getSpeed());
        // Width is stored in dp; multiplying by density gives pixels, e.g. 4 dp at density 2.0 is
        // an 8 px stroke.
        preview.setStrokeWidth(config.getWidth() * getResources().getDisplayMetrics().density);
        if (config.isEnabled()) {
            preview.setVisibility(View.VISIBLE);
            preview.start();
        } else {
            // Stopping before hiding ends the frame loop, so a hidden preview does not keep
            // redrawing; start only begins a loop when none is running.
            preview.stop();
            preview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty touch callbacks, so each seek bar listener only has to supply onProgressChanged.
     */
    private abstract static class SeekChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
