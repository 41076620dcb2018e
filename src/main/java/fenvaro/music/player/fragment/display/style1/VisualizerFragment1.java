/*
 * Builds the spectrum screen for the first display style: it inflates fragment_visualizer_1,
 * passes it to the inherited initialize, then runs the handler and receiver steps in that order
 * before returning the view.
 */
package fenvaro.music.player.fragment.display.style1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.player.fragment.display.SpectrumFragment;
import musicplayer.equalizer.bassbooster.theme.R;

public class VisualizerFragment1 extends SpectrumFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view to the container
        // later.
        View view = inflater.inflate(R.layout.fragment_visualizer_1, null, false);
        findViews(view);
        initialize(view);
        initHandler();
        registerReceiver4();
        return view;
    }

    private void initHandler() {

    }

    private void findViews(View view) {

    }

    private void registerReceiver4() {

    }

    @Override
    protected void refresh() {

    }

}
