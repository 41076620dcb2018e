package fenvaro.musiclibrary.music.callback;

import android.content.DialogInterface;

/**
 * The two answers of a confirm dialog.
 */
public interface DialogCallback {
    void onConfirm(DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}
