/*
 * Edits MediaStore playlists through ContentResolver calls and drives a two-step picker dialog.
 * createAddToPlaylistDialog lists the playlists from PlaylistLoader under a leading new-playlist
 * row; that row opens a name dialog that creates or reuses a playlist through
 * MediaUtils.createPlaylist. Both paths end in addToPlaylist, which reads the current members to
 * skip duplicates and continue the PLAY_ORDER numbering. Membership rows live under the playlist's
 * members URI, while rename and delete act on the playlist row itself. No call moves work off the
 * calling thread, so the queries run on the UI thread when started from the dialogs.
 */
package fenvaro.musiclibrary.music.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fenvaro.musiclibrary.R;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.loader.PlaylistLoader;
import fenvaro.musiclibrary.music.model.Playlist;

/**
 * Adds songs to and removes them from MediaStore playlists, renames and deletes playlists, and
 * asks which playlist songs go to.
 */
public class PlaylistUtils {

    /**
     * The members URI on the "external" volume; every member query, insert and delete here goes
     * through it.
     */
    private static Uri membersUri(long playlistId) {
        return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
    }

    /**
     * Appends the songs that the playlist does not hold yet, in the given order, and returns how
     * many were added.
     */
    public static int addToPlaylist(Context context, long[] songIds, long playlistId) {
        // present starts as the existing members and also collects the ids added in this call, so
        // duplicates inside songIds are skipped too: ids {5, 5, 7} with 7 already present add one
        // row.
        Set<Long> present = new HashSet<>();
        // order ends one past the highest existing PLAY_ORDER, not the member count: orders 0 and
        // 4 make the new songs start at 5; an empty playlist starts at 0.
        int order = 0;
        Cursor cursor = context.getContentResolver().query(membersUri(playlistId), new String[]{
                MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER},
                null, null, null);
        // A null cursor counts as an empty playlist, so every id is appended from order 0.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                present.add(cursor.getLong(0));
                order = Math.max(order, cursor.getInt(1) + 1);
            }
            cursor.close();
        }
        List<ContentValues> rows = new ArrayList<>();
        for (long id : songIds) {
            // Set.add returns false for an id already seen, which is the duplicate check.
            if (present.add(id)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id);
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
                rows.add(values);
            }
        }
        // With nothing new the provider is not called and 0 is returned; otherwise the count
        // bulkInsert reports is returned.
        return rows.isEmpty() ? 0 : context.getContentResolver()
                .bulkInsert(membersUri(playlistId), rows.toArray(new ContentValues[0]));
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        // Deletes every member row with this audio id, so a song listed twice leaves the playlist
        // entirely.
        context.getContentResolver().delete(membersUri(playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?", new String[]{String.valueOf(songId)});
    }

    /**
     * Asks which playlist the songs go to: a new one (named by the user; an empty name makes
     * none) or one of the MediaStore's. Adding to an existing playlist is reported to
     * listener.onSongUpdated (with no song), a new playlist to listener.addToPlaylist with its id.
     * The colours are those of the opening screen; the dialog keeps the system's.
     */
    public static void showAddToPlaylistDialog(Activity activity, String title, long[] ids, int accentColor,
                                               int secondaryColor, int textColor, SongEventListener listener) {
        createAddToPlaylistDialog(activity, title, ids, listener).show();
    }

    /** The dialog of showAddToPlaylistDialog; listener may be null. */
    public static AlertDialog createAddToPlaylistDialog(final Activity activity, String title, final long[] ids,
                                                        final SongEventListener listener) {
        // Playlists are read once, when the dialog is built; a list row maps to
        // playlists.get(which - 1), because row 0 is the new-playlist entry.
        final List<Playlist> playlists = PlaylistLoader.loadPlaylists(activity, false);
        String[] names = new String[playlists.size() + 1];
        names[0] = activity.getString(R.string.new_playlist);
        for (int i = 0; i < playlists.size(); i++) {
            names[i + 1] = playlists.get(i).name;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The songs are added only after the name dialog's confirm.
                        if (which == 0) {
                            showNewPlaylistDialog(activity, ids, listener);
                        } else {
                            // The toast and callback follow even when every song was already in
                            // the playlist and nothing was added.
                            addToPlaylist(activity, ids, playlists.get(which - 1).id);
                            Toast.makeText(activity, R.string.added_to_playlist, Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                listener.onSongUpdated(null);
                            }
                        }
                    }
                })
                .create();
    }

    private static void showNewPlaylistDialog(final Activity activity, final long[] ids, final SongEventListener listener) {
        final EditText name = new EditText(activity);
        name.setId(R.id.playlist_name);
        name.setHint(R.string.playlist_name_hint);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.new_playlist)
                .setView(name)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed, so " Rock " becomes "Rock"; whitespace-only input
                        // counts as empty.
                        String text = name.getText().toString().trim();
                        // The positive button still closes the dialog, so an empty name ends the
                        // flow with only the toast.
                        if (text.isEmpty()) {
                            Toast.makeText(activity, R.string.playlist_name_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // createPlaylist reuses a playlist that already has this name, so a taken
                        // name adds the songs to that one and still reports its id through
                        // listener.addToPlaylist.
                        long playlistId = MediaUtils.createPlaylist(activity, text);
                        // -1 means the MediaStore refused the insert; the dialog closes with no
                        // toast and no callback.
                        if (playlistId < 0) {
                            return;
                        }
                        addToPlaylist(activity, ids, playlistId);
                        Toast.makeText(activity, R.string.added_to_playlist, Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.addToPlaylist(playlistId);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Gives the MediaStore playlist a new name. */
    public static void renamePlaylist(Context context, long playlistId, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // Updates the playlist row by id; an unknown id updates no row and raises nothing here.
        context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                playlistId), values, null, null);
    }

    /** Deletes the MediaStore playlist (its songs stay on the device). */
    public static void deletePlaylist(Context context, long playlistId) {
        // Removes only the playlist row by id on the external volume.
        context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                playlistId), null, null);
    }
}
