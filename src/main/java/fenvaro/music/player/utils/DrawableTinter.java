package fenvaro.music.player.utils;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables.
 */
public class DrawableTinter {

    /** A tinted copy of drawable, null for null. */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
