/*
 * Builds the lyric screen for the second display style: it inflates fragment_lyric_2, lets the
 * inherited initialize set up the view, and then runs the controller and style steps before
 * returning it.
 */
package fenvaro.music.player.fragment.display.style2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.player.fragment.display.LyricFragment;
import musicplayer.equalizer.bassbooster.theme.R;

public class LyricFragment2 extends LyricFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is given at inflation, so the framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_lyric_2, null, false);
        findViews(view);
        initialize(view);
        createController();
        setupLyricStyle();
        return view;
    }

    private void findViews(View view) {

    }

    private void createController() {

    }

    private void setupLyricStyle() {

    }
}
