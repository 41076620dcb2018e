package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Forward: the next page waits behind the current one and comes forward.
 */
public class CardTransformer2 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        if (position > 0) {
            page.setTranslationX(-position * page.getWidth());
            float scale = 1f - 0.25f * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1f - position);
        }
    }
}
