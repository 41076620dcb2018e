/*
 * Base class for the theme-specific spectrum pages. initialize finds the SpectrumView, binds it to
 * a new Handler through VisualizerHelper, joins the playback listeners and registers for the
 * refresh broadcast. That broadcast calls the subclass's refresh after 500 ms. None of the
 * playback callbacks act, and the listener registration is only undone at teardown. onDestroyView
 * frees BASS recording, leaves the listener list, drops pending handler work, releases the view
 * and unregisters the receiver.
 */
package fenvaro.music.player.fragment.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.un4seen.bass.BASS;

import fenvaro.music.player.listener.PlayerControlListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.visualizer.SpectrumView;
import fenvaro.music.player.visualizer.VisualizerHelper;
import musicplayer.equalizer.bassbooster.theme.R;

import java.util.List;

/**
 * Spectrum Fragment Generic Class
 */

public abstract class SpectrumFragment extends Fragment implements PlayerControlListener {
    protected SpectrumView spectrumView;
    /**
     * Created on the thread that calls initialize and given to VisualizerHelper. onDestroyView
     * removes all pending work from it, so nothing queued on it runs after teardown.
     */
    private Handler handler;
    private SpectrumReceiver receiver;
    private List<PlayerControlListener> listeners;

    /**
     * findViews must run before initHandler, since binding hands spectrumView to VisualizerHelper.
     */
    protected void initialize(View view) {
        findViews(view);
        initHandler();
        prepare();
        startVisualizer();
        registerSpectrumReceiver();
    }

    private void findViews(View view) {
        spectrumView = view.findViewById(R.id.visualizerView);
    }

    private void initHandler() {
        handler = new Handler();
        attachVisualizer();
    }

    private void registerSpectrumReceiver() {
        if (getActivity() == null) return;
        receiver = new SpectrumReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppActions.ACTION_REFRESH);
        getActivity().registerReceiver(receiver, filter);

    }

    private void attachVisualizer() {
        VisualizerHelper.bind(handler, spectrumView);
    }

    private void startVisualizer() {
        registerListener();
    }

    private void registerListener() {
        if (PlayerController.getPlaybackControl() != null) {
            listeners = PlayerController.getPlaybackControl().addListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases BASS recording resources when the page's view goes away, before the handler and
        // view are cleared.
        BASS.BASS_RecordFree();
        if (listeners != null) {
            listeners.remove(this);
        }
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, not only
            // those of one runnable.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (spectrumView != null) {
            spectrumView.release();
            spectrumView = null;
        }
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        System.gc();

    }

    private void prepare() {

    }

    /**
     * Subclass hook, run 500 ms after the refresh broadcast arrives.
     */
    protected abstract void refresh();

    @Override
    public void onPlay() {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onPrevious() {

    }

    @Override
    public void onMuteChanged(boolean mute) {

    }

    @Override
    public void onStopped() {

    }

    private class SpectrumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(AppActions.ACTION_REFRESH)) {
                // The Handler binds to the thread running onReceive, which is the main thread for
                // a receiver registered without a handler, so refresh runs there after the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 500);

            }
        }
    }

}
