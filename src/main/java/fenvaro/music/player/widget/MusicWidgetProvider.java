package fenvaro.music.player.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import net.fenvaro.android.xmlparser.utils.ScreenUtils;

import fenvaro.music.player.activity.MainActivity;
import fenvaro.music.player.playback.PlayerController;
import fenvaro.music.player.utils.ActionUtils;
import fenvaro.music.player.utils.EqSettings;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.musiclibrary.music.model.Song;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The home-screen widget: the player's song, its title, artist and artwork (the image chosen for
 * it on the main screen, else its album's art); tapping it opens the main screen. The system's
 * update and, through PlaybackService, update_widget refresh every placed widget.
 */
public class MusicWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    public static void updateAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, MusicWidgetProvider.class)), buildViews(context));
    }

    /** The widget's views as they stand now; the default title and artist without a song. */
    public static RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_music);
        Song song = PlayerController.getCurrentSong();
        views.setTextViewText(R.id.widget_title, song == null ? context.getString(R.string.defualt_song_title) : song.title);
        views.setTextViewText(R.id.widget_artist, song == null ? context.getString(R.string.defualt_song_artist) : song.artist);
        int size = ScreenUtils.dp2px(context, 64);
        Bitmap artwork = song == null ? null
                : ImageLoader.decode(context, ActionUtils.loadArtwork(0, song.id, song.albumId, EqSettings.getInstance(context)), size, size);
        if (artwork != null) {
            views.setImageViewBitmap(R.id.widget_artwork, artwork);
        } else {
            views.setImageViewResource(R.id.widget_artwork, R.drawable.home_intermediate2_album_bg);
        }
        views.setOnClickPendingIntent(R.id.widget_root, openMainScreen(context));
        return views;
    }

    /** Opens the main screen as the launcher does, so a running app comes to the front as it stands. */
    public static PendingIntent openMainScreen(Context context) {
        Intent intent = new Intent(context, MainActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
