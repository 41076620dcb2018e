package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The promotion part: loads the list of recommended apps from the app list server, keeps it (in
 * memory and in a file for the next start), and gives the gift count, badge, rate and exit calls.
 */
public class PromotionManager {

    static final String SERVER = "http://apps.example/";
    private static final String CACHE_FILE = "promotion_app_list.xml";

    private static Context appContext;
    private static ArrayList<AppInfo> appList;
    private static AppListListener lastListener;
    private static String lastPath;
    private static volatile boolean loading;

    /**
     * Reads the app list at path on the server, on a worker thread, and hands it to the listener
     * on the main thread. When the server can't be read, the list kept from the last load is
     * handed on instead, if there is one.
     */
    public static void loadAppList(Context context, AppListListener listener, final String path) {
        appContext = context.getApplicationContext();
        lastListener = listener;
        lastPath = path;
        loading = true;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppInfo> list;
                try {
                    byte[] data = download(SERVER + path);
                    list = parse(new ByteArrayInputStream(data));
                    writeCache(data);
                } catch (IOException | XmlPullParserException e) {
                    list = readCache();
                }
                final ArrayList<AppInfo> result = list;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (result != null && lastListener != null) {
                            lastListener.onAppListLoaded(result);
                        }
                    }
                });
            }
        }, "app-list").start();
    }

    /** Takes up the list kept from an earlier start while none is loaded yet. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (appList == null) {
            appList = readCache();
        }
    }

    public static void onStart(Activity activity) {
        showGiftBadge(activity);
    }

    /** True when the last load gave no list, so it is worth another try. */
    public static boolean needsRefresh() {
        return appList == null && lastPath != null && !loading;
    }

    public static void refresh(Activity activity) {
        if (lastPath != null) {
            loadAppList(activity, lastListener, lastPath);
        }
    }

    public static boolean isAdsRemoved(Context context) {
        return RemoveAdsPurchase.isPurchased(context);
    }

    /** Opens the app's page in the store. */
    public static void rate(Context context) {
        openStore(context, context.getPackageName());
    }

    static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /** True while there is no app list, loaded or kept. */
    public static boolean isGiftHidden() {
        return appList == null;
    }

    public static int getGiftCount() {
        return appList == null ? 0 : appList.size();
    }

    public static ArrayList<AppInfo> getAppList() {
        return appList;
    }

    public static void setAppList(ArrayList<AppInfo> list) {
        appList = list;
    }

    /** The gift badges on the activity's screen show the current count. */
    public static void showGiftBadge(Activity activity) {
        refreshBadges(activity.getWindow().getDecorView());
    }

    private static void refreshBadges(View view) {
        if (view instanceof GiftBadgeActionView) {
            ((GiftBadgeActionView) view).refresh();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshBadges(group.getChildAt(i));
            }
        }
    }

    /** The screen that loaded the list is going: it gets no more lists. */
    public static void release() {
        lastListener = null;
    }

    /** Leaves the app from its main screen. */
    public static void exit(Activity activity) {
        release();
        // the app's other open screens close too
        activity.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.WAKEUP.EXIT"));
        activity.finish();
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads &lt;apps&gt;&lt;app&gt; elements with name, packageName, icon and description. */
    static ArrayList<AppInfo> parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "utf-8");
        ArrayList<AppInfo> list = new ArrayList<>();
        AppInfo app = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("app".equals(tag)) {
                    app = new AppInfo();
                } else if (app != null && "name".equals(tag)) {
                    app.name = parser.nextText().trim();
                } else if (app != null && "packageName".equals(tag)) {
                    app.packageName = parser.nextText().trim();
                } else if (app != null && "icon".equals(tag)) {
                    app.icon = parser.nextText().trim();
                } else if (app != null && "description".equals(tag)) {
                    app.description = parser.nextText().trim();
                }
            } else if (event == XmlPullParser.END_TAG && "app".equals(parser.getName()) && app != null) {
                list.add(app);
                app = null;
            }
        }
        return list;
    }

    private static File cacheFile() {
        return appContext == null ? null : new File(appContext.getFilesDir(), CACHE_FILE);
    }

    private static void writeCache(byte[] data) {
        File file = cacheFile();
        if (file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static ArrayList<AppInfo> readCache() {
        File file = cacheFile();
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return parse(in);
        } catch (IOException | XmlPullParserException e) {
            return null;
        }
    }
}
