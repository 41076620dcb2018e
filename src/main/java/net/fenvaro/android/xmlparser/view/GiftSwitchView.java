package net.fenvaro.android.xmlparser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The gift button of a title bar; a tap opens the recommended apps (GiftHelper).
 */
public class GiftSwitchView extends AppCompatTextView {

    public GiftSwitchView(Context context) {
        this(context, null);
    }

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.title_gift);
    }
}
