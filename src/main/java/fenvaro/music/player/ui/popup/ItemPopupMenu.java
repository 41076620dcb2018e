/*
 * Every tap goes through onChosen, which reads the id, position and title last given to setItem,
 * so setItem has to be called before show. Play and queue load the item's songs with
 * ActionUtils.getSongs at the moment of the tap. The playlist and artwork choices pass the id on
 * and load nothing here.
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
import fenvaro.musiclibrary.music.listener.SongEventListener;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The menu of an artist, album or genre row (type as ActionUtils.getSongs): play its songs, add
 * them to the queue, or add them to a playlist (through listener.onSongAddedToPlaylist when a
 * listener is set); an artist or album (an artwork place, see ArtworkUtils) also has its artwork.
 */
public class ItemPopupMenu {

    private static final int MENU_PLAY = 1;
    private static final int MENU_QUEUE = 2;
    private static final int MENU_PLAYLIST = 3;
    private static final int MENU_ARTWORK = 4;

    private final Context context;
    private final int type;
    private final PopupMenu popup;
    private long id;
    private int position;
    private String title;
    private SongEventListener listener;

    public ItemPopupMenu(Context context, int type, View anchor) {
        this.context = context;
        this.type = type;
        popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        menu.add(0, MENU_PLAY, 0, R.string.menu_play);
        menu.add(0, MENU_QUEUE, 0, R.string.menu_add_to_queue);
        menu.add(0, MENU_PLAYLIST, 0, R.string.menu_add_to_playlist);
        // Genres get no artwork entry, so MENU_ARTWORK can only be chosen for artists and albums.
        if (type != ActionUtils.TYPE_GENRE) {
            menu.add(0, MENU_ARTWORK, 0, R.string.artist_work);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onChosen(item.getItemId());
                // Returning true marks every tap as handled by this menu.
                return true;
            }
        });
    }

    /** The item's id, its row and its name. */
    public void setItem(long id, int position, String title) {
        this.id = id;
        this.position = position;
        this.title = title;
    }

    public void setListener(SongEventListener listener) {
        this.listener = listener;
    }

    public void show() {
        popup.show();
    }

    private void onChosen(int menuId) {
        if (menuId == MENU_PLAYLIST) {
            if (listener != null) {
                listener.onSongAddedToPlaylist(id, position);
            } else {
                // Without a listener, ActionUtils opens the add-to-playlist dialog, but only when
                // the context is a FragmentActivity; with any other context the tap does nothing.
                ActionUtils.handleItemAction(context, id, position, type);
            }
            return;
        }
        if (menuId == MENU_ARTWORK) {
            // The cast needs the menu to be built with a LibraryActivity context; any other
            // context throws ClassCastException here.
            ActionUtils.showArtworkDialog((LibraryActivity) context, type, id, position, title);
            return;
        }
        // Only MENU_PLAY and MENU_QUEUE get this far. The songs load on the calling thread, and
        // for a song type whose id is not found the list is empty.
        List<Song> songs = ActionUtils.getSongs(context, type, id);
        if (menuId == MENU_PLAY) {
            PlayerController.playSongs(songs);
        } else {
            PlayerController.addToPlaylist(context, songs);
        }
    }
}
