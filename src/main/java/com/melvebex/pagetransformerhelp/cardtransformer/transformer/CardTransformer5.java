package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Rotate XY: the pages turn around both axes.
 */
public class CardTransformer5 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        page.setRotationX(30f * position);
        page.setRotationY(-30f * position);
    }
}
