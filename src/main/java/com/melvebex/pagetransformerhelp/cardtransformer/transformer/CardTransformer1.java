package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Soft: the side pages fade out as they leave.
 */
public class CardTransformer1 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        page.setAlpha(1f - Math.abs(position));
    }
}
