package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Common cards: the side pages are smaller and dimmed.
 */
public class CardTransformer0 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        float scale = 1f - 0.15f * Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * Math.abs(position));
    }
}
