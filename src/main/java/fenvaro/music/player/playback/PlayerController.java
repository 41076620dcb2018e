package fenvaro.music.player.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.un4seen.bass.BASS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.control.PlaybackEvents;
import fenvaro.music.player.listener.PlayerControlListener;
import fenvaro.music.player.listener.PlayerListener;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.musiclibrary.music.loader.SongLoader;
import fenvaro.musiclibrary.music.model.Song;
import fenvaro.musiclibrary.music.util.TimeUtils;
import fenvaro.musiclibrary.music.utils.PlaybackSettings;

/**
 * The player: the play queue, the current song and its stream in the audio engine, the play mode
 * and the library's song selection. Times are in seconds.
 */
public class PlayerController {

    /** At the end of the queue, next goes back to its start. */
    public static final int PLAY_MODE_REPEAT_ALL = 3;
    /** A song that ends starts again; next and previous still move through the queue. */
    public static final int PLAY_MODE_REPEAT_ONE = 4;
    /** Next and previous follow a shuffled order of the queue. */
    public static final int PLAY_MODE_SHUFFLE = 5;

    private static final List<Song> queue = new ArrayList<>();
    private static final List<Integer> shuffleOrder = new ArrayList<>();
    private static final List<Song> selectedSongs = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final PlaybackControl playbackControl = new PlaybackControl();

    private static Song currentSong;
    private static int currentPosition;
    private static int playMode = PLAY_MODE_REPEAT_ALL;
    private static int stream;
    private static boolean engineReady;
    private static boolean selectMode;
    private static int durationFilter;

    private static final BASS.SYNCPROC endSync = new BASS.SYNCPROC() {
        @Override
        public void SYNCPROC(int handle, final int channel, int data, Object user) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (channel == stream) {
                        onSongEnded();
                    }
                }
            });
        }
    };

    /**
     * Takes songs as the queue and the saved song as the current one (found by id, else by saved
     * position). With restore, its stream is opened paused so that it can be sought and resumed.
     */
    public static void init(PlaybackSettings settings, List<Song> songs, boolean restore) {
        durationFilter = BaseApplication.durationFilter;
        playMode = settings.getPlayMode();
        setQueue(songs);
        int index = indexOf(settings.getSongId());
        if (index < 0) {
            index = settings.getPosition() < queue.size() ? settings.getPosition() : 0;
        }
        currentPosition = index;
        currentSong = queue.isEmpty() ? null : queue.get(index);
        if (restore && currentSong != null) {
            openStream();
            AppUtils.getAppContext().sendBroadcast(new Intent(AppActions.PLAY_STATE_RESTORED));
        }
        notifyStateChanged();
    }

    /** The listeners that hear play, pause, stop, next, previous and seek. */
    public static PlaybackControl getPlaybackControl() {
        return playbackControl;
    }

    /** The engine's handle of the current song's stream, 0 without one. */
    public static int getStream() {
        return stream;
    }

    public static List<Song> getQueue() {
        return queue;
    }

    public static Song getCurrentSong() {
        return currentSong;
    }

    public static void setCurrentSong(Song song) {
        currentSong = song;
    }

    /** The index of the current song in the queue. */
    public static int getCurrentPosition() {
        return currentPosition;
    }

    public static void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /** Makes the songs with these ids the queue, in this order. */
    public static void setQueueIds(long[] ids) {
        List<Song> songs = new ArrayList<>();
        for (long id : ids) {
            Song song = SongLoader.getSong(AppUtils.getAppContext(), id);
            if (song != null) {
                songs.add(song);
            }
        }
        setQueue(songs);
    }

    public static void clearQueue() {
        setQueue(Collections.<Song>emptyList());
    }

    /** Every song of the library, without the duration filter. */
    public static List<Song> getAllSongs() {
        return SongLoader.loadSongs(AppUtils.getAppContext(), 0);
    }

    /** The duration filter, in seconds, that the queue was loaded with. */
    public static int getDurationFilter() {
        return durationFilter;
    }

    public static boolean isPlaying() {
        return stream != 0 && BASS.BASS_ChannelIsActive(stream) == BASS.BASS_ACTIVE_PLAYING;
    }

    /** Whether there is a song to play. */
    public static boolean canResume() {
        return currentSong != null;
    }

    /** Plays the current song from where it stands. */
    public static void play() {
        if (currentSong == null) {
            return;
        }
        if (stream == 0) {
            openStream();
        }
        if (stream != 0 && BASS.BASS_ChannelPlay(stream, false)) {
            PlaybackEvents.getInstance().notifyStarted();
            notifyControl(EVENT_PLAY, 0);
        }
        notifyStateChanged();
    }

    public static void pause() {
        if (isPlaying() && BASS.BASS_ChannelPause(stream)) {
            PlaybackEvents.getInstance().notifyPaused();
            notifyControl(EVENT_PAUSE, 0);
            notifyStateChanged();
        }
    }

    /** Stops playback and closes the stream; the queue and the current song stay. */
    public static void stop() {
        closeStream();
        PlaybackEvents.getInstance().notifyStopped();
        notifyControl(EVENT_STOP, 0);
        notifyStateChanged();
    }

    /** Ends playback and frees the audio engine. */
    public static void release() {
        closeStream();
        if (engineReady) {
            BASS.BASS_Free();
            engineReady = false;
        }
    }

    /**
     * Toggles play and pause when the song at index of songs is the current one, else plays
     * songs from index.
     */
    public static void playOrPause(List<Song> songs, int index) {
        if (songs == null || index < 0 || index >= songs.size()) {
            return;
        }
        if (currentSong != null && songs.get(index).id == currentSong.id && stream != 0) {
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        } else {
            playAt(index, songs);
        }
    }

    /** Makes songs the queue and plays the one at index. */
    public static void playAt(int index, List<Song> songs) {
        if (songs == null || index < 0 || index >= songs.size()) {
            return;
        }
        setQueue(songs);
        playIndex(index);
    }

    /** Plays the song with this id: from the queue, else added after the current song. */
    public static void play(Context context, long songId) {
        int index = indexOf(songId);
        if (index < 0) {
            Song song = SongLoader.getSong(context, songId);
            if (song == null) {
                return;
            }
            index = queue.isEmpty() ? 0 : currentPosition + 1;
            queue.add(index, song);
            rebuildShuffleOrder();
        }
        playIndex(index);
    }

    public static void playNext() {
        step(1);
        notifyControl(EVENT_NEXT, 0);
    }

    public static void playPrevious() {
        step(-1);
        notifyControl(EVENT_PREVIOUS, 0);
    }

    public static void seekTo(int seconds) {
        if (stream == 0 && currentSong != null) {
            openStream();
        }
        if (stream != 0) {
            BASS.BASS_ChannelSetPosition(stream, BASS.BASS_ChannelSeconds2Bytes(stream, seconds), BASS.BASS_POS_BYTE);
            notifyControl(EVENT_PROGRESS, seconds);
        }
    }

    /** The length of the current song in seconds, 0 without one. */
    public static double getDuration() {
        return stream == 0 ? 0 : BASS.BASS_ChannelBytes2Seconds(stream, BASS.BASS_ChannelGetLength(stream, BASS.BASS_POS_BYTE));
    }

    /** The seconds played of the current song. */
    public static int getPlayProgress() {
        return stream == 0 ? 0 : (int) BASS.BASS_ChannelBytes2Seconds(stream, BASS.BASS_ChannelGetPosition(stream, BASS.BASS_POS_BYTE));
    }

    public static int getPlayMode() {
        return playMode;
    }

    /** Sets the play mode and shows it on icon, when there is one. */
    public static void setPlayMode(int mode, ImageView icon, int source) {
        playMode = mode;
        rebuildShuffleOrder();
        updatePlayModeIcon(mode, icon, source);
    }

    /** Moves on to the next play mode: repeat all, repeat one, shuffle. */
    public static void switchPlayMode(Context context, ImageView icon) {
        int next = playMode >= PLAY_MODE_SHUFFLE || playMode < PLAY_MODE_REPEAT_ALL ? PLAY_MODE_REPEAT_ALL : playMode + 1;
        setPlayMode(next, icon, 0);
        PlaybackSettings.getInstance(context).savePlayMode(next);
    }

    /** The icon shows the mode through its level, one drawable of a level-list per mode. */
    public static void updatePlayModeIcon(int mode, ImageView icon, int source) {
        if (icon != null) {
            icon.setImageLevel(mode);
        }
    }

    /** Adds songs that are not queued yet at the end of the queue. */
    public static void addToPlaylist(Context context, List<Song> songs) {
        if (songs == null) {
            return;
        }
        for (Song song : songs) {
            if (indexOf(song.id) < 0) {
                queue.add(song);
            }
        }
        rebuildShuffleOrder();
        context.sendBroadcast(new Intent(AppActions.ACTION_QUEUE_ADDED));
    }

    public static void addToPlaylist(Context context, long songId) {
        Song song = SongLoader.getSong(context, songId);
        if (song != null) {
            addToPlaylist(context, Collections.singletonList(song));
        }
    }

    /**
     * Takes the song out of the queue. When it was the current one, the song after it takes its
     * place, playing if it was playing; an empty queue stops.
     */
    public static void removeSong(Context context, long songId) {
        int index = indexOf(songId);
        if (index < 0) {
            return;
        }
        queue.remove(index);
        rebuildShuffleOrder();
        if (index < currentPosition) {
            currentPosition--;
        } else if (index == currentPosition) {
            boolean wasPlaying = isPlaying();
            closeStream();
            if (queue.isEmpty()) {
                currentSong = null;
                currentPosition = 0;
                PlaybackEvents.getInstance().notifyStopped();
                notifyStateChanged();
            } else if (wasPlaying) {
                playIndex(index % queue.size());
            } else {
                currentPosition = index % queue.size();
                currentSong = queue.get(currentPosition);
                notifyStateChanged();
            }
        }
    }

    /** Puts the edited song in place of the queued one with the same id. */
    public static void updateSong(Context context, Song song) {
        if (song == null) {
            return;
        }
        int index = indexOf(song.id);
        if (index >= 0) {
            queue.set(index, song);
        }
        if (currentSong != null && currentSong.id == song.id) {
            currentSong = song;
            notifyStateChanged();
        }
    }

    public static boolean isSelectionMode() {
        return selectMode;
    }

    /** Entering or leaving select mode starts with an empty selection. */
    public static void setSelectMode(boolean enabled) {
        selectMode = enabled;
        selectedSongs.clear();
    }

    public static void clearSelection() {
        selectedSongs.clear();
    }

    public static List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    /** Adds the song with this id to the selection, or takes it out when it is selected. */
    public static void selectSong(Context context, long songId) {
        for (int i = 0; i < selectedSongs.size(); i++) {
            if (selectedSongs.get(i).id == songId) {
                selectedSongs.remove(i);
                return;
            }
        }
        Song song = SongLoader.getSong(context, songId);
        if (song != null) {
            selectedSongs.add(song);
        }
    }

    /** Plays songs as the new queue; false when there is nothing to play. */
    public static boolean playSongs(List<Song> songs) {
        if (songs == null || songs.isEmpty()) {
            return false;
        }
        playAt(0, new ArrayList<>(songs));
        return true;
    }

    public static long[] getSongIds(List<Song> songs) {
        long[] ids = new long[songs == null ? 0 : songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).id;
        }
        return ids;
    }

    /** Leaving the library ends select mode. */
    public static void onLibraryExit() {
        setSelectMode(false);
    }

    /**
     * Replaces the timer and task by new ones that post the progress to handler twice a second
     * (Message what 1 with "total" and "currentProgress" as m:ss and "progress" in seconds), and
     * hands them back through listener.
     */
    public static void startProgressTimer(Timer timer, TimerTask task, final Handler handler, PlayerListener listener) {
        cancelProgressTimer(timer, task);
        Timer newTimer = new Timer();
        TimerTask newTask = new TimerTask() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                int progress = getPlayProgress();
                data.putString("total", TimeUtils.formatTime((int) Math.round(getDuration())));
                data.putString("currentProgress", TimeUtils.formatTime(progress));
                data.putInt("progress", progress);
                Message msg = handler.obtainMessage(1);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        };
        newTimer.schedule(newTask, 0, 500);
        listener.setProgressTimer(newTimer, newTask);
    }

    public static void cancelProgressTimer(Timer timer, TimerTask task) {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private static void setQueue(List<Song> songs) {
        List<Song> copy = new ArrayList<>(songs);
        queue.clear();
        queue.addAll(copy);
        rebuildShuffleOrder();
    }

    private static int indexOf(long songId) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).id == songId) {
                return i;
            }
        }
        return -1;
    }

    private static void playIndex(int index) {
        closeStream();
        currentPosition = index;
        currentSong = queue.get(index);
        play();
    }

    /** One step along the queue, in shuffled order in shuffle mode, wrapping at its ends. */
    private static void step(int direction) {
        if (queue.isEmpty()) {
            return;
        }
        int size = queue.size();
        if (playMode == PLAY_MODE_SHUFFLE) {
            int at = shuffleOrder.indexOf(currentPosition);
            playIndex(shuffleOrder.get(((at + direction) % size + size) % size));
        } else {
            playIndex(((currentPosition + direction) % size + size) % size);
        }
    }

    private static void onSongEnded() {
        if (playMode == PLAY_MODE_REPEAT_ONE) {
            playIndex(currentPosition);
        } else {
            playNext();
        }
    }

    private static void rebuildShuffleOrder() {
        shuffleOrder.clear();
        for (int i = 0; i < queue.size(); i++) {
            shuffleOrder.add(i);
        }
        Collections.shuffle(shuffleOrder);
    }

    private static void openStream() {
        if (!engineReady) {
            BASS.BASS_Init(-1, 44100, 0);
            engineReady = true;
        }
        stream = BASS.BASS_StreamCreateFile(currentSong.path, 0, 0, 0);
        if (stream != 0) {
            BASS.BASS_ChannelSetSync(stream, BASS.BASS_SYNC_END, 0, endSync, null);
        }
    }

    private static void closeStream() {
        if (stream != 0) {
            BASS.BASS_StreamFree(stream);
            stream = 0;
        }
    }

    private static final int EVENT_PLAY = 0;
    private static final int EVENT_PAUSE = 1;
    private static final int EVENT_STOP = 2;
    private static final int EVENT_NEXT = 3;
    private static final int EVENT_PREVIOUS = 4;
    private static final int EVENT_PROGRESS = 5;

    /** Tells the getPlaybackControl() listeners of an event; seconds goes with EVENT_PROGRESS. */
    private static void notifyControl(int event, int seconds) {
        for (PlayerControlListener listener : playbackControl.listeners) {
            if (event == EVENT_PLAY) {
                listener.onPlay();
            } else if (event == EVENT_PAUSE) {
                listener.onPause();
            } else if (event == EVENT_STOP) {
                listener.onStop();
            } else if (event == EVENT_NEXT) {
                listener.onNext();
            } else if (event == EVENT_PREVIOUS) {
                listener.onPrevious();
            } else {
                listener.onProgressChanged(seconds);
            }
        }
    }

    /**
     * The player's PlayerControlListener list. addListener hands back the live list, so that a
     * listener can later take itself out of it.
     */
    public static class PlaybackControl {
        private final List<PlayerControlListener> listeners = new CopyOnWriteArrayList<>();

        public List<PlayerControlListener> addListener(PlayerControlListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            return listeners;
        }
    }

    private static void notifyStateChanged() {
        Context context = AppUtils.getAppContext();
        if (context != null) {
            context.sendBroadcast(new Intent(AppActions.ACTION_STATE_CHANGED));
        }
    }
}
