package fenvaro.music.player.utils;

import android.content.res.ColorStateList;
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

    /** Tints drawable in place by state (its shared state too, so every use of the resource). */
    public static void tint(Drawable drawable, ColorStateList colors) {
        if (drawable != null) {
            DrawableCompat.setTintList(DrawableCompat.wrap(drawable), colors);
        }
    }
}
