/*
 * Supplies the library pager with a page count and titles from the array given to setTitles, while
 * each position's fragment comes from FragmentFactory by the same index. The array starts empty,
 * so the pager has no pages until titles are set.
 */
package fenvaro.music.player.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fenvaro.music.player.fragment.library.FragmentFactory;

/**
 * The library's pages, one per tab title, each the fragment FragmentFactory keeps for its index.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = new String[0];

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Title i labels the fragment FragmentFactory gives for index i; notifyDataSetChanged makes
     * the pager read the new count.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.getFragment(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
