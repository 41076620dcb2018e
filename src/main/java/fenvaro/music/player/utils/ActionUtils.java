package fenvaro.music.player.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenvaro.music.player.activity.ArtworkSearchActivity;
import fenvaro.music.player.activity.LibraryActivity;
import fenvaro.music.player.dialog.AddPlaylistDialog;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.callback.SongUpdateListener;
import fenvaro.musiclibrary.music.dialog.ArtworkDialog;
import fenvaro.musiclibrary.music.dialog.MusicDialogs;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.SortSettings;
import musicplayer.equalizer.bassbooster.theme.R;
import skin.support.content.res.SkinCompatResources;

/**
 * Actions on songs that the screens share.
 */
public class ActionUtils {

    /**
     * The artwork of a song in a place (see ArtworkUtils): the image the user chose for it there,
     * else the song's album art in the MediaStore. position, the song's index in that place's
     * list, does not change the source.
     */
    public static Uri getArtworkUri(int type, long songId, int position) {
        Uri chosen = chosenArtwork(type, songId, new EqSettings(AppUtils.getAppContext()));
        return chosen != null ? chosen : Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
    }

    /**
     * The artwork of a song for the view at where (0 the options panel's header): the image the
     * user chose for it there, else its album's art in the MediaStore.
     */
    public static Uri loadArtwork(int where, long songId, long albumId, EqSettings settings) {
        Uri chosen = chosenArtwork(where, songId, settings);
        return chosen != null ? chosen
                : ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /** The image the user chose for the song in a place, null without one or once its file is gone. */
    private static Uri chosenArtwork(int type, long songId, EqSettings settings) {
        String path = settings.getArtworkPath(ArtworkUtils.getPreferenceKey(type), songId);
        return path != null && new File(path).isFile() ? Uri.fromFile(new File(path)) : null;
    }

    /**
     * Copies the player's live EQ into the settings: the gains (thousandths of a dB) of as many
     * bands as the system equalizer has.
     *
     * @param where the screen that asks: 0 the main screen
     */
    public static void syncEqualizer(int where, Equalizer.Settings properties, float[] gains, EqSettings settings) {
        for (int i = 0; i < properties.numBands && i < gains.length; i++) {
            settings.setBand(i, gains[i]);
        }
    }

    /** The kinds of item a library menu acts on: 0 and 1 a song, 2 an artist, 3 an album, 4 a genre. */
    public static final int TYPE_ARTIST = 2;
    public static final int TYPE_ALBUM = 3;
    public static final int TYPE_GENRE = 4;

    /** The music of the item with this id and type (a song alone for a song). */
    public static List<Song> getSongs(Context context, int type, long id) {
        if (type == TYPE_ARTIST) {
            return SongLoader.loadSongs(context, MediaStore.Audio.Media.ARTIST_ID, id, SortSettings.getInstance(context).getTrackSort());
        } else if (type == TYPE_ALBUM) {
            return SongLoader.loadSongs(context, MediaStore.Audio.Media.ALBUM_ID, id, SortSettings.getInstance(context).getAlbumTrackSort());
        } else if (type == TYPE_GENRE) {
            return SongLoader.loadSongs(context, MediaStore.Audio.Media.GENRE_ID, id, SortSettings.getInstance(context).getTrackListSort());
        }
        Song song = SongLoader.getSong(context, id);
        return song == null ? new ArrayList<Song>() : Collections.singletonList(song);
    }

    /** Asks which playlist the songs of the item (see getSongs) go to. */
    public static void handleItemAction(Context context, long id, int position, int type) {
        if (context instanceof FragmentActivity) {
            long[] ids = PlayerController.getSongIds(getSongs(context, type, id));
            AddPlaylistDialog.newInstance(ids, context.getString(R.string.menu_add_to_playlist))
                    .show(((FragmentActivity) context).getSupportFragmentManager(), "ADD_PLAYLIST");
        }
    }

    /**
     * Shows the details of the song with this id, titled title; an edit from there updates the
     * player and reloads the song lists.
     */
    public static void handleMenuAction(final Context context, int menuId, long id, int position, String title) {
        Song song = SongLoader.getSong(context, id);
        if (song == null) {
            return;
        }
        MusicDialogs.showSongInfo(context, id, title, song.artist, song.album, song.path, song.genre,
                AppUtils.getColor(R.color.color_bbb), AppUtils.getColor(R.color.colorAccent), false, new SongUpdateListener() {
                    @Override
                    public void onSongUpdated(Song song) {
                        PlayerController.updateSong(context, song);
                        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.android.intent.action.ui.recent.fragment.action"));
                    }
                });
    }

    /** Takes the rows of the song with this id out of the adapter (after the song was deleted). */
    public static void handleAdapterAction(BaseQuickAdapter adapter, int menuId, long id) {
        if (adapter == null) {
            return;
        }
        List<?> data = adapter.getData();
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i) instanceof Song && ((Song) data.get(i)).id == id) {
                data.remove(i);
                adapter.notifyItemRemoved(i + adapter.getHeaderLayoutCount());
            }
        }
    }

    /*
     * The artwork dialog's three choices for a song's artwork in a place (see ArtworkUtils). The
     * picked image returns to the activity as request 1020; the search as request 1021.
     */
    public static void pickImage(Activity activity, long songId, int position, int type) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startForResult(activity, intent, 1020);
    }

    /** Searches the artwork on the app's image search page; its answer carries artwork_url and the other extras. */
    public static void searchOnline(Activity activity, int type, long songId, int position, String query) {
        Intent intent = new Intent(activity, ArtworkSearchActivity.class)
                .putExtra(SearchManager.QUERY, query)
                .putExtra("artwork_type", type)
                .putExtra("artwork_id", songId)
                .putExtra("artwork_position", position);
        startForResult(activity, intent, 1021);
    }

    /** Shows the artwork dialog (pick an image, search online, restore the default) in the skin's colours. */
    public static ArtworkDialog showArtworkDialog(Activity activity) {
        ArtworkDialog dialog = new ArtworkDialog(activity,
                activity.getString(R.string.button1),
                activity.getString(R.string.button2),
                activity.getString(R.string.button3),
                activity.getString(R.string.artist_work),
                activity.getString(R.string.artist_work_tip),
                SkinCompatResources.getColor(activity, R.color.colorAccent),
                AppUtils.getColor(R.color.white),
                activity.getResources().getColor(R.color.color_bbb), false, true);
        // The window feature must be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        return dialog;
    }

    /**
     * The artwork dialog of a library item (a song, artist or album) in a place (see ArtworkUtils):
     * picking an image or searching query online first tells the library screen the item, so the
     * answer redraws its row at position; restoring the default redraws it too.
     */
    public static void showArtworkDialog(final LibraryActivity activity, final int type, final long id,
                                         final int position, final String query) {
        final ArtworkDialog dialog = showArtworkDialog(activity);
        dialog.setOnOptionListener(new ArtworkDialog.OnOptionListener() {
            @Override
            public void onPickImage() {
                activity.setArtworkTarget(type, id, position);
                pickImage(activity, id, position, type);
                dialog.dismiss();
            }

            @Override
            public void onSearchOnline() {
                activity.setArtworkTarget(type, id, position);
                searchOnline(activity, type, id, position, query);
                dialog.dismiss();
            }

            @Override
            public void onRestoreDefault() {
                restoreDefault(activity, type, id);
                activity.sendBroadcast(new Intent(ArtworkUtils.getUpdateAction(type)).putExtra("artwork_position", position));
                dialog.dismiss();
            }
        });
    }

    /** Forgets the chosen artwork, so the song shows its album art again. */
    public static void restoreDefault(Context context, int type, long songId) {
        Context app = AppUtils.getAppContext();
        new EqSettings(app).saveArtworkPath(ArtworkUtils.getPreferenceKey(type), songId, null);
        app.sendBroadcast(new Intent(ArtworkUtils.getUpdateAction(type)));
        app.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.artwork_update_page"));
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, R.string.error);
        }
    }
}
