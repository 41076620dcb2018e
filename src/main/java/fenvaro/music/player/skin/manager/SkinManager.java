/*
 * Builds the player screen in code as a view tree for one activity. A root RelativeLayout holds a
 * full-screen background image under a vertical column of rows: title bar, search, a pages frame,
 * page dots, title and artist, action icons, a time row, play controls, a bottom bar and an ad
 * slot. The image and text helpers give each view its id and tint it with iconColor, while the
 * row, weight, square and fill helpers build layout params. createSkinView sets iconColor before
 * it calls any helper. The dp helper converts sizes using the stored application context's display
 * density.
 */
package fenvaro.music.player.skin.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.skin.VAMyTextView;
import fenvaro.music.player.utils.SkinViewIds;

/**
 * Builds the main screen's player for the skin in use. TYPE_FULL lays the pages over the whole
 * background; TYPE_CARD sets them in a rounded card. The background is the downloaded skin's
 * background.png, and the dark skin draws its icons and texts dark. Every SkinViewIds id is in the
 * layout; SONG_INFO only in the card layout.
 */
public class SkinManager {

    /**
     * Only TYPE_CARD is tested anywhere, so any other skinType value, not just 1, builds the full
     * layout.
     */
    public static final int TYPE_FULL = 1;
    public static final int TYPE_CARD = 3;

    /**
     * One instance is cached and is replaced when a caller's application context differs from the
     * stored one.
     */
    private static SkinManager instance;

    private final Context context;
    /**
     * iconColor is set at the start of each createSkinView call and read by image and text, so
     * views built outside that call would get a stale or default color.
     */
    private int iconColor;

    private SkinManager(Context context) {
        // Keeping the application context rather than the activity lets the cached singleton
        // outlive activities; dp reads density from it.
        this.context = context.getApplicationContext();
    }

    public static synchronized SkinManager getInstance(Context context) {
        // The contexts are compared by identity, not equals.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SkinManager(context);
        }
        return instance;
    }

    public View createSkinView(Activity activity, int skinType) {
        // This must run before the first image or text call, since both tint with iconColor.
        iconColor = BaseApplication.currentSkin == BaseApplication.SKIN_DARK ? Color.BLACK : Color.WHITE;
        RelativeLayout root = new RelativeLayout(activity);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView background = image(activity, SkinViewIds.BACKGROUND, 0);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        File skinBackground = new File(SkinLockManager.getInstance(activity)
                .getSkinDir(BaseApplication.currentSkin), "background.png");
        // createFromPath yields null when the file is missing or can't be decoded, which selects
        // the dark gray fallback below.
        Drawable drawable = Drawable.createFromPath(skinBackground.getPath());
        if (drawable != null) {
            background.setImageDrawable(drawable);
        } else {
            background.setBackgroundColor(Color.DKGRAY);
        }
        // It is added before content so it is drawn beneath every other row.
        root.addView(background, fill());

        LinearLayout content = new LinearLayout(activity);
        content.setId(SkinViewIds.CONTENT);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, fill());

        content.addView(group(activity, SkinViewIds.TITLE_BAR), row(56));
        content.addView(group(activity, SkinViewIds.SEARCH_CONTAINER), row(0));

        FrameLayout pages = new FrameLayout(activity);
        // A height of 0 with weight 1 gives the pages whatever height the fixed and wrapped rows
        // leave over.
        LinearLayout.LayoutParams pagesParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        if (skinType == TYPE_CARD) {
            // At density 2.0, dp(16) gives 32 px margins on all four sides and dp(12) gives a 24
            // px corner radius.
            int margin = dp(16);
            pagesParams.setMargins(margin, margin, margin, margin);
            GradientDrawable card = new GradientDrawable();
            card.setCornerRadius(dp(12));
            // 0x33FFFFFF is ARGB white with alpha 0x33, about 20% opaque, so the background shows
            // through the card.
            card.setColor(0x33FFFFFF);
            pages.setBackground(card);
            // Clipping to the outline keeps the pagers' content inside the rounded corners of the
            // card background.
            pages.setClipToOutline(true);
        }
        content.addView(pages, pagesParams);
        // In a FrameLayout later children are drawn on top, so the page background is at the
        // bottom, then the album pager, then the main pager, with the card-only info button above
        // all at top-end.
        pages.addView(image(activity, SkinViewIds.PAGE_BACKGROUND, 0), fill());
        pages.addView(group(activity, SkinViewIds.ALBUM_PAGER), fill());
        pages.addView(group(activity, SkinViewIds.MAIN_PAGER), fill());
        if (skinType == TYPE_CARD) {
            pages.addView(image(activity, SkinViewIds.SONG_INFO, android.R.drawable.ic_menu_info_details),
                    new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.END));
        }

        // Passing id 0 leaves the row without an id; only the bottom bar gets one from line.
        LinearLayout dots = line(activity, 0);
        dots.setGravity(Gravity.CENTER);
        dots.addView(image(activity, SkinViewIds.PAGE_DOT_1, 0), new LinearLayout.LayoutParams(dp(12), dp(12)));
        dots.addView(image(activity, SkinViewIds.PAGE_DOT_2, 0), new LinearLayout.LayoutParams(dp(12), dp(12)));
        dots.addView(image(activity, SkinViewIds.PAGE_DOT_3, 0), new LinearLayout.LayoutParams(dp(12), dp(12)));
        content.addView(dots, row(16));

        // Title and artist use VAMyTextView so long text scrolls on one line; the time and speed
        // texts are plain TextViews.
        content.addView(text(new VAMyTextView(activity), SkinViewIds.TITLE, 18), row(0));
        content.addView(text(new VAMyTextView(activity), SkinViewIds.ARTIST, 14), row(0));

        LinearLayout actions = line(activity, 0);
        // weight() gives each of the six icons an equal share of the row's width.
        actions.addView(image(activity, SkinViewIds.FAVORITE, android.R.drawable.btn_star_big_off), weight());
        actions.addView(image(activity, SkinViewIds.ADD_PLAYLIST, android.R.drawable.ic_menu_add), weight());
        actions.addView(image(activity, SkinViewIds.OPTIONS, android.R.drawable.ic_menu_manage), weight());
        actions.addView(image(activity, SkinViewIds.SOUND_EFFECT, android.R.drawable.ic_menu_preferences), weight());
        actions.addView(image(activity, SkinViewIds.PLAY_MODE, android.R.drawable.ic_menu_rotate), weight());
        actions.addView(image(activity, SkinViewIds.MORE, android.R.drawable.ic_menu_more), weight());
        content.addView(actions, row(48));

        LinearLayout time = line(activity, 0);
        time.setGravity(Gravity.CENTER_VERTICAL);
        // Added without params, the time texts take the horizontal LinearLayout's default
        // wrap-content size, and the weighted seek bar slot fills the width between them.
        time.addView(text(new TextView(activity), SkinViewIds.CURRENT_TIME, 12));
        time.addView(group(activity, SkinViewIds.SEEK_BAR), weight());
        time.addView(text(new TextView(activity), SkinViewIds.TOTAL_TIME, 12));
        content.addView(time, row(40));

        RelativeLayout control = group(activity, SkinViewIds.PLAY_CONTROL);
        LinearLayout buttons = line(activity, 0);
        buttons.addView(image(activity, SkinViewIds.PREVIOUS, android.R.drawable.ic_media_previous), square(48));
        buttons.addView(image(activity, SkinViewIds.PLAY_PAUSE, android.R.drawable.ic_media_play), square(64));
        buttons.addView(image(activity, SkinViewIds.NEXT, android.R.drawable.ic_media_next), square(48));
        // The buttons row wraps its 48, 64 and 48 dp squares and is centered inside the 72 dp
        // control group.
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        control.addView(buttons, center);
        content.addView(control, row(72));

        LinearLayout bottom = line(activity, SkinViewIds.BOTTOM_BAR);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.addView(image(activity, SkinViewIds.QUEUE, android.R.drawable.ic_menu_sort_by_size), weight());
        bottom.addView(image(activity, SkinViewIds.LIBRARY, android.R.drawable.ic_menu_agenda), weight());
        bottom.addView(image(activity, SkinViewIds.SPEED, android.R.drawable.ic_menu_recent_history), weight());
        // The speed text wraps its content while the four weighted icons split the remaining
        // width.
        bottom.addView(text(new TextView(activity), SkinViewIds.SPEED_TEXT, 12));
        bottom.addView(image(activity, SkinViewIds.THEME, android.R.drawable.ic_menu_gallery), weight());
        content.addView(bottom, row(48));

        content.addView(group(activity, SkinViewIds.AD_LAYOUT), row(0));
        return root;
    }

    private ImageView image(Context c, int id, int icon) {
        ImageView view = new ImageView(c);
        view.setId(id);
        // Icon 0 means no image, tint or scale type is set; the background, page background and
        // dots are built this way.
        if (icon != 0) {
            view.setImageResource(icon);
            view.setColorFilter(iconColor);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        return view;
    }

    /**
     * The caller passes the view in, so a VAMyTextView and a plain TextView get the same styling.
     * setTextSize takes the value in sp.
     */
    private TextView text(TextView view, int id, int sp) {
        view.setId(id);
        view.setTextSize(sp);
        view.setTextColor(iconColor);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(8), 0, dp(8), 0);
        return view;
    }

    private static RelativeLayout group(Context c, int id) {
        RelativeLayout view = new RelativeLayout(c);
        view.setId(id);
        return view;
    }

    private static LinearLayout line(Context c, int id) {
        LinearLayout view = new LinearLayout(c);
        // The id is set only when it is nonzero.
        if (id != 0) {
            view.setId(id);
        }
        view.setOrientation(LinearLayout.HORIZONTAL);
        return view;
    }

    private static ViewGroup.LayoutParams fill() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** A full-width row of the given height in dp; 0 wraps its content. */
    private LinearLayout.LayoutParams row(int heightDp) {
        // For example, row(56) at density 3.0 is 168 px high.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(heightDp));
    }

    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    private LinearLayout.LayoutParams square(int sizeDp) {
        return new LinearLayout.LayoutParams(dp(sizeDp), dp(sizeDp));
    }

    private int dp(int dp) {
        // The result is rounded to the nearest pixel: 12 dp at density 2.625 is 31.5, which rounds
        // to 32.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
