package fenvaro.music.player.playback;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.widget.MusicWidgetProvider;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The service the player runs in while the app's screens are bound to it; the audio engine is
 * freed when it ends. Meanwhile it shows the player's song in a notification and keeps the home
 * widgets up to date: a new song refreshes both, notify_notification the notification and
 * update_widget the widgets, and leaving the app (WAKEUP.EXIT) removes the notification.
 */
public class PlaybackService extends Service {

    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;
    private static final String ACTION_EXIT = "musicplayer.equalizer.bassbooster.theme.WAKEUP.EXIT";
    private static final String NOTIFY_NOTIFICATION = "musicplayer.equalizer.bassbooster.theme.notify_notification";
    private static final String UPDATE_WIDGET = "musicplayer.equalizer.bassbooster.theme.update_widget";

    private final IBinder binder = new Binder();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_EXIT.equals(action)) {
                notificationManager().cancel(NOTIFICATION_ID);
                return;
            }
            // the senders send notify_notification and update_widget together: each refreshes its own
            if (!UPDATE_WIDGET.equals(action)) {
                showNotification();
            }
            if (!NOTIFY_NOTIFICATION.equals(action)) {
                MusicWidgetProvider.updateAll(context);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        IntentFilter filter = new IntentFilter(AppActions.ACTION_STATE_CHANGED);
        filter.addAction(NOTIFY_NOTIFICATION);
        filter.addAction(UPDATE_WIDGET);
        filter.addAction(ACTION_EXIT);
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter);
        showNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The player's song, its title and artist; tapping it opens the main screen. None without a song. */
    private void showNotification() {
        Song song = PlayerController.getCurrentSong();
        if (song == null) {
            notificationManager().cancel(NOTIFICATION_ID);
            return;
        }
        notificationManager().notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.home_button17_play_selector)
                .setContentTitle(song.title)
                .setContentText(song.artist)
                .setContentIntent(MusicWidgetProvider.openMainScreen(this))
                .build());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        notificationManager().cancel(NOTIFICATION_ID);
        PlayerController.release();
        super.onDestroy();
    }
}
