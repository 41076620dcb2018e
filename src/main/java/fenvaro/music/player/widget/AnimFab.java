package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.fragment.library.SongFragment;
import fenvaro.music.player.listener.ShuffleCallback;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The shuffle button of the library: it plays the songs of the detail page shown in the
 * fragment container, or else all songs, shuffled, then tells the shuffle callback. It hides at
 * position 2: the artists page, and while songs are being selected.
 */
public class AnimFab extends FloatingActionButton {

    /** The position of the artists page, which the library also gives while songs are selected. */
    private static final int POSITION_SELECTING = 2;

    private FragmentManager fragmentManager;
    private ShuffleCallback callback;

    public AnimFab(Context context) {
        this(context, null);
    }

    public AnimFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffle();
            }
        });
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setShaffleCallBack(ShuffleCallback callback) {
        this.callback = callback;
    }

    public void setCurrentPosition(int position) {
        setVisibility(position == POSITION_SELECTING ? GONE : VISIBLE);
    }

    private void shuffle() {
        List<Song> songs = null;
        Fragment detail = fragmentManager == null ? null : fragmentManager.findFragmentById(R.id.fragment);
        if (detail instanceof SongFragment) {
            songs = ((SongFragment) detail).songs;
        }
        if (songs == null || songs.isEmpty()) {
            songs = SongLoader.loadSongs(getContext(), BaseApplication.durationFilter);
        }
        if (songs.isEmpty()) {
            return;
        }
        PlayerController.setPlayMode(PlayerController.PLAY_MODE_SHUFFLE, null, 0);
        PlayerController.playAt(new Random().nextInt(songs.size()), new ArrayList<>(songs));
        if (callback != null) {
            callback.onPlayDismissed();
        }
    }
}
