package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The button that scrolls a song list to the playing song: shown while the list is dragged,
 * hidden once it has scrolled there.
 */
public class PositionImageView extends AppCompatImageView {

    public PositionImageView(Context context) {
        super(context);
    }

    public PositionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** The list's view is going away: no click reaches it any more. */
    public void release() {
        setOnClickListener(null);
    }
}
