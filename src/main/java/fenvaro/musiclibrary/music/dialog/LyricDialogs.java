/*
 * Shows the relate-lyric dialog for a song and carries out its two actions on files. Confirm
 * copies the .lrc file beside the audio file onto the path that LyricParser.getLyricFile gives for
 * the song. Delete opens a second confirm dialog and then removes that lyric file. Every callback
 * dismisses its dialog before acting, and a change on disk is announced only when it succeeded.
 */
package fenvaro.musiclibrary.music.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import fenvaro.musiclibrary.R;
import fenvaro.musiclibrary.music.localLyric.LyricParser;
import fenvaro.musiclibrary.music.utils.LyricUtils;

/**
 * The lyric dialog of a song (RelateLrcDialog): relate the .lrc file beside the song's audio file
 * as its lyric, or delete its lyric file after DeleteLrcDialog asks. Either change is announced
 * with LyricUtils.ACTION_UPDATE_REPLACE_LYRIC, on which the lyric page loads again.
 */
public class LyricDialogs {

    /** The song is described by its MediaStore fields; font is the text size of the message, in sp. */
    public static void showLyricDialog(final Activity activity, long id, final String title, String album,
                                       long albumId, final String path, String artist, long duration,
                                       long artistId, long size, int font, final int buttonTextColor,
                                       final int textColor, final int backgroundColor, final boolean isTranslucent) {
        final RelateLrcDialog dialog = new RelateLrcDialog(activity, buttonTextColor, textColor, backgroundColor, isTranslucent);
        dialog.setCallback(new RelateLrcDialog.Callback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                relate(activity, path, title);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onDelete() {
                dialog.dismiss();
                confirmDelete(activity, path, title, buttonTextColor, textColor, backgroundColor, isTranslucent);
            }
        });
        dialog.show();
        // font is applied as scaled pixels, so the message size follows the user's font-scale
        // setting.
        dialog.contents.setTextSize(TypedValue.COMPLEX_UNIT_SP, font);
    }

    /** Copies "<audio file name>.lrc" from the audio file's folder to the song's lyric file. */
    private static void relate(Activity activity, String path, String title) {
        File target = LyricParser.getLyricFile(path, title);
        // The regex removes only the last extension of the file name: a dot followed by characters
        // up to the end that contain no dot or slash. For example, /sdcard/Music/a.b.mp3 becomes
        // /sdcard/Music/a.b.lrc, a path without an extension simply gains .lrc, and a dot in a
        // folder name is left alone.
        File source = path == null ? null : new File(path.replaceFirst("\\.[^./]*$", "") + ".lrc");
        // If there is no target location, no path, or no such source file, the not-found toast is
        // shown and nothing is written.
        if (target == null || source == null || !source.isFile()) {
            Toast.makeText(activity, R.string.lyric_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // Opening the output stream creates the target or truncates it, so an older lyric there is
        // replaced. Try-with-resources closes both streams even when the copy fails.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of stream, and it returns at least one byte before that
            // for a non-empty buffer, so > 0 ends the loop only at end of file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // This returns before the notification, so the lyric page is told only when the whole
            // copy has finished.
            Toast.makeText(activity, R.string.lyric_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        LyricUtils.notifyLyricReplaced(activity);
    }

    private static void confirmDelete(final Activity activity, final String path, final String title, int buttonTextColor,
                                      int textColor, int backgroundColor, boolean isTranslucent) {
        final DeleteLrcDialog dialog = new DeleteLrcDialog(activity, buttonTextColor, textColor, backgroundColor, isTranslucent);
        dialog.setCallback(new DeleteLrcDialog.Callback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                File file = LyricParser.getLyricFile(path, title);
                // delete() returns false when the file is absent or cannot be removed, and in that
                // case no notification is sent.
                if (file != null && file.delete()) {
                    LyricUtils.notifyLyricReplaced(activity);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onDelete() {
                // In this second dialog the delete slot only closes it; deleting happens on
                // confirm.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
