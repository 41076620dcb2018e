package com.fenvaro.marquee;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The dialog that Back on the main screen shows before the app exits.
 */
public class ExitHelper {

    public interface OnExitListener {
        void onExit();
    }

    /** Asks whether to exit, saying that the music stops when it plays; Exit calls the listener. */
    public static void showExitDialog(Activity activity, boolean isPlaying, final OnExitListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.exit_title)
                .setMessage(isPlaying ? R.string.exit_message_playing : R.string.exit_message)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onExit();
                    }
                })
                .setNegativeButton(R.string.cancels, null)
                .show();
    }
}
