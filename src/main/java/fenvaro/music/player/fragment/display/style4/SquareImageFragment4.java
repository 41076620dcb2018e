/*
 * Builds the artwork screen for the fourth display style and keeps a SquareMusicImageView in step
 * with the fragment lifecycle. After the inherited initialize, refresh, onHiddenChanged, onResume
 * and onPause each forward to artworkView as refresh, updateState, resume and pause. The three
 * lifecycle callbacks call super before forwarding. Each forward does nothing unless artworkView
 * is a SquareMusicImageView. onDestroyView hands artworkView to ImageLoader.release.
 */
package fenvaro.music.player.fragment.display.style4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.player.fragment.display.ArtworkFragment;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.visualizer.SquareMusicImageView;
import musicplayer.equalizer.bassbooster.theme.R;

public class SquareImageFragment4 extends ArtworkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_4, null, false);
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
        refreshArtwork();
    }


    private void refreshArtwork() {
        // Any other artwork view type, or none at all, turns this into a no-op, so the layout may
        // use a plain view.
        if (artworkView != null && artworkView instanceof SquareMusicImageView) {
            ((SquareMusicImageView) artworkView).refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // updateState takes no argument, so the hidden flag reaches only super; the view must work
        // out its state on its own.
        updateArtworkState();
    }

    private void updateArtworkState() {
        if (artworkView != null && artworkView instanceof SquareMusicImageView) {
            ((SquareMusicImageView) artworkView).updateState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeArtwork();
    }

    /**
     * This call pairs with pauseArtwork in onPause, so a view paused when the fragment leaves the
     * foreground starts again when it returns.
     */
    private void resumeArtwork() {
        if (artworkView != null && artworkView instanceof SquareMusicImageView) {
            ((SquareMusicImageView) artworkView).resume();
        }
    }

    private void pauseArtwork() {
        if (artworkView != null && artworkView instanceof SquareMusicImageView) {
            ((SquareMusicImageView) artworkView).pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseArtwork();
    }

    @Override
    public void onDestroyView() {
        // Unlike the other forwards, this call passes artworkView with no type or null check.
        super.onDestroyView();
        // Runs after the base teardown, handing the artwork view to ImageLoader.release.
        ImageLoader.release(artworkView);
    }
}
