/*
 * Every tap goes through onChosen, which acts on the playlistId from setPlaylist; until that call
 * it is 0. Play and queue load the playlist's songs with SongLoader at the moment of the tap.
 * Rename and delete each open an AlertDialog on the menu's context. The database change and its
 * broadcast happen only in that dialog's positive button, so cancelling leaves the playlist and
 * the page as they were.
 */
package fenvaro.music.player.ui.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.utils.PlaylistUtils;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The menu of a playlist row: play it, add its songs to the queue, rename it (an empty name
 * keeps the old one) or delete it after asking. A rename sends play_rename_notify and a delete
 * playlist_detail_remove_notify, on which the playlists page reloads.
 */
public class PlaylistPopupMenu {

    /**
     * These ids only have to differ from one another, since onChosen is the only code that
     * compares them.
     */
    private static final int MENU_PLAY = 1;
    private static final int MENU_QUEUE = 2;
    private static final int MENU_RENAME = 3;
    private static final int MENU_DELETE = 4;

    private final Context context;
    private final PopupMenu popup;
    private long playlistId;

    public PlaylistPopupMenu(Context context, View anchor) {
        this.context = context;
        popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        menu.add(0, MENU_PLAY, 0, R.string.menu_play);
        menu.add(0, MENU_QUEUE, 0, R.string.menu_add_to_queue);
        menu.add(0, MENU_RENAME, 0, R.string.menu_rename);
        menu.add(0, MENU_DELETE, 0, R.string.delete);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onChosen(item.getItemId());
                return true;
            }
        });
    }

    /** The playlist of the row at position. */
    public void setPlaylist(int position, long playlistId) {
        // The row's position is not stored; every later action finds the playlist by its id alone.
        this.playlistId = playlistId;
    }

    /** The page's listener; the menu tells its results by broadcast, so it calls none. */
    public void setListener(SongEventListener listener) {
    }

    public void show() {
        popup.show();
    }

    private void onChosen(int menuId) {
        if (menuId == MENU_PLAY) {
            PlayerController.playSongs(SongLoader.loadPlaylistSongs(context, playlistId, null));
        } else if (menuId == MENU_QUEUE) {
            PlayerController.addToPlaylist(context, SongLoader.loadPlaylistSongs(context, playlistId, null));
        } else if (menuId == MENU_RENAME) {
            // A new, empty field is made for each rename, so the dialog never shows the current
            // name.
            final EditText name = new EditText(context);
            name.setId(R.id.playlist_name);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.menu_rename)
                    .setView(name)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For example, "  Road trip " becomes "Road trip". A name made only of
                            // spaces trims to "", so neither the rename nor the broadcast happens.
                            String text = name.getText().toString().trim();
                            if (!text.isEmpty()) {
                                // playlistId is read from the field when the button is pressed,
                                // not when the dialog opened, so a setPlaylist call in between
                                // changes which playlist is renamed.
                                PlaylistUtils.renamePlaylist(context, playlistId, text);
                                // The broadcast is sent only after the rename call returns, so a
                                // page that reloads on it reads the new name.
                                context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.play_rename_notify"));
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (menuId == MENU_DELETE) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.delete_playlist_title)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // As with rename, the field is read at confirm time, so the playlist
                            // deleted is whichever one setPlaylist last named.
                            PlaylistUtils.deletePlaylist(context, playlistId);
                            context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.playlist_detail_remove_notify"));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}
