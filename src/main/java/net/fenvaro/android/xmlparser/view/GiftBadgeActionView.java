/*
 * A gift label with a small count badge pinned to its top-end corner, both built in code. The
 * count comes from PromotionManager.getGiftCount when the view is constructed and again on each
 * refresh call, which PromotionManager.showGiftBadge makes for the views of this type it finds in
 * an activity's view tree.
 */
package net.fenvaro.android.xmlparser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenvaro.android.xmlparser.PromotionManager;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The gift button of a title bar, with a badge that counts the recommended apps.
 */
public class GiftBadgeActionView extends FrameLayout {

    private final TextView badge;

    public GiftBadgeActionView(Context context) {
        this(context, null);
    }

    public GiftBadgeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView icon = new TextView(context);
        icon.setText(R.string.gift);
        icon.setTextColor(getResources().getColor(R.color.white));
        icon.setGravity(Gravity.CENTER);
        icon.setBackgroundResource(R.drawable.gift_icon_bg);
        // 6 dp in pixels around the label; for example, density 3.0 gives 18 px.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        icon.setPadding(pad, pad, pad, pad);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextColor(getResources().getColor(R.color.white));
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        badge.setBackgroundResource(R.drawable.gift_badge_bg);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        refresh();
    }

    /** The badge shows the gift count, and goes while it is 0. */
    public void refresh() {
        int count = PromotionManager.getGiftCount();
        badge.setText(String.valueOf(count));
        // GONE instead of INVISIBLE, so a hidden badge takes no space. Without any app list the
        // count is 0, and the badge is hidden.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
