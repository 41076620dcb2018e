package fenvaro.music.player.fragment.display.theme5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.player.fragment.display.ArtworkFragment;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * Artwork page of display theme 5. It supplies only its own layout and hands the shared setup to
 * ArtworkFragment.initialize.
 */
public class ThemeFiveArtworkFragment extends ArtworkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_5, null, false);
        initialize(view);
        return view;
    }

    @Override
    protected void refresh() {

    }
}
