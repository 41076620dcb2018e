package fenvaro.music.player.skin.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import fenvaro.music.player.skin.callback.SkinCallback;
import fenvaro.music.player.utils.ThreadPools;

/**
 * Reads the skin server's list. checkUpdate hands it to a callback on the main thread, so the
 * caller can compare the server's skin version with the one it last saw; cancel drops a pending
 * answer.
 */
public class SkinDownloader {

    public static final String SKIN_LIST_URL = "http://cdn.example/skins/list.json";

    private volatile boolean cancelled;

    public void checkUpdate(Context context, final SkinCallback callback) {
        cancelled = false;
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final SkinInfo info = load();
                // Nothing is reported when the list could not be read.
                if (info == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && callback != null) {
                            callback.onSkinDataLoaded(info);
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    /** Reads the skin list; null on a network error, a status other than 200 or a bad body. */
    public static SkinInfo load() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SKIN_LIST_URL).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), SkinInfo.class);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
