/*
 * Feeds a BannerViewPager an endless run of pages over a list of items. Each page is built by the
 * banner's item callback, given a click listener that reports to the banner, and added to the
 * container. updateData replaces the list and rebuilds every page.
 */
package com.melvebex.pagetransformerhelp.cardtransformer;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless pages of a BannerViewPager: position p shows item p % size. Pages come from the banner's
 * item callback and report clicks to the banner.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final BannerViewPager banner;
    private final List<BannerItem> data = new ArrayList<>();

    public BannerPagerAdapter(BannerViewPager banner) {
        this.banner = banner;
    }

    public void setData(List<BannerItem> items) {
        data.clear();
        // setData alone does not notify the pager; updateData does.
        data.addAll(items);
    }

    public List<BannerItem> getData() {
        return data;
    }

    public void updateData(List<BannerItem> items) {
        setData(items);
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list gives no pages, so instantiateItem never takes a modulo by zero.
        return data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 items, position 7 shows item 1.
        int index = position % data.size();
        View view = banner.itemCallback.createItemView(container, data.get(index), index);
        // This replaces any click listener the callback set on the page's root view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banner.notifyItemClick(v);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page stale, so notifyDataSetChanged rebuilds all of them with the new data.
        return POSITION_NONE;
    }
}
