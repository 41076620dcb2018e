package fenvaro.music.player.fragment.display.theme5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.player.fragment.display.LyricFragment;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * Lyric page of display theme 5. It differs from style 1 only in its layout; LyricFragment keeps
 * its lrc button hidden under this theme.
 */
public class ThemeFiveLyricFragment extends LyricFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyric_5, null, false);
        initialize(view);
        return view;
    }
}
