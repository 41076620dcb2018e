package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fenvaro.music.player.listener.ProgressListener;
import fenvaro.music.player.manager.SkinLockManager;
import fenvaro.music.player.skin.net.MySkinEntity;

/**
 * The open button of the splash skin chooser. download fetches and unpacks the skin through
 * SkinLockManager and hands its progress to the listener: onDownloadStarted(skinId) first, then
 * onDownloadProgress(skinId, percent) with 0..99 while loading, 100 when done and -1 on failure.
 */
public class SplashSkinDownButton extends AppCompatTextView {

    private ProgressListener progressListener;

    public SplashSkinDownButton(Context context) {
        super(context);
    }

    public SplashSkinDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void download(MySkinEntity skin) {
        SkinLockManager.getInstance(getContext()).download(skin, progressListener);
    }
}
