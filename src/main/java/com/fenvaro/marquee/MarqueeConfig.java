package com.fenvaro.marquee;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The edge light's settings: on or off, sweep speed, stroke width, and whether its drawer entry
 * still shows the red point of a feature not yet opened.
 */
public class MarqueeConfig {

    private static final String PREFS = "marquee_settings";

    public static final int MIN_SPEED = 1;
    public static final int MAX_SPEED = 10;
    public static final int MIN_WIDTH = 2;
    public static final int MAX_WIDTH = 12;

    private final SharedPreferences prefs;

    public MarqueeConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", true);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    /** Degrees the sweep turns per frame, MIN_SPEED to MAX_SPEED. */
    public int getSpeed() {
        return prefs.getInt("speed", 4);
    }

    public void setSpeed(int speed) {
        prefs.edit().putInt("speed", speed).apply();
    }

    /** Stroke width in dp, MIN_WIDTH to MAX_WIDTH. */
    public int getWidth() {
        return prefs.getInt("width", 4);
    }

    public void setWidth(int width) {
        prefs.edit().putInt("width", width).apply();
    }

    public boolean isRedPointShown() {
        return prefs.getBoolean("red_point", true);
    }

    public void setRedPointShown(boolean shown) {
        prefs.edit().putBoolean("red_point", shown).apply();
    }
}
