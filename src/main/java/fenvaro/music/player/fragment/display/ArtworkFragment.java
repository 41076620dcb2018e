/*
 * Base class for the theme-specific artwork pages, which show the current song's artwork and
 * reload it when something changes. A subclass calls initialize with its inflated view. That finds
 * the image, loads it, attaches the tap handler, joins the playback listeners and registers a
 * broadcast receiver. onDestroyView undoes the listener, view and receiver setup. usingDefaultArt
 * is set by the image loader's callback and decides whether a tap sends an artwork request. The
 * refresh broadcast reaches the subclass through refresh after 500 ms.
 */
package fenvaro.music.player.fragment.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import net.fenvaro.android.xmlparser.utils.ScreenUtils;

import fenvaro.music.player.listener.DefaultArtCallback;
import fenvaro.music.player.listener.PlayerControlListener;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.ImageLoader;
import musicplayer.equalizer.bassbooster.theme.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Artwork Fragment Generic Class
 */

public abstract class ArtworkFragment extends Fragment implements PlayerControlListener {
    protected ImageView artworkView;
    /**
     * The list returned by the playback control's addListener. Removing this fragment from it in
     * onDestroyView is how the fragment stops getting callbacks. It stays null when no playback
     * control existed at setup.
     */
    private List<PlayerControlListener> listeners;
    /**
     * True when the last load ended on default art, as reported by DefaultArtCallback; while it is
     * true, taps send no artwork request.
     */
    private boolean usingDefaultArt = false;
    private ArtworkReceiver receiver;

    /**
     * findViews must set artworkView before refreshArtwork loads into it and before setupListeners
     * attaches the click handler to it.
     */
    protected void initialize(View view) {
        findViews(view);
        prepare();
        refreshArtwork();
        setupListeners();
        registerArtworkReceiver();
    }

    private void registerArtworkReceiver() {
        // With no attached activity nothing is registered and receiver stays null, so
        // onDestroyView skips unregistering it.
        if (getActivity() == null) return;
        receiver = new ArtworkReceiver();
        IntentFilter filter = new IntentFilter();
        // The artwork-update action reloads, the clean-list action shows the placeholder drawable,
        // and the refresh action calls the subclass after a delay.
        filter.addAction("musicplayer.equalizer.bassbooster.theme.artwork_update_page");
        filter.addAction("musicplayer.equalizer.bassbooster.theme.clean_list");
        filter.addAction(AppActions.ACTION_REFRESH);
        getActivity().registerReceiver(receiver, filter);
    }

    private void findViews(View view) {
        artworkView = view.findViewById(R.id.iv_image_1);
    }

    private void refreshArtwork() {
        loadArtwork();
    }

    private void setupListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_image_1) {
                    requestArtwork();
                }
            }
        };
        artworkView.setOnClickListener(onClickListener);
        registerListener();
    }

    private void requestArtwork() {
        // A tap broadcasts the artwork request only when real artwork is shown and an activity
        // exists; with default art the tap does nothing.
        if (!usingDefaultArt && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.call_artwork"));
        }
    }

    private void loadArtwork() {
        // With no current song nothing is loaded, and the view keeps whatever it showed before.
        if (PlayerController.getCurrentSong() != null) {

            // Loads the URI built from 0, the current song id and the playback position, with the
            // skinned album background as placeholder, sized 100dp by 100dp converted to pixels
            // for this screen. The callback records whether default art ended up shown.
            ImageLoader.loadInto(ActionUtils.getArtworkUri(0,
                    PlayerController.getCurrentSong().id, PlayerController.getCurrentPosition()),
                    SkinCompatResources.getDrawable(getActivity(), R.drawable.home_intermediate2_album_bg),
                    artworkView, ScreenUtils.dp2px(getActivity(), 100), ScreenUtils.dp2px(getActivity(), 100), new DefaultArtCallback() {
                        @Override
                        public void onDefaultArt(boolean isDefault) {
                            usingDefaultArt = isDefault;
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback callbacks are detached first, so none of them can start a load while the
        // view is being cleared. The drawable, bitmap and background are all dropped before the
        // reference is released.
        unregisterListener();
        if (artworkView != null) {
            artworkView.setImageDrawable(null);
            artworkView.setImageBitmap(null);
            artworkView.setBackground(null);
            artworkView = null;
        }
        // receiver is non-null only if registration happened, so this unregisters exactly once.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void registerListener() {
        if (PlayerController.getPlaybackControl() != null) {
            listeners = PlayerController.getPlaybackControl().addListener(this);
        }
    }

    /**
     * Any exception from the removal is swallowed, so the rest of view teardown still runs.
     */
    private void unregisterListener() {
        try {
            if (listeners != null) {
                listeners.remove(this);
            }
        } catch (Exception ignored) {

        }
    }

    private void prepare() {

    }

    /**
     * Subclass hook, run 500 ms after the refresh broadcast arrives.
     */
    protected abstract void refresh();

    @Override
    public void onPlay() {
        loadArtwork();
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
        // A mute change reloads the artwork, as does play, which every song start sends.
        loadArtwork();
    }

    @Override
    public void onStopped() {

    }

    private class ArtworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and actions are ignored rather than matched.
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals("musicplayer.equalizer.bassbooster.theme.artwork_update_page")) {
                loadArtwork();
            } else if (action.equals("musicplayer.equalizer.bassbooster.theme.clean_list")) {
                // artworkView is null once onDestroyView has run.
                if (artworkView != null) {
                    Drawable drawable = SkinCompatResources.getDrawable(getActivity(), R.drawable.home_intermediate2_album_bg);
                    artworkView.setImageDrawable(drawable);
                }
            } else if (action.equals(AppActions.ACTION_REFRESH)) {
                // The Handler binds to the thread running onReceive, which is the main thread for
                // a receiver registered without a handler, so refresh runs there 500 ms later.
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
