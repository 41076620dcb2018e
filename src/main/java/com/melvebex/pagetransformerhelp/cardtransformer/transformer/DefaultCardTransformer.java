package com.melvebex.pagetransformerhelp.cardtransformer.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The plain slide. Each card transformer starts from it: the page is reset, then transform gets
 * the position clamped to -1 (left) .. 0 (centre) .. 1 (right).
 */
public class DefaultCardTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setRotation(0f);
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setTranslationX(0f);
        page.setTranslationY(0f);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        transform(page, Math.max(-1f, Math.min(1f, position)));
    }

    protected void transform(View page, float position) {
    }
}
