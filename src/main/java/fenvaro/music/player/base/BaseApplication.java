package fenvaro.music.player.base;

import android.app.Application;
import android.content.Context;

/**
 * The application, with the state the screens share.
 */
public class BaseApplication extends Application {

    private static Context appContext;

    /** Songs shorter than this many seconds stay out of the library and the queue. */
    public static int durationFilter = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
