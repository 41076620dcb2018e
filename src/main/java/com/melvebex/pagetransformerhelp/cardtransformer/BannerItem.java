package com.melvebex.pagetransformerhelp.cardtransformer;

/**
 * One page of a BannerViewPager, with the title shown under it.
 */
public class BannerItem {

    private final String title;

    public BannerItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
