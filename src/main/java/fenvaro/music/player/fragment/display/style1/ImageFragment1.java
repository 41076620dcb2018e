/*
 * Builds the artwork screen for the first display style by inflating fragment_image_1, passing the
 * view to the inherited initialize, and returning it as the fragment's view.
 */
package fenvaro.music.player.fragment.display.style1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.player.fragment.display.ArtworkFragment;
import musicplayer.equalizer.bassbooster.theme.R;

public class ImageFragment1 extends ArtworkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout root's own layout_* attributes are not applied here; the
        // framework attaches the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_image_1, null, false);
        findViews(view);
        initialize(view);
        registerReceiver2();
        prepare();
        return view;
    }

    private void findViews(View view) {

    }

    private void registerReceiver2() {

    }

    private void prepare() {

    }

    @Override
    protected void refresh() {

    }

}
