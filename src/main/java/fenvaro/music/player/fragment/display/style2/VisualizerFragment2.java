/*
 * Builds the spectrum screen for the second display style around a background image. onCreateView
 * inflates fragment_visualizer_2, keeps its iv_visualizer_bg ImageView in bgView, and runs the
 * inherited initialize. onDestroyView first lets the base class tear down, then clears every image
 * on that view and drops the reference.
 */
package fenvaro.music.player.fragment.display.style2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fenvaro.music.player.fragment.display.SpectrumFragment;
import musicplayer.equalizer.bassbooster.theme.R;

public class VisualizerFragment2 extends SpectrumFragment {

    /**
     * Set in findViews and reset to null in onDestroyView, so it holds a value only while the
     * fragment's view exists.
     */
    private ImageView bgView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visualizer_2, null, false);
        findViews(view);
        initialize(view);
        initHandler();
        return view;
    }

    private void findViews(View view) {
        bgView = view.findViewById(R.id.iv_visualizer_bg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release the background image before dropping the view
        if (bgView != null) {
            bgView.setImageDrawable(null);
            bgView.setImageBitmap(null);
            // The background drawable is cleared as well as the image content, so neither one
            // stays reachable through this view.
            bgView.setBackground(null);
            bgView = null;
        }
        System.gc();
    }

    private void initHandler() {

    }

    @Override
    protected void refresh() {

    }
}
