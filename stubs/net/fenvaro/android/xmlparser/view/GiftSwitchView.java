/*
 * Stand-in for the promotion SDK's gift button of a title bar: a plain view that shows nothing,
 * since there is no promotion to show.
 */
package net.fenvaro.android.xmlparser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GiftSwitchView extends View {

    public GiftSwitchView(Context context) {
        super(context);
    }

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
