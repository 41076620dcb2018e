/*
 * Builds the spectrum screen for the third display style: it inflates fragment_visualizer_3,
 * passes it to the inherited initialize, then runs the handler and receiver steps before returning
 * the view.
 */
package fenvaro.music.player.fragment.display.style3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.player.fragment.display.SpectrumFragment;
import musicplayer.equalizer.bassbooster.theme.R;

public class VisualizerFragment3 extends SpectrumFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view to the container
        // later.
        View view = inflater.inflate(R.layout.fragment_visualizer_3, null, false);
        findViews(view);
        initialize(view);
        initHandler();
        registerReceiver4();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Teardown here is only the base class's own; this style keeps no view references of its
        // own to release.
        super.onDestroyView();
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
