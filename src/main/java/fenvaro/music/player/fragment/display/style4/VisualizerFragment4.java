/*
 * Builds the spectrum screen for the fourth display style by pairing a MusicImageView background
 * with the inherited spectrumView. onCreateView finds the background, runs the inherited
 * initialize, registers this fragment as spectrumView's size listener, and waits for the first
 * layout pass. After that first layout, and on every size change spectrumView reports, the
 * background's current width goes to spectrumView.setSkin9BgWidth. Lifecycle callbacks drive both
 * views together: refresh and onResume start spectrumView, onPause stops it, and onHiddenChanged
 * syncs it with PlayerController.isPlaying.
 */
package fenvaro.music.player.fragment.display.style4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import fenvaro.music.player.fragment.display.SpectrumFragment;
import fenvaro.music.player.listener.SizeChangeListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.visualizer.MusicImageView;
import musicplayer.equalizer.bassbooster.theme.R;

public class VisualizerFragment4 extends SpectrumFragment implements SizeChangeListener {
    /**
     * Every use is null-checked except the ImageLoader.release call, so a layout without
     * iv_visualizer_bg simply skips the background steps.
     */
    private MusicImageView visualizerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visualizer_4, null, false);
        findViews(view);
        initialize(view);
        initData();
        // This runs after initialize(view) because it reads the inherited spectrumView; if that
        // field is still null, only the layout listener is added.
        attachVisualizer();
        return view;
    }

    private void findViews(View view) {
        // iv_visualizer_bg in fragment_visualizer_4 must be a MusicImageView.
        visualizerView = view.findViewById(R.id.iv_visualizer_bg);
    }

    @Override
    protected void refresh() {
        refreshVisualizer();
    }


    private void refreshVisualizer() {
        if (visualizerView != null) {
            visualizerView.refresh();
        }
        if (spectrumView != null) {
            spectrumView.start();
        }
    }

    @Override
    public void onSizeChanged() {
        applyBackgroundWidth();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisualizerState();
    }

    private void updateVisualizerState() {
        if (visualizerView != null) {
            visualizerView.updateState();
        }
        if (spectrumView != null) {
            // The flag comes from PlayerController.isPlaying() at the moment of the change, not
            // from hidden, so the spectrum follows the playback state whichever way visibility
            // changed.
            spectrumView.setSkin9Running(PlayerController.isPlaying());
        }
    }

    // Wait for the first layout so the background width is known
    private void prepare() {
        if (visualizerView != null) {
            visualizerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the width is applied once
                    // this way; later changes arrive through onSizeChanged.
                    visualizerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    applyBackgroundWidth();
                }
            });
        }
    }

    private void applyBackgroundWidth() {
        if (visualizerView != null) {
            // getWidth returns 0 before the view has been laid out, which is why prepare waits for
            // the global layout pass before calling this.
            int width = visualizerView.getWidth();
            if (spectrumView != null) {
                spectrumView.setSkin9BgWidth(width);
            }
        }
    }

    private void attachVisualizer() {
        if (spectrumView != null) {
            // With this fragment registered, its onSizeChanged runs on each size change that
            // spectrumView reports and reapplies the background width.
            spectrumView.setSizeChangeListener(this);
        }
        prepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeVisualizer();
    }

    private void resumeVisualizer() {
        if (visualizerView != null) {
            visualizerView.resume();
        }
        if (spectrumView != null) {
            // spectrumView.start is also called from refresh, so the spectrum is restarted both on
            // resume and on every refresh.
            spectrumView.start();
        }
    }


    private void stopVisualizer() {
        if (visualizerView != null) {
            visualizerView.pause();
        }
        if (spectrumView != null) {
            spectrumView.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // super runs first, and then both the background and the spectrum are stopped while the
        // fragment is not in the foreground.
        stopVisualizer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown, handing the background view to ImageLoader.release.
        ImageLoader.release(visualizerView);
    }

    private void initData() {

    }
}
