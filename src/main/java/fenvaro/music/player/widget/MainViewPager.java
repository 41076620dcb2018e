package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fenvaro.music.player.fragment.display.FragmentFactory;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The main screen's middle pager: the spectrum, artwork and lyric pages (0, 1, 2) of the current
 * display theme, made by the display FragmentFactory.
 */
public class MainViewPager extends ViewPager {

    private static final int PAGES = 3;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Gives the pager its pages, kept by the activity's fragment manager; all three stay alive. */
    public void setup(FragmentActivity activity) {
        setId(R.id.main_view_pager);
        setOffscreenPageLimit(PAGES - 1);
        setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentFactory.createFragment(position);
            }

            @Override
            public int getCount() {
                return PAGES;
            }
        });
    }
}
