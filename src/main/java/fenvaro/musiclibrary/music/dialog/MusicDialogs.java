/*
 * Static entry points that open song dialogs and apply the user's choice to the MediaStore, the
 * file system and the play queue. showSongInfo and showSongEditor both lead into editTags, which
 * writes title, artist and album for every given id and then reports each song, read back from the
 * MediaStore, to a SongUpdateListener. deleteSong looks the song up and asks through a
 * MessageDialog. On confirmation it removes the MediaStore row, the file and the queue entry, then
 * runs the optional callback.
 */
package fenvaro.musiclibrary.music.dialog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.File;

import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.R;
import fenvaro.musiclibrary.music.callback.SongUpdateListener;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;

/**
 * Dialogs about one song: its details, the tag editor, and deleting it from the device.
 */
public class MusicDialogs {

    /**
     * Shows the song's details; its edit button opens the tag editor, and an edit is reported to
     * listener.
     */
    public static void showSongInfo(final Context context, final long id, final String title, final String artist,
                                    final String album, String path, String genre, final int backgroundColor,
                                    final int accentColor, final boolean translucent, final SongUpdateListener listener) {
        // The song is loaded only for its duration. If the id is no longer in the MediaStore, the
        // details show a duration of 0. Duration is in milliseconds, and the int cast holds values
        // up to about 24.8 days.
        Song song = SongLoader.getSong(context, id);
        final MusicDetailDialog dialog = new MusicDetailDialog(context, title, artist, album,
                song == null ? 0 : (int) song.duration, path, backgroundColor, translucent);
        dialog.setCallback(new MusicDetailDialog.Callback() {
            @Override
            public void onEdit() {
                dialog.dismiss();
                editTags(context, new long[]{id}, title, artist, album, backgroundColor, accentColor, translucent, listener);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The tag editor for the songs with these ids, showing title and the first song's artist and
     * album; each edited song goes to listener.onSongUpdated. The editor's layout has its own text
     * colour.
     */
    public static void showSongEditor(Context context, String title, long[] ids, int accentColor,
                                      int backgroundColor, int textColor, final SongEventListener listener) {
        // An empty id array, or a first id the MediaStore no longer holds, opens no editor. Artist
        // and album are prefilled from the first song only.
        Song song = ids.length == 0 ? null : SongLoader.getSong(context, ids[0]);
        if (song != null) {
            // This editor is always opaque (translucent false). The adapter forwards each
            // SongUpdateListener call to the SongEventListener's onSongUpdated.
            editTags(context, ids, title, song.artist, song.album, backgroundColor, accentColor, false, new SongUpdateListener() {
                @Override
                public void onSongUpdated(Song song) {
                    listener.onSongUpdated(song);
                }
            });
        }
    }

    /**
     * Asks first, then deletes the song from the MediaStore and its file from the device, and
     * takes it out of the play queue.
     */
    public static void deleteSong(final Context context, final long id) {
        deleteSong(context, id, null);
    }

    /** As deleteSong(context, id); onDeleted runs after the song is deleted. */
    public static void deleteSong(final Context context, final long id, final Runnable onDeleted) {
        // The lookup happens before asking, so a song already gone opens no dialog and onDeleted
        // never runs. The dialog's message is the title from this lookup.
        final Song song = SongLoader.getSong(context, id);
        if (song == null) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(context, null, null, context.getString(R.string.delete),
                context.getString(R.string.delete_song_title), song.title,
                ContextCompat.getColor(context, R.color.colorAccent), ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.color_bbb), false, false);
        dialog.setCallback(new MessageDialog.Callback() {
            @Override
            public void onButton3Click() {
                dialog.dismiss();
                // Deletion order is the MediaStore row, then the file at the path read before the
                // dialog, then the queue entry. onDeleted runs whether or not the two deletes
                // removed anything.
                context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), null, null);
                new File(song.path).delete();
                PlayerController.removeSong(context, id);
                if (onDeleted != null) {
                    onDeleted.run();
                }
            }

            @Override
            public void onButton2Click() {
                dialog.dismiss();
            }

            // Left empty: a click on the first button does nothing and the dialog stays open.
            @Override
            public void onButton1Click() {
            }
        });
        dialog.show();
    }

    /**
     * tintColor receives the caller's accent colour.
     */
    private static void editTags(final Context context, final long[] ids, String title, String artist, String album,
                                 int backgroundColor, int tintColor, boolean translucent, final SongUpdateListener listener) {
        final ModifyInfoDialog dialog = new ModifyInfoDialog(context, title, artist, album, backgroundColor, tintColor, translucent);
        dialog.setCallback(new ModifyInfoDialog.Callback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String title, String album, String artist) {
                dialog.dismiss();
                // One ContentValues is built and applied to every id, so all chosen songs get the
                // same three values. For example, editing three songs of an album sets all three
                // titles to the one typed.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.TITLE, title);
                values.put(MediaStore.Audio.Media.ARTIST, artist);
                values.put(MediaStore.Audio.Media.ALBUM, album);
                for (long id : ids) {
                    context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), values, null, null);
                    // Each song is read back right after its own update, so the listener sees the
                    // stored values. If the row is gone, getSong returns null and that null is
                    // passed on.
                    listener.onSongUpdated(SongLoader.getSong(context, id));
                }
            }
        });
        dialog.show();
    }
}
