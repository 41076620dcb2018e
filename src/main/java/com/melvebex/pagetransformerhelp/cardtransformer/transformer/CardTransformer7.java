package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Rotate Y inverted: the pages turn the other way round their vertical axis.
 */
public class CardTransformer7 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        page.setRotationY(45f * position);
    }
}
