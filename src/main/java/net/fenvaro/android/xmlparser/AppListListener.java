package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

/**
 * Receives the promotion app list on the main thread once it is loaded.
 */
public interface AppListListener {
    void onAppListLoaded(ArrayList<AppInfo> list);
}
