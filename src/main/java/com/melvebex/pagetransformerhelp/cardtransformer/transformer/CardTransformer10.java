package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Curve: the pages swing round a point below them.
 */
public class CardTransformer10 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        page.setPivotY(page.getHeight());
        page.setRotation(20f * position);
    }
}
