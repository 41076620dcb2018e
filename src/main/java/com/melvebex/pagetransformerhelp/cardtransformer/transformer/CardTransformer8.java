package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Rotate XY inverted: the pages turn the other way round both axes.
 */
public class CardTransformer8 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        page.setRotationX(-30f * position);
        page.setRotationY(30f * position);
    }
}
