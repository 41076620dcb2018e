package fenvaro.music.player.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import fenvaro.music.player.listener.TitleClickListener;
import musicplayer.equalizer.bassbooster.theme.R;

import net.fenvaro.android.xmlparser.PromotionManager;
import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

/**
 * The title bar of a screen: back (or menu), the title, and the icons the screen turns on:
 * equalizer, search, multi-select, the sort and list/grid menu, an equalizer save icon and the
 * gift button. Each tap goes to the TitleClickListener.
 */
public class DeepDefaultTitle extends LinearLayout {

    /** The sort choices of each library page, as LibraryActivity's sort codes (0 A-Z ... 7 albums). */
    private static final int[][] PAGE_SORTS = {{}, {0, 1, 2, 3, 4, 5}, {0, 1, 6, 7}, {0, 1, 3, 5, 6}, {0, 1},
            {0, 1, 4, 5}, {0, 1}};
    private static final int[] SORT_NAMES = {R.string.sort_az, R.string.sort_za, R.string.sort_album,
            R.string.sort_artist, R.string.sort_duration, R.string.sort_year, R.string.sort_song_count,
            R.string.sort_album_count};
    private static final int MENU_GRID = 100;
    private static final int MENU_LIST = 101;

    private final TextView back;
    private final TextView title;
    private final TextView equalizer;
    private final TextView search;
    private final TextView multi;
    private final TextView menu;
    private final TextView save;
    private final GiftSwitchView gift;
    /** The main screen's skins icon (shown by setThemeIcon) and gift badge (added by setUpGiftBadgeActionView). */
    private TextView theme;
    private GiftBadgeActionView giftBadge;
    private TitleClickListener listener = new TitleClickListener();
    private boolean home;
    private int sortPage;
    /** Whether the page shown can switch between list and grid (the artists page cannot). */
    private boolean layoutSwitch = true;

    public DeepDefaultTitle(Context context) {
        this(context, null);
    }

    public DeepDefaultTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        back = addButton(R.id.title_back, R.string.title_back);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(0xFFFFFFFF);
        title.setSingleLine(true);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        save = addButton(R.id.title_save, R.string.title_save);
        equalizer = addButton(R.id.title_equalizer, R.string.title_equalizer);
        search = addButton(R.id.title_search, R.string.title_search);
        multi = addButton(R.id.title_multi, R.string.title_multi);
        menu = addButton(R.id.title_menu, R.string.title_menu);
        gift = new GiftSwitchView(context);
        gift.setId(R.id.title_gift);
        style(gift);
        gift.setVisibility(GONE);
        addView(gift);
        save.setVisibility(GONE);
        equalizer.setVisibility(GONE);
        search.setVisibility(GONE);
        multi.setVisibility(GONE);
        menu.setVisibility(GONE);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.title_back) {
                    if (home) listener.onMenuClick();
                    else listener.onBackClick();
                } else if (id == R.id.title_save) {
                    listener.onEqSaveClick();
                } else if (id == R.id.title_equalizer) {
                    if (home) listener.onThemeClick();
                    else listener.onEqualizerClick();
                } else if (id == R.id.title_search) {
                    if (home) listener.onLibraryClick();
                    else listener.onSearchClick();
                } else if (id == R.id.title_theme) {
                    listener.onAdClick();
                } else if (id == R.id.title_multi) {
                    listener.onMultiSelectClick();
                } else if (id == R.id.title_menu) {
                    showMenu();
                }
            }
        };
        theme = addButton(R.id.title_theme, R.string.title_theme);
        theme.setVisibility(GONE);
        for (View v : new View[]{back, save, equalizer, search, multi, menu, theme}) {
            v.setOnClickListener(click);
        }
    }

    private TextView addButton(int id, int text) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        style(button);
        addView(button);
        return button;
    }

    private void style(TextView button) {
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
    }

    /** The sort choices of the page, then list and grid where the page can switch. */
    private void showMenu() {
        PopupMenu popup = new PopupMenu(getContext(), menu);
        Menu items = popup.getMenu();
        int[] sorts = sortPage >= 0 && sortPage < PAGE_SORTS.length ? PAGE_SORTS[sortPage] : PAGE_SORTS[1];
        for (int code : sorts) {
            items.add(0, code, 0, SORT_NAMES[code]);
        }
        if (layoutSwitch) {
            items.add(0, MENU_LIST, 0, R.string.title_list);
            items.add(0, MENU_GRID, 0, R.string.title_grid);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0: listener.onSortAzClick(); break;
                    case 1: listener.onSortZaClick(); break;
                    case 2: listener.onSortAlbumClick(); break;
                    case 3: listener.onSortArtistClick(); break;
                    case 4: listener.onSortDurationClick(); break;
                    case 5: listener.onSortYearClick(); break;
                    case 6: listener.onSortSongCountClick(); break;
                    case 7: listener.onSortAlbumCountClick(); break;
                    case MENU_GRID: listener.onGridClick(); break;
                    case MENU_LIST: listener.onListClick(); break;
                    default: return false;
                }
                return true;
            }
        });
        popup.show();
    }

    /** True shows the menu (home) icon in place of back; its tap goes to onMenuClick. */
    public void setHomeIcon(boolean home) {
        this.home = home;
        back.setText(home ? R.string.title_home : R.string.title_back);
    }

    public void setMutilIcon(boolean show) {
        multi.setVisibility(show ? VISIBLE : GONE);
    }

    /** The library page whose sort choices the menu offers. */
    public void setSort(int page) {
        sortPage = page;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setMenuIcon(boolean show) {
        menu.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitleBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setExtraIcons(boolean showEqualizer, boolean showSearch) {
        equalizer.setVisibility(showEqualizer ? VISIBLE : GONE);
        search.setVisibility(showSearch ? VISIBLE : GONE);
    }

    /** Shows (true) or hides the equalizer save icon. */
    public void setEqSaveIcon(boolean show) {
        save.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitleOnClickListener(TitleClickListener listener) {
        this.listener = listener == null ? new TitleClickListener() : listener;
    }

    /** Wires the gift button of the promotion SDK to onGiftClick. */
    public void setUpToolbarGift(Activity activity) {
        gift.setVisibility(VISIBLE);
        gift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGiftClick(gift);
            }
        });
    }

    /** The library page shown: its sort choices, and list/grid except on the artists page. */
    public void setViewPagerPosition(int page) {
        setSort(page);
        layoutSwitch = page != 2;
    }

    /*
     * The main screen's title: menu (opens the drawer), search (onLibraryClick), equalizer
     * (onThemeClick), the skins icon with its red point for new skins (onAdClick) and the gift
     * badge (onBadgeClick).
     */

    /** Makes this the main screen's title: the back icon becomes the menu icon. */
    public void init() {
        setHomeIcon(true);
    }

    public void showIcons(boolean showMenu, boolean showSearch) {
        back.setVisibility(showMenu ? VISIBLE : GONE);
        search.setVisibility(showSearch ? VISIBLE : GONE);
    }

    public void setEqIcon(boolean show) {
        equalizer.setVisibility(show ? VISIBLE : GONE);
    }

    public void setThemeIcon(boolean show) {
        theme.setVisibility(show ? VISIBLE : GONE);
    }

    /** The red point on the skins icon: there are skins the user has not seen. */
    public void setThemeRedPoint(boolean show) {
        theme.setText(show ? R.string.title_theme_new : R.string.title_theme);
    }

    /** Adds the gift badge while there are recommended apps. */
    public void setUpGiftBadgeActionView(Activity activity) {
        if (giftBadge == null) {
            giftBadge = new GiftBadgeActionView(activity);
            giftBadge.setId(R.id.title_gift_badge);
            giftBadge.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBadgeClick(giftBadge);
                }
            });
            addView(giftBadge);
        }
        refreshGiftBadge();
    }

    public void setUpGiftBadgeActionViewResume(Activity activity) {
        refreshGiftBadge();
    }

    public void refreshGiftBadge() {
        if (giftBadge != null) {
            giftBadge.setVisibility(PromotionManager.isGiftHidden() ? GONE : VISIBLE);
            giftBadge.refresh();
        }
    }

    public void release() {
        listener = new TitleClickListener();
        if (giftBadge != null) {
            giftBadge.setOnClickListener(null);
        }
    }
}
