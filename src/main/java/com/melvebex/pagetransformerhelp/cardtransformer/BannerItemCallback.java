package com.melvebex.pagetransformerhelp.cardtransformer;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the view of one banner page.
 */
public interface BannerItemCallback {

    View createItemView(ViewGroup container, BannerItem item, int index);
}
