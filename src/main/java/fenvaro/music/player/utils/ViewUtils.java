package fenvaro.music.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvaro.marquee.MarqueeConfig;
import com.fenvaro.marquee.MarqueeSettingActivity;
import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.MarqueeSweepGradientView;

import fenvaro.music.player.playback.PlayerController;

/**
 * The main screen's window and its edge light (the marquee views and their settings screen).
 */
public class ViewUtils {

    /** The request code the marquee settings screen returns with. */
    public static final int REQUEST_MARQUEE_SETTINGS = 1013;

    private static MarqueeConfig marqueeConfig;

    /** The window draws under a transparent status bar. */
    public static void initWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void initMarquee(Context context) {
        marqueeConfig = new MarqueeConfig(context);
    }

    private static MarqueeConfig config(Context context) {
        if (marqueeConfig == null) {
            initMarquee(context);
        }
        return marqueeConfig;
    }

    /** The drawer's mark shows whether the edge light is on. */
    public static void setupSmallCircle(Activity activity, MarqueeSmallCircleView view) {
        if (view != null) {
            view.setMarqueeEnabled(config(activity).isEnabled());
        }
    }

    /** The edge light shows and turns while a song plays and the light is on; else it is hidden. */
    public static void updateSweep(Activity activity, boolean playing, MarqueeSweepGradientView view) {
        if (view == null) {
            return;
        }
        MarqueeConfig config = config(activity);
        view.setSpeed(config.getSpeed());
        view.setStrokeWidth(config.getWidth() * activity.getResources().getDisplayMetrics().density);
        if (playing && config.isEnabled()) {
            view.setVisibility(View.VISIBLE);
            view.start();
        } else {
            view.stop();
            view.setVisibility(View.GONE);
        }
    }

    public static void resumeSweep(Activity activity, MarqueeSweepGradientView view) {
        updateSweep(activity, PlayerController.isPlaying(), view);
    }

    /** Opens the edge light's settings for request 1013; the drawer's red point goes. */
    public static void openMarqueeSettings(Activity activity) {
        config(activity).setRedPointShown(false);
        activity.startActivityForResult(new Intent(activity, MarqueeSettingActivity.class), REQUEST_MARQUEE_SETTINGS);
    }

    /** After the settings screen: the edge light takes its new settings. */
    public static void refreshSweep(Activity activity, MarqueeSweepGradientView view) {
        resumeSweep(activity, view);
    }

    /** Every result of the main screen comes here; only 1013 concerns the edge light, and its caller redraws it. */
    public static void handleActivityResult(Activity activity, int requestCode) {
    }

    public static void release(MarqueeSweepGradientView sweepView, MarqueeSmallCircleView circleView) {
        if (sweepView != null) {
            sweepView.stop();
        }
    }
}
