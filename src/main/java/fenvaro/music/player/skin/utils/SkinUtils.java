package fenvaro.music.player.skin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenvaro.android.xmlparser.AppInfo;
import net.fenvaro.android.xmlparser.PromotionManager;

import java.util.ArrayList;

/**
 * The recommended app row of the main screen's drawer: the first app of the promotion list, whose
 * tap opens its store page (tagged with the source set by init).
 */
public class SkinUtils {

    private static String source;

    public static void init(Activity activity, String tag) {
        source = tag;
    }

    public static void showPromotion(final Activity activity, View layout, ImageView icon, TextView text) {
        ArrayList<AppInfo> apps = PromotionManager.getAppList();
        if (apps == null || apps.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        final AppInfo app = apps.get(0);
        text.setText(app.name);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName
                        + (source == null ? "" : "&referrer=utm_source%3D" + source)));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no store on the device
                }
            }
        });
    }

    public static void release() {
        source = null;
    }
}
