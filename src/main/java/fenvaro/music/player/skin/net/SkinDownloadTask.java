package fenvaro.music.player.skin.net;

import android.os.AsyncTask;

import java.util.List;

import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.skin.listener.SkinListListener;
import fenvaro.music.player.utils.AppUtils;

/**
 * Loads the skins of one list page: page 0 the skins the server offers, page 1 the skins already
 * downloaded to this device. The listener may be set after execute, since the result is handed
 * over in onPostExecute; null when nothing could be read.
 */
public class SkinDownloadTask extends AsyncTask<Void, Void, List<MySkinEntity>> {

    private final int pageType;
    private SkinListListener listener;

    public SkinDownloadTask(int pageType) {
        this.pageType = pageType;
    }

    public void setListener(SkinListListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<MySkinEntity> doInBackground(Void... voids) {
        if (pageType == 1) {
            return SkinLockManager.getInstance(AppUtils.getAppContext()).getDownloadedSkins();
        }
        SkinInfo info = SkinDownloader.load();
        return info == null ? null : info.getSkins();
    }

    @Override
    protected void onPostExecute(List<MySkinEntity> skins) {
        if (listener != null) {
            listener.onSkinsLoaded(skins);
        }
    }
}
