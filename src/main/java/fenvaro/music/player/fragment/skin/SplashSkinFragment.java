/*
 * First-run skin picker: an auto-scrolling pager cycles five built-in theme previews while five
 * colour labels, five select markers and five download/open buttons follow the current one. A page
 * change maps the pager position modulo five to an index 0–4 that picks the visible marker and
 * button, the background colour and the skin name. A button tap applies an already-downloaded skin
 * and opens MainActivity, or starts that skin's download; the buttons report progress back here,
 * and at 100% the fragment broadcasts success and applies the skin automatically. Skip applies the
 * first skin, and all per-skin arrays must stay in the same order, with index i matching skin id i
 * + 1.
 */
package fenvaro.music.player.fragment.skin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.adapter.SplashPagerAdapter;
import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.listener.ProgressListener;
import fenvaro.music.player.skin.net.MySkinEntity;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.widget.AutoViewPager;
import fenvaro.music.player.widget.SplashSkinDownButton;

import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.bassbooster.theme.R;

public class SplashSkinFragment extends Fragment implements ProgressListener {

    public static String TAG = "b";

    private TextView[] bgLabels;
    private TextView[] selectLabels;
    private TextView bgLabel1;
    private TextView bgLabel2;
    private TextView bgLabel3;
    private TextView bgLabel4;
    private TextView bgLabel5;

    public View navigationView;
    private TextView skipView;
    private TextView skinNameView;
    private TextView selectLabel1;
    private TextView selectLabel2;
    private TextView selectLabel3;
    private TextView selectLabel4;
    private TextView selectLabel5;

    private AutoViewPager viewPager;
    private SplashPagerAdapter pagerAdapter;

    private SplashSkinDownButton[] downButtons;
    private SplashSkinDownButton downButton1;
    private SplashSkinDownButton downButton2;
    private SplashSkinDownButton downButton3;
    private SplashSkinDownButton downButton4;
    private SplashSkinDownButton downButton5;

    private List<MySkinEntity> skins;

    private boolean[] downloaded;

    private ImageView rootImage;


    /**
     * Indexed by label position 0–4; setBgLabelBackgrounds gives label i shape i.
     */
    private int[] shapeDrawables = new int[]{
            R.drawable.splash_skin_1_shape,
            R.drawable.splash_skin_2_shape,
            R.drawable.splash_skin_3_shape,
            R.drawable.splash_skin_4_shape,
            R.drawable.splash_skin_5_shape
    };

    private int[] themeDrawables = new int[] {
            R.drawable.theme01,
            R.drawable.theme02,
            R.drawable.theme03,
            R.drawable.theme04,
            R.drawable.theme05

    };

    /**
     * Indexed by currentPosition when a page is selected, so entry i is the background for skin
     * index i.
     */
    private int[] bgColors = new int[]{
            R.color.splash_1_bg_color,
            R.color.splash_2_bg_color,
            R.color.splash_3_bg_color,
            R.color.splash_4_bg_color,
            R.color.splash_5_bg_color
    };

    /**
     * Always 0–4 after the modulo in onPageSelected; it starts at 0, which matches startItem
     * because 2000 % 5 = 0.
     */
    private int currentPosition = 0;
    // The pager cycles through the five skins; start far from zero so it can scroll both ways
    public int startItem = 2000;


    public static SplashSkinFragment newInstance() {
        return new SplashSkinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = initViews(inflater);
        // Skins are created before listeners that read them, and the pager jumps to startItem
        // before bindListeners registers the page listener, so that first jump fires no
        // onPageSelected and the initial state relies on currentPosition being 0.
        initDownloadStates();
        setupViewPager();
        bindListeners();
        return root;
    }


    private View initViews(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_splash_select_skin, null);

        skipView = root.findViewById(R.id.tv_skip);
        skinNameView = root.findViewById(R.id.tv_skin_name);
        viewPager = root.findViewById(R.id.view_pager);

        selectLabel1 = root.findViewById(R.id.tv_splash_1_select);
        selectLabel2 = root.findViewById(R.id.tv_splash_2_select);
        selectLabel3 = root.findViewById(R.id.tv_splash_3_select);
        selectLabel4 = root.findViewById(R.id.tv_splash_4_select);
        selectLabel5 = root.findViewById(R.id.tv_splash_5_select);
        selectLabels = new TextView[] {selectLabel1, selectLabel2, selectLabel3, selectLabel4, selectLabel5};

        bgLabel1 = root.findViewById(R.id.tv_splash_1_bg);
        bgLabel2 = root.findViewById(R.id.tv_splash_2_bg);
        bgLabel3 = root.findViewById(R.id.tv_splash_3_bg);
        bgLabel4 = root.findViewById(R.id.tv_splash_4_bg);
        bgLabel5 = root.findViewById(R.id.tv_splash_5_bg);
        bgLabels = new TextView[]{bgLabel1, bgLabel2, bgLabel3, bgLabel4, bgLabel5};

        navigationView = root.findViewById(R.id.navigation_view);

        rootImage = root.findViewById(R.id.root_image);

        downButton1 = root.findViewById(R.id.tv_open1);
        downButton2 = root.findViewById(R.id.tv_open2);
        downButton3 = root.findViewById(R.id.tv_open3);
        downButton4 = root.findViewById(R.id.tv_open4);
        downButton5 = root.findViewById(R.id.tv_open5);
        downButtons = new SplashSkinDownButton[]{downButton1, downButton2, downButton3, downButton4, downButton5};


        return root;
    }


    private void initDownloadStates() {
        downloaded = new boolean[5];
        initSkinEntities();

        for (int i = 0; i < downloaded.length; i ++) {
            // Skin ids are 1-based, so slot 0 queries id 1; every button starts with the "open
            // now" text whatever the download state.
            downloaded[i] = SkinLockManager.getInstance(getContext()).isDownloaded(i + 1);
            downButtons[i].setText(getResources().getString(R.string.open_now));

        }

    }

    private void initSkinEntities() {
        MySkinEntity skinEntity1 = new MySkinEntity(1, "Dark Style", "1", "1.0.0", "http://cdn.example/them1.zip",
                "http://cdn.example/theme_img01.webp", "1.5M");

        MySkinEntity skinEntity2 = new MySkinEntity(2, "White Style", "3", "1.0.0", "http://cdn.example/them2.zip",
                "http://cdn.example/theme_img02.webp", "1.3M");

        MySkinEntity skinEntity3 = new MySkinEntity(3, "Green Style", "3", "1.0.0", "http://cdn.example/them3.zip",
                "http://cdn.example/theme_img03.webp", "1.4M");

        MySkinEntity skinEntity4 = new MySkinEntity(4, "Ripple Style", "1", "1.0.4", "http://cdn.example/them4.zip",
                "http://cdn.example/theme_img04.webp", "1.6M");

        MySkinEntity skinEntity5 = new MySkinEntity(5, "Red Style", "1", "1.0.5", "http://cdn.example/them5.zip",
                "http://cdn.example/theme_img05.webp", "1.3M");

        skins = new ArrayList<>();
        skins.add(skinEntity1);
        skins.add(skinEntity2);
        skins.add(skinEntity3);
        skins.add(skinEntity4);
        skins.add(skinEntity5);
    }

    private void setupViewPager() {
        setupPlaceholder();

        pagerAdapter = new SplashPagerAdapter(getContext(), themeDrawables);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startItem);
        viewPager.setOffscreenPageLimit(5);
        viewPager.startAutoScroll();
        setBgLabelBackgrounds();
        updateSelectLabels();

    }

    private void setupPlaceholder() {

    }


    private void bindListeners() {
        downButton1.setProgressListener(this);
        downButton2.setProgressListener(this);
        downButton3.setProgressListener(this);
        downButton4.setProgressListener(this);
        downButton5.setProgressListener(this);

        try {
            for (int i = 0;i < downButtons.length; i++) {
                final int index = i;
                downButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Download state is read from SkinLockManager at tap time, so a skin
                        // finished since the view was built opens directly instead of downloading
                        // again.
                        MySkinEntity skinEntity = skins.get(index);
                        if (SkinLockManager.getInstance(getContext()).isDownloaded(skinEntity.getId())) {
                            applySkinAndOpen(skinEntity);
                        } else {
                            // Progress for this download comes back through the ProgressListener
                            // bound above, whose index argument is the 1-based skin id.
                            downButtons[index].download(skinEntity);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: pager position 2003 gives 2003 % 5 = 3, the fourth skin.
                currentPosition = position % bgLabels.length;
                updateSelectLabels();
                updateDownButtons();
                updateBackground();
                updateSkinName();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        try {
            for (int i = 0; i < bgLabels.length; i++) {
                final int index = i;
                bgLabels[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.stopAutoScroll();
                        // Stops auto-scroll so the picked page stays, then jumps within the
                        // current block of five. Example: at item 2007 the base is 2007 / 5 * 5 =
                        // 2005, so tapping the third label (index 2) selects 2007 and tapping the
                        // first selects 2005, moving backward.
                        int basePosition = viewPager.getCurrentItem() / 5 * 5;
                        int itemPosition = basePosition + index;
                        viewPager.setCurrentItem(itemPosition);
                    }
                });
            }
        } catch (Exception e) {
        }


        View.OnClickListener skipListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_skip) {
                    applyDefaultSkin();
                }
            }
        };

        skipView.setOnClickListener(skipListener);
    }


    public void applyDefaultSkin() {
        try {
            // The first entry is the skin with id 1.
            applySkinAndOpen(skins.get(0));
        } catch (Exception e) {
        }
    }

    private void updateSkinName() {
        try {
            if (skinNameView != null) {
                MySkinEntity skinEntity = skins.get(currentPosition);
                skinNameView.setText(skinEntity.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateBackground() {
        try {
            rootImage.setBackgroundResource(bgColors[currentPosition]);
        } catch (Exception e) {
        }
    }


    /**
     * Marks the splash choice as made, stores the skin id in the application and in EqSettings,
     * broadcasts ACTION_SKIN_CHANGED, then opens MainActivity and finishes this activity.
     * Exceptions are swallowed, so an early failure leaves later steps undone.
     */
    public void applySkinAndOpen(MySkinEntity skinEntity) {
        try {
            EqSettings.getInstance(getContext()).setSplashSkinChosen(true);
            BaseApplication.setSkinId(skinEntity.getId());
            EqSettings.getInstance(getContext()).saveSkinId(skinEntity.getId());
            getContext().sendBroadcast(new Intent(AppActions.ACTION_SKIN_CHANGED));
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
        }
    }

    private void updateDownButtons() {

        try {
            for (int i = 0; i < downButtons.length; i++) {
                if (currentPosition == i) {
                    downButtons[i].setVisibility(View.VISIBLE);
                } else {
                    downButtons[i].setVisibility(View.INVISIBLE);
                }

            }
        } catch (Exception e) {
        }

    }


    private void updateSelectLabels() {
        try {
            for (int i = 0; i < selectLabels.length; i++) {
                if (currentPosition == i) {
                    selectLabels[i].setVisibility(View.VISIBLE);
                } else {
                    selectLabels[i].setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    private void setBgLabelBackgrounds() {
        try {
            for (int i = 0; i < bgLabels.length; i++) {
                bgLabels[i].setBackground(getResources().getDrawable(shapeDrawables[i]));
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onDownloadStarted(int index) {
        try {
            viewPager.stopAutoScroll();
            if (downButtons != null) {
                // The callback index is 1-based, so skin id 3 updates downButtons[2].
                downButtons[index - 1].setText(getContext().getResources().getString(R.string.loading_splash_skin) + " 0%");
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onDownloadProgress(int index, int progress) {
        Log.e("skinDowning", "progress:" + progress);
        try {
            // At 100% or more, success is broadcast with the skin id as "skin_id", the button is
            // re-enabled with the "open now" text, and the skin is applied at once.
            if (progress >= 100) {

                try {
                    Intent downLoadSuccess = new Intent("musicplayer.equalizer.bassbooster.theme.down_load_skin_success");
                    downLoadSuccess.putExtra("skin_id", index);
                    AppUtils.getAppContext().sendBroadcast(downLoadSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setDownButtonEnabled(index - 1, true);
                downButtons[index - 1].setText(getResources().getString(R.string.open_now));
                autoApplySkin(index);

            } else {
                // While 0–99% the button is disabled so a second tap can't start the download
                // again; e.g. progress 42 for id 3 shows the loading text plus " 42%" on the third
                // button.
                if (progress >= 0 && progress < 100) {
                    setDownButtonEnabled(index - 1, false);
                    downButtons[index - 1].setText(getResources().getString(R.string.loading_splash_skin) + " " + progress + "%");
                } else {
                    // Negative progress means the download failed
                    setDownButtonEnabled(index - 1, true);
                    downButtons[index - 1].setText(getResources().getString(R.string.load_failed));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the skin only if the activity is still present and not finishing; the skin is found
     * by matching its id to the callback index, and with no match nothing is applied though the
     * log line still runs.
     */
    private void autoApplySkin(int index) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                for (int i = 0; i < skins.size(); i++) {
                    MySkinEntity skinEntity = skins.get(i);
                    if (skinEntity.getId() == index) {
                        applySkinAndOpen(skinEntity);
                        break;
                    }
                }
                Log.e("skinDowning", "finish auto use");
            } else {
                Log.e("skinDowning", "finish auto use but late");
            }
        } catch (Exception e) {
        }
    }


    /**
     * Takes a 0-based button index, unlike the 1-based download callbacks; an out-of-range index
     * throws and is swallowed.
     */
    public void setDownButtonEnabled(int index, boolean enabled){
        try {
            downButtons[index].setEnabled(enabled);
        } catch (Exception e) {
        }
    }
}
