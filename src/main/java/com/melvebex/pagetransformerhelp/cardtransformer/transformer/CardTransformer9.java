package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Top to bottom inverted: the next page comes up from below.
 */
public class CardTransformer9 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        page.setTranslationY(position * page.getHeight());
    }
}
