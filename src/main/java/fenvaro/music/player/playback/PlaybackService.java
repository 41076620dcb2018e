package fenvaro.music.player.playback;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service the player runs in while the app's screens are bound to it; the audio engine is
 * freed when it ends.
 */
public class PlaybackService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        PlayerController.release();
        super.onDestroy();
    }
}
