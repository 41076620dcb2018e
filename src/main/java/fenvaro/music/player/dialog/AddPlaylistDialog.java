/*
 * Puts song ids and a title into the fragment arguments, which outlive fragment re-creation, and
 * builds the dialog from them through PlaylistUtils.createAddToPlaylistDialog when it is shown.
 */
package fenvaro.music.player.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.utils.PlaylistUtils;

/**
 * Asks which playlist songs go to (a new one or an existing one) and adds them there.
 */
public class AddPlaylistDialog extends DialogFragment {

    private static final String ARG_IDS = "ids";
    private static final String ARG_TITLE = "title";

    public static AddPlaylistDialog newInstance(Song song) {
        // A null song gives an empty id array and a null title instead of failing.
        return newInstance(song == null ? new long[0] : new long[]{song.id}, song == null ? null : song.title);
    }

    public static AddPlaylistDialog newInstance(long[] ids, String title) {
        AddPlaylistDialog dialog = new AddPlaylistDialog();
        Bundle args = new Bundle();
        args.putLongArray(ARG_IDS, ids);
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads back the title and ids that newInstance stored; the last argument is passed as
        // null.
        return PlaylistUtils.createAddToPlaylistDialog(requireActivity(), getArguments().getString(ARG_TITLE),
                getArguments().getLongArray(ARG_IDS), null);
    }
}
