package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Cross, soft: the pages stay in place and cross-fade.
 */
public class CardTransformer13 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(1f - Math.abs(position));
    }
}
