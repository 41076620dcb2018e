package fenvaro.music.player.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import fenvaro.music.player.control.PlaybackEvents;
import fenvaro.music.player.listener.PlaybackListenerAdapter;
import fenvaro.music.player.playback.PlaybackService;

/**
 * A screen bound to the PlaybackService while it lives. It hands the player's start, pause and
 * stop to onPlayStateChanged, and calls onActivityExit when the screen finishes for good.
 * The other hooks are there for a screen to override.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private boolean bound;

    /** Hands the connection on to the screen while it is not finishing. */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!isFinishing()) {
                BaseActivity.this.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final PlaybackListenerAdapter playStateRelay = new PlaybackListenerAdapter() {
        @Override
        public void onStarted() {
            onPlayStateChanged(true);
        }

        @Override
        public void onPaused() {
            onPlayStateChanged(false);
        }

        @Override
        public void onStopped() {
            onPlayStateChanged(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlaybackEvents.getInstance().addListener(playStateRelay);
        bound = bindService(new Intent(this, PlaybackService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** The PlaybackService is bound: the screen builds its player views here. */
    public void onServiceConnected(ComponentName className, IBinder service) {
    }

    public void onPlayStateChanged(boolean playing) {
    }

    public void onAlbumReset() {
    }

    public void onRefreshRequested() {
    }

    public void onSongSelected(int position) {
    }

    public void onPlaylistChanged() {
    }

    public void onPageReset() {
    }

    /** The screen finishes (not a recreation): the app is left. */
    protected void onActivityExit() {
    }

    @Override
    protected void onDestroy() {
        PlaybackEvents.getInstance().removeListener(playStateRelay);
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        if (isFinishing()) {
            onActivityExit();
        }
        super.onDestroy();
    }
}
