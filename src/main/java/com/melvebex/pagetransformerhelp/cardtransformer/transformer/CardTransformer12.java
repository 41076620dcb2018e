package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Depth zoom, soft: the side pages sink back and fade.
 */
public class CardTransformer12 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        float scale = 1f - 0.3f * Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.7f * Math.abs(position));
    }
}
