/*
 * Builds the dialog shown when storage access is refused, and leaves each button's action to the
 * caller's DialogCallback, which receives the dialog itself. AlertDialog closes on either button
 * after the callback returns.
 */
package fenvaro.musiclibrary.music.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import fenvaro.musiclibrary.music.callback.DialogCallback;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The music library's dialogs.
 */
public class DialogUtils {

    /** Tells that storage access was refused: settings opens the app's settings, cancel leaves. */
    public static void showPermissionDialog(Activity activity, final DialogCallback callback) {
        // setCancelable(false) blocks the back key and outside taps, so only the two buttons close
        // it; callback must not be null, since both listeners call it unconditionally.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.music_eq_lbl_alert_storage_permission_denied)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opening the settings screen is the callback's job; nothing here starts
                        // it.
                        callback.onConfirm(dialog);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel(dialog);
                    }
                })
                .show();
    }
}
