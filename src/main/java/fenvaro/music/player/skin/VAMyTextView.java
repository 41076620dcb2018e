package fenvaro.music.player.skin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The song title and artist of the player skin: one line that scrolls when it is too long, as
 * if it always had focus.
 */
public class VAMyTextView extends AppCompatTextView {

    public VAMyTextView(Context context) {
        this(context, null);
    }

    public VAMyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
