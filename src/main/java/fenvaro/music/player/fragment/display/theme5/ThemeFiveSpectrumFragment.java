/*
 * Inflates the theme 5 visualizer layout and hands it to the inherited initialize, leaving refresh
 * empty.
 */
package fenvaro.music.player.fragment.display.theme5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.player.fragment.display.SpectrumFragment;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * Spectrum page of display theme 5. The shared spectrum setup is done in
 * SpectrumFragment.initialize.
 */
public class ThemeFiveSpectrumFragment extends SpectrumFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout params are applied to the root.
        View view = inflater.inflate(R.layout.fragment_visualizer_5, null, false);
        initialize(view);
        return view;
    }

    /**
     * Left empty, so refresh calls do nothing on this page.
     */
    @Override
    protected void refresh() {

    }
}
