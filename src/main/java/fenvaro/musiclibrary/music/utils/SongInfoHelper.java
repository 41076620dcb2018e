package fenvaro.musiclibrary.music.utils;

import android.content.Context;
import android.content.Intent;

import fenvaro.music.player.playback.PlayerController;
import fenvaro.musiclibrary.music.callback.SongUpdateListener;
import fenvaro.musiclibrary.music.dialog.MusicDialogs;
import fenvaro.musiclibrary.music.model.Song;

/**
 * The details of the playing song (title, album, artist, length, size, path), with its tag editor;
 * an edit updates the song in the player and redraws the pages.
 */
public class SongInfoHelper {

    public static void showSongInfo(final Context context, long id, String title, String album, String path,
                                    String artist, long albumId, long duration, long size, String mimeType,
                                    String lyricDir, int accentColor, int textColor, int backgroundColor,
                                    boolean translucent) {
        MusicDialogs.showSongInfo(context, id, title, artist, album, path, null, backgroundColor, accentColor,
                translucent, new SongUpdateListener() {
                    @Override
                    public void onSongUpdated(Song song) {
                        PlayerController.updateSong(context, song);
                        context.sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.detail_update_page"));
                    }
                });
    }
}
