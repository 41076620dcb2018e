package fenvaro.music.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fenvaro.music.player.fragment.effect.FragmentFactory;
import fenvaro.music.player.listener.TitleClickListener;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.DeepDefaultTitle;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The equalizer screen: under its title the three pages of the effect FragmentFactory (0
 * equalizer, 1 tone and volume, 2 effects), which edit the effect values in use. It answers
 * result 1003 with "hadChange" when they were edited (the pages then mark no effect selected),
 * so that the main screen makes them its "customize" effect.
 */
public class EQActivity extends FragmentActivity {
    public static final String EXTRA_PAGE = "pageType";
    public static final int RESULT_EDITED = 1003;

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq);
        DeepDefaultTitle titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(getString(R.string.eq_title));
        titleBar.setTitleOnClickListener(new TitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        pager = findViewById(R.id.eq_pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentFactory.getFragment(position);
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_PAGE, 0));
        int[] tabs = {R.id.tab_equalizer, R.id.tab_tone, R.id.tab_effect};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_EDITED, new Intent().putExtra("hadChange",
                EqSettings.getInstance(this).getSelectedEffectId() == -1));
        super.finish();
    }
}
