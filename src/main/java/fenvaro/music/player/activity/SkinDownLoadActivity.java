package fenvaro.music.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fenvaro.music.player.adapter.SkinListAdapter;
import fenvaro.music.player.dialog.SkinDownloadDialog;
import fenvaro.music.player.fragment.skin.SkinListFragment;
import fenvaro.music.player.skin.net.MySkinEntity;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The skin screen: page 0 lists the skins the server offers, page 1 the downloaded ones. Tapping
 * a skin downloads it if needed, applies it and closes the screen. For a downloaded skin with a
 * newer version on the server, SkinDownloadDialog asks first whether to update it.
 */
public class SkinDownLoadActivity extends AppCompatActivity {

    /** The page to open, 0 or 1. */
    public static final String EXTRA_PAGE = "page";

    private SkinListAdapter updateAdapter;
    private MySkinEntity updateSkin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_download);
        final ViewPager pager = findViewById(R.id.skin_pager);
        final TextView[] tabs = {findViewById(R.id.tab_online), findViewById(R.id.tab_downloaded)};
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return SkinListFragment.newInstance(position, false);
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i].setSelected(i == position);
                }
            }
        });
        int page = getIntent().getIntExtra(EXTRA_PAGE, 0);
        pager.setCurrentItem(page);
        tabs[page == 1 ? 1 : 0].setSelected(true);
        findViewById(R.id.skin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Asks whether to update the downloaded skin to the server's version. */
    public void askUpdate(SkinListAdapter adapter, MySkinEntity skin) {
        updateAdapter = adapter;
        updateSkin = skin;
        SkinDownloadDialog.newInstance(getString(R.string.skin_update_title),
                getString(R.string.skin_update_content, skin.getName()))
                .show(getSupportFragmentManager(), "skin_update");
    }

    /** Update: downloads the new version, then applies it. */
    public void onUpdateConfirmed() {
        if (updateAdapter != null) {
            updateAdapter.download(updateSkin);
        }
    }

    /** No, continue: applies the downloaded version. */
    public void onUpdateRejected() {
        if (updateAdapter != null) {
            updateAdapter.use(updateSkin);
        }
    }
}
