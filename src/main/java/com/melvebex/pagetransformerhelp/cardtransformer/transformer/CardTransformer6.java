package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

/**
 * Top to bottom: the next page comes down from above.
 */
public class CardTransformer6 extends DefaultCardTransformer {

    @Override
    protected void transform(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        page.setTranslationY(-position * page.getHeight());
    }
}
