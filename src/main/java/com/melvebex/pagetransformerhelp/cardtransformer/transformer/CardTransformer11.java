package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Mark: the pages lie stacked like cards, each a little lower and smaller.
 */
public class CardTransformer11 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        if (position > 0) {
            page.setTranslationX(-position * page.getWidth());
            page.setTranslationY(0.1f * position * page.getHeight());
            float scale = 1f - 0.1f * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
