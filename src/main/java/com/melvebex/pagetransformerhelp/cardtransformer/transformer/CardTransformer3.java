/*
 * Shrinks side pages and turns them about the vertical axis: at position 1 a page is at 0.8 scale,
 * turned by -30 degrees.
 */
package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Mix: the side pages shrink and turn.
 */
public class CardTransformer3 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        float scale = 1f - 0.2f * Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setRotationY(-30f * position);
    }
}
