/*
 * setData stores a list and an index, and onChosen looks the song up only at tap time, after a
 * bounds check. Play, delete and artwork are handled here or through ActionUtils and MusicDialogs.
 * Queue, playlist and info are handed to the listener and are skipped when none is set.
 */
package fenvaro.music.player.ui.popup;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.musiclibrary.music.dialog.MusicDialogs;
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The menu of a song row: play it, add it to the queue (listener.addToPlaylist), add it to a
 * playlist (listener.onSongAddedToPlaylist), its details (listener.onSongMenuAction), delete
 * it after asking (then listener.onSongMenuDone, to drop its row), and its artwork in the list's
 * place (ActionUtils.showArtworkDialog).
 */
public class TrackPopupMenu {

    /**
     * These constants are public because they reach the listener as menuId: MENU_DELETE with
     * onSongMenuDone and MENU_INFO with onSongMenuAction.
     */
    public static final int MENU_PLAY = 1;
    public static final int MENU_QUEUE = 2;
    public static final int MENU_PLAYLIST = 3;
    public static final int MENU_INFO = 4;
    public static final int MENU_DELETE = 5;
    public static final int MENU_ARTWORK = 6;

    private final Context context;
    private final int type;
    private final PopupMenu popup;
    private int position;
    private List<Song> songs;
    private SongEventListener listener;

    /** type: the list the song is in, as the artwork places (0 songs, 1 recent). */
    public TrackPopupMenu(Context context, int type, View anchor) {
        this.context = context;
        this.type = type;
        popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        menu.add(0, MENU_PLAY, 0, R.string.menu_play);
        menu.add(0, MENU_QUEUE, 0, R.string.menu_add_to_queue);
        menu.add(0, MENU_PLAYLIST, 0, R.string.menu_add_to_playlist);
        menu.add(0, MENU_INFO, 0, R.string.menu_info);
        menu.add(0, MENU_DELETE, 0, R.string.delete);
        // Unlike the artist, album and genre menu, every song menu has the artwork entry, whatever
        // type is.
        menu.add(0, MENU_ARTWORK, 0, R.string.artist_work);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onChosen(item.getItemId());
                return true;
            }
        });
    }

    /** The song at position of songs is the one the menu acts on. */
    public void setData(int position, List<Song> songs) {
        this.position = position;
        // The list is kept by reference, so changes made to it before a tap change which song
        // position points at.
        this.songs = songs;
    }

    public void setListener(SongEventListener listener) {
        this.listener = listener;
    }

    public void show() {
        popup.show();
    }

    private void onChosen(int menuId) {
        // For example, with three songs a position of 3 or -1 turns every choice into a no-op, and
        // so does a null list.
        if (songs == null || position < 0 || position >= songs.size()) {
            return;
        }
        final Song song = songs.get(position);
        if (menuId == MENU_PLAY) {
            PlayerController.play(context, song.id);
        } else if (menuId == MENU_DELETE) {
            // song is the final local taken at tap time, but position inside the callback is the
            // field read when the callback runs, so a later setData call changes the reported row.
            MusicDialogs.deleteSong(context, song.id, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSongMenuDone(MENU_DELETE, song.id, position, song.title);
                    }
                }
            });
        } else if (menuId == MENU_ARTWORK) {
            // The cast needs a LibraryActivity context. The search query joins title and artist
            // with a space; for example, title "Blue" and artist "Sky" give "Blue Sky".
            ActionUtils.showArtworkDialog((LibraryActivity) context, type, song.id, position, song.title + " " + song.artist);
        } else if (listener != null) {
            if (menuId == MENU_QUEUE) {
                listener.addToPlaylist(song.id);
            } else if (menuId == MENU_PLAYLIST) {
                listener.onSongAddedToPlaylist(song.id, position);
            } else if (menuId == MENU_INFO) {
                listener.onSongMenuAction(MENU_INFO, song.id, position, song.title);
            }
        }
    }
}
