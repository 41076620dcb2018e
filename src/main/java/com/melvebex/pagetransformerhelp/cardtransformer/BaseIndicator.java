package com.melvebex.pagetransformerhelp.cardtransformer;

import android.content.Context;
import android.view.View;

/**
 * A page indicator of a BannerViewPager; the active one marks the current page.
 */
public abstract class BaseIndicator extends View {

    public BaseIndicator(Context context) {
        super(context);
    }

    public abstract void setState(boolean active);
}
