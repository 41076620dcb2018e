package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Rotate Y: the pages turn around their vertical axis.
 */
public class CardTransformer4 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        page.setRotationY(-45f * position);
    }
}
