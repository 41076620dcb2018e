package fenvaro.music.player.playback;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.control.PlaybackEvents;
import fenvaro.music.player.listener.EffectSelectListener;
import fenvaro.music.player.listener.PlayerControlListener;
import fenvaro.music.player.listener.PlayerListener;
import fenvaro.music.player.utils.AppActions;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.EqSettings;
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
    private static float tempo;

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
     * position), at the stored speed. With restore, its stream is opened paused so that it can be
     * sought and resumed.
     */
    public static void init(PlaybackSettings settings, List<Song> songs, boolean restore) {
        durationFilter = BaseApplication.durationFilter;
        playMode = settings.getPlayMode();
        EqSettings eq = EqSettings.getInstance(AppUtils.getAppContext());
        tempo = eq.getTempoPresetId() == -1 ? eq.getTempo() - 30 : eq.getCustomTempo();
        // the EQ bands the effect screens stored, on the stream when the EQ was left on
        for (int i = 0; i < bandGains.length; i++) {
            bandGains[i] = eq.getBand(i);
            bandLevels[i] = bandGains[i] / 1000f;
        }
        eqOn = eq.isEqEnabled() && eqSwitch;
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

    public static String getCurrentTitle() {
        return currentSong == null ? null : currentSong.title;
    }

    public static long getCurrentAlbumId() {
        return currentSong == null ? 0 : currentSong.albumId;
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
            // the main screen shows the new position, also while paused
            AppUtils.getAppContext().sendBroadcast(new Intent("musicplayer.equalizer.bassbooster.theme.notify_ui"));
        }
    }

    /**
     * Sets the playback speed as a change from the normal speed in thirtieths of it (30 doubles
     * it, -15 halves it), for this song and the ones that follow.
     */
    public static void setTempo(float value) {
        tempo = value;
        applyTempo();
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
            applyEffects();
            applyTempo();
        }
    }

    /** The engine takes the tempo in percent, at least -95. */
    private static void applyTempo() {
        if (stream != 0) {
            BASS.BASS_ChannelSetAttribute(stream, BASS_FX.BASS_ATTRIB_TEMPO, Math.max(-95f, tempo * 100 / 30));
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
                listener.onPaused();
            } else if (event == EVENT_STOP) {
                listener.onStopped();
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

    /*
     * Sound effects. Their values are kept here and put on the current stream, and on each new
     * stream as it opens.
     */

    /** The sound mode (timbre) that is none. */
    private static final int SOUND_MODE_OFF = 38;
    /** The centres of the ten EQ bands, in Hz. */
    private static final float[] BAND_CENTERS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    /**
     * Sound modes and the sample rate each plays the song at, in Hz: the darker timbres below the
     * song's own 44100, the brighter ones above (rude, solid, strong, resonant, abound, steady;
     * amiable, tall, crisp, bright, express, coloratura).
     */
    private static final int[][] TIMBRE_RATES = {{24, 36000}, {25, 38000}, {33, 40000}, {35, 41000},
            {32, 42000}, {34, 43000}, {39, 46000}, {40, 48000}, {48, 50000}, {49, 52000}, {51, 54000},
            {41, 56000}};

    private static final float[] bandLevels = new float[10];
    private static final float[] bandGains = new float[10];
    private static final int[] bandFx = new int[10];
    private static boolean eqOn;
    private static boolean bassOn;
    private static float bassLevel;
    private static float bassVolume;
    private static int bassFx;
    private static boolean rotateOn;
    private static float rotateSpeed;
    private static int rotateFx;
    private static boolean reverbOn;
    private static float reverbLevel;
    private static int reverbFx;
    private static float balance;
    private static float key;
    private static float virtualPan = 0.8f;
    /** Depth, raise, delay and low of the virtual pan ("rainbow"); all 0 is off. */
    private static final int[] rainbow = new int[4];
    private static int rainbowFx;
    private static int soundMode = SOUND_MODE_OFF;
    /** The sample rate of the sound mode, 0 for the song's own. */
    private static float timbreRate;

    /** Sets a band's gain in dB (-15 to 15); enableEq puts it on the stream. */
    public static void setBandLevel(int band, float level) {
        bandLevels[band] = level;
    }

    /** Keeps a band's gain in thousandths of a dB: the EQ state the settings mirror. */
    public static void setBandGain(int band, float gain) {
        bandGains[band] = gain;
    }

    /** Puts the ten EQ bands on the stream with their gains, unless the EQ switch is off. */
    public static void enableEq() {
        eqOn = eqSwitch;
        applyEq();
    }

    /** Takes the EQ off the stream and flattens its bands. */
    public static void disableEq() {
        eqOn = false;
        Arrays.fill(bandLevels, 0f);
        Arrays.fill(bandGains, 0f);
        applyEq();
    }

    /**
     * The system Equalizer that reports the EQ: it holds the band levels put on the stream (as
     * many bands as it has) and stays disabled, since the EQ runs in the audio engine. Null where
     * the device has none.
     */
    public static Equalizer getEqualizer() {
        if (equalizer == null) {
            try {
                equalizer = new Equalizer(0, 0);
            } catch (RuntimeException e) {
                return null;
            }
            reportBands();
        }
        return equalizer;
    }

    /** The band gains in thousandths of a dB. */
    public static float[] getEqualizerState() {
        return bandGains.clone();
    }

    /** The bass boost in dB at full bass volume; turns the bass on. */
    public static void setBassLevel(float level) {
        bassLevel = level;
        bassOn = true;
        applyBass();
    }

    /** The share of the bass level that is applied, in percent; turns the bass on. */
    public static void setBassVolume(float volume) {
        bassVolume = volume;
        bassOn = true;
        applyBass();
    }

    /**
     * The rotation's speed, 0 to 1 turn a second.
     *
     * @param enable turn the rotation on (else the speed is only kept)
     */
    public static void setRotateSpeed(float speed, boolean enable) {
        rotateSpeed = speed;
        rotateOn |= enable;
        applyRotate();
    }

    public static void disableRotate() {
        rotateOn = false;
        applyRotate();
    }

    /**
     * The reverse (reverb) mix in dB, -96 to 0.
     *
     * @param enable turn the reverb on (else the level is only kept)
     */
    public static void setVirtualizerStrength(float level, boolean enable) {
        reverbLevel = Math.max(-96f, Math.min(0f, level));
        reverbOn |= enable;
        applyReverb();
    }

    public static void disableReverse() {
        reverbOn = false;
        applyReverb();
    }

    /** The key shift in semitones, 0 for none. */
    public static void setKey(float value) {
        key = value;
        applyAttributes();
    }

    /** The balance, -1 (left) to 1 (right); larger values are taken as the side's end. */
    public static void setBalance(float value) {
        balance = Math.max(-1f, Math.min(1f, value));
        applyAttributes();
    }

    /** The virtual pan's mix, 0 to 1 (0.8 by default); applyRainbow puts it on the stream. */
    public static void setVirtualPan(float level) {
        virtualPan = level;
    }

    /** The virtual pan's depth, 0 to 100; applyRainbow puts it on the stream. */
    public static void setRainbowDepth(int value, EffectSelectListener listener) {
        rainbow[0] = value;
    }

    /** The virtual pan's feedback, -99 to 99. */
    public static void setRainbowRaise(int value, EffectSelectListener listener) {
        rainbow[1] = value;
    }

    /** The virtual pan's delay, 0 to 20 ms. */
    public static void setRainbowDelay(int value, EffectSelectListener listener) {
        rainbow[2] = value;
    }

    /** The virtual pan's frequency, 0 to 10 Hz. */
    public static void setRainbowLow(int value, EffectSelectListener listener) {
        rainbow[3] = value;
    }

    public static void resetRainbowDepth() {
        rainbow[0] = 0;
    }

    public static void resetRainbowRaise() {
        rainbow[1] = 0;
    }

    public static void resetRainbowDelay() {
        rainbow[2] = 0;
    }

    public static void resetRainbowLow() {
        rainbow[3] = 0;
    }

    /** Puts the virtual pan on the stream with its four values, or takes it off when all are 0. */
    public static void applyRainbow() {
        BASS.BASS_DX8_CHORUS params = new BASS.BASS_DX8_CHORUS();
        params.fWetDryMix = virtualPan * 100;
        params.fDepth = rainbow[0];
        params.fFeedback = rainbow[1];
        params.fDelay = rainbow[2];
        params.fFrequency = rainbow[3];
        params.lWaveform = 1;
        boolean on = rainbow[0] != 0 || rainbow[1] != 0 || rainbow[2] != 0 || rainbow[3] != 0;
        rainbowFx = setFx(rainbowFx, BASS.BASS_FX_DX8_CHORUS, params, on);
    }

    /**
     * Selects a sound mode (timbre): a sample rate to play the song at. 38 is none and also turns
     * the bass off; 54 (custom tempo and sample rate) keeps the rate.
     */
    public static void selectTimbre(int mode, EffectSelectListener listener, boolean fromUser) {
        soundMode = mode;
        if (mode == SOUND_MODE_OFF) {
            timbreRate = 0;
            bassOn = false;
            applyBass();
        }
        for (int[] timbre : TIMBRE_RATES) {
            if (timbre[0] == mode) {
                timbreRate = timbre[1];
            }
        }
        applyAttributes();
        if (listener != null) {
            listener.onTimbreSelected(mode, fromUser);
        }
    }

    public static int getSoundMode() {
        return soundMode;
    }

    /** Puts every effect that is on on a stream just opened. */
    private static void applyEffects() {
        Arrays.fill(bandFx, 0);
        bassFx = 0;
        rotateFx = 0;
        reverbFx = 0;
        rainbowFx = 0;
        applyEq();
        applyBass();
        applyRotate();
        applyReverb();
        applyRainbow();
        applyAttributes();
        for (int i = 0; i < effectFx.length; i++) {
            effectFx[i] = 0;
            applyEffect(i);
        }
    }

    private static void applyEq() {
        for (int i = 0; i < bandFx.length; i++) {
            BASS.BASS_DX8_PARAMEQ params = new BASS.BASS_DX8_PARAMEQ();
            params.fCenter = BAND_CENTERS[i];
            params.fBandwidth = 12;
            params.fGain = bandLevels[i];
            bandFx[i] = setFx(bandFx[i], BASS.BASS_FX_DX8_PARAMEQ, params, eqOn);
        }
        reportBands();
    }

    private static void applyBass() {
        BASS.BASS_DX8_PARAMEQ params = new BASS.BASS_DX8_PARAMEQ();
        params.fCenter = 80;
        params.fBandwidth = 12;
        params.fGain = Math.max(-15f, Math.min(15f, bassLevel * bassVolume / 100));
        bassFx = setFx(bassFx, BASS.BASS_FX_DX8_PARAMEQ, params, bassOn);
    }

    private static void applyRotate() {
        BASS_FX.BASS_BFX_ROTATE params = new BASS_FX.BASS_BFX_ROTATE();
        params.fRate = rotateSpeed;
        params.lChannel = BASS_FX.BASS_BFX_CHANALL;
        rotateFx = setFx(rotateFx, BASS_FX.BASS_FX_BFX_ROTATE, params, rotateOn);
    }

    private static void applyReverb() {
        BASS.BASS_DX8_REVERB params = new BASS.BASS_DX8_REVERB();
        params.fReverbMix = reverbLevel;
        params.fReverbTime = 1000;
        params.fHighFreqRTRatio = 0.001f;
        reverbFx = setFx(reverbFx, BASS.BASS_FX_DX8_REVERB, params, reverbOn);
    }

    private static void applyAttributes() {
        if (stream != 0) {
            BASS.BASS_ChannelSetAttribute(stream, BASS.BASS_ATTRIB_PAN, balance);
            BASS.BASS_ChannelSetAttribute(stream, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, key);
            BASS.BASS_ChannelSetAttribute(stream, BASS.BASS_ATTRIB_FREQ, timbreRate);
            BASS.BASS_ChannelSetAttribute(stream, BASS.BASS_ATTRIB_VOL, volumeLevel);
        }
    }

    /** Puts an effect on the stream with params, or takes it off; returns its handle, 0 when off. */
    private static int setFx(int fx, int type, Object params, boolean on) {
        if (stream == 0) {
            return 0;
        }
        if (!on) {
            if (fx != 0) {
                BASS.BASS_ChannelRemoveFX(stream, fx);
            }
            return 0;
        }
        if (fx == 0) {
            fx = BASS.BASS_ChannelSetFX(stream, type, 0);
        }
        BASS.BASS_FXSetParameters(fx, params);
        return fx;
    }

    /*
     * The effect screens' members: the EQ switch, sample rate, volume and the effect presets
     * (auto-wah, phaser, chorus, distortion, compressor), each kept in EqSettings as it is set.
     */

    /** The EQ switch: off, the bands stay off the stream until it is turned on. */
    private static boolean eqSwitch = true;
    private static Equalizer equalizer;
    /** The volume level, 0 to 1. */
    private static float volumeLevel = 1f;
    private static final int AUTO_WAH = 0;
    private static final int PHASER = 1;
    private static final int CHORUS = 2;
    private static final int DISTORTION = 3;
    private static final int COMPRESS = 4;
    private static final int[] EFFECT_FX_TYPES = {BASS_FX.BASS_FX_BFX_AUTOWAH, BASS_FX.BASS_FX_BFX_PHASER,
            BASS_FX.BASS_FX_BFX_CHORUS, BASS_FX.BASS_FX_BFX_DISTORTION, BASS_FX.BASS_FX_BFX_COMPRESSOR2};
    /** The preset of each effect (0 none) and its handle on the stream. */
    private static final int[] effectTypes = new int[5];
    private static final int[] effectFx = new int[5];
    /** Auto-wah presets 1 to 3: dry, wet, feedback, rate, range, frequency. */
    private static final float[][] AUTO_WAH_PRESETS = {{0.5f, 1.5f, 0.5f, 2f, 4.3f, 50}, {0.5f, 1.5f, 0.5f, 5f, 5.3f, 50},
            {0.5f, 1.5f, 0.5f, 5f, 4.3f, 500}};
    /** Phaser presets 1 to 8: dry, wet, feedback, rate, range, frequency. */
    private static final float[][] PHASER_PRESETS = {{0.999f, 0.999f, 0, 1, 4, 100}, {0.999f, 0.999f, 0, 1, 4.3f, 10},
            {0.999f, 0.999f, 0, 1, 7, 100}, {0.999f, 0.999f, 0.6f, 1, 4, 40}, {0.999f, 0.999f, 0, 1, 7, 100},
            {0.999f, 0.999f, 0, 1, 7, 400}, {0.999f, -0.999f, -0.6f, 1, 4, 200}, {0.999f, 0.999f, 0.6f, 1, 4, 60}};
    /** Chorus presets 1 to 8: dry, wet, feedback, min sweep, max sweep, rate. */
    private static final float[][] CHORUS_PRESETS = {{1, 0.35f, 0.5f, 1, 5, 1}, {0.7f, 0.25f, 0.5f, 1, 200, 50},
            {0.9f, 0.45f, 0.5f, 1, 100, 25}, {0.9f, 0.35f, 0.5f, 1, 50, 200}, {0.9f, 0.35f, 0.5f, 1, 400, 200},
            {0.9f, -0.2f, 0.5f, 1, 400, 400}, {0.9f, -0.4f, 0.5f, 1, 2, 1}, {0.3f, 0.4f, 0.5f, 1, 10, 5}};
    /** Distortion presets 9, 16, 17 and 18: drive, dry, wet, feedback, volume. */
    private static final float[][] DISTORTION_PRESETS = {{1, 0, 1, 0, 1}, {5, 0, 1, 0.1f, 0.5f},
            {0.2f, 1, 1, 0.1f, 1}, {0, -2.95f, -0.05f, -0.18f, 0.25f}};
    private static final int[] DISTORTION_TYPES = {9, 16, 17, 18};
    /** Compressor presets 19 and 20: gain, threshold, ratio, attack, release. */
    private static final float[][] COMPRESS_PRESETS = {{5, -15, 3, 20, 200}, {2, -20, 10, 1, 100}};

    /**
     * The EQ switch. Off takes the bands off the stream and keeps them off, whatever enableEq is
     * asked; on puts them on.
     */
    public static void setEqEnabled(boolean enabled) {
        eqSwitch = enabled;
        eqOn = enabled;
        applyEq();
    }

    /** Gives the reporting Equalizer the band levels on the stream, in millibels. */
    private static void reportBands() {
        if (equalizer == null) {
            return;
        }
        short[] range = equalizer.getBandLevelRange();
        Equalizer.Settings settings = new Equalizer.Settings();
        settings.numBands = equalizer.getNumberOfBands();
        settings.bandLevels = new short[settings.numBands];
        for (int i = 0; i < settings.numBands && i < bandLevels.length; i++) {
            int level = eqOn ? Math.round(bandLevels[i] * 100) : 0;
            // A device that gives no range takes the level as it is.
            settings.bandLevels[i] = (short) (range[1] > range[0] ? Math.max(range[0], Math.min(range[1], level)) : level);
        }
        equalizer.setProperties(settings);
    }

    /** Plays the song at this sample rate, in Hz (44100 is the normal speed and pitch). */
    public static void setSampleRate(float rate) {
        timbreRate = rate;
        applyAttributes();
    }

    /**
     * Shows the tempo and sample rate that play on the effect screens' bars (tempo: progress 30
     * is the normal speed; sample rate: progress plus 30870 Hz) and keeps their progress in
     * settings.
     */
    public static void syncSeekBars(EqSettings settings, SeekBar tempoBar, SeekBar rateBar) {
        tempoBar.setProgress(Math.round(tempo) + tempoBar.getMax() / 2);
        rateBar.setProgress(Math.round(timbreRate == 0 ? 44100 : timbreRate) - 30870);
        settings.setTempoProgress(tempoBar.getProgress());
        settings.setSampleRateProgress(rateBar.getProgress());
    }

    /** The volume level of the stream, 0 to 1. */
    public static void setVolumeLevel(float level) {
        volumeLevel = level;
        applyAttributes();
    }

    /** The device's music volume, 0 to getMaxVolume(). */
    public static void setVolume(int volume) {
        audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static int getVolume() {
        return audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume() {
        return audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private static AudioManager audioManager() {
        return (AudioManager) AppUtils.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Puts the stored preset of each effect on the stream and reports it to listener. */
    public static void applyAutoWahType(int type, EffectSelectListener listener) {
        selectEffect(AUTO_WAH, type, listener);
    }

    public static void applyPhaserType(int type, EffectSelectListener listener) {
        selectEffect(PHASER, type, listener);
    }

    public static void applyChorusType(int type, EffectSelectListener listener) {
        selectEffect(CHORUS, type, listener);
    }

    public static void applyDistortionType(int type, EffectSelectListener listener) {
        selectEffect(DISTORTION, type, listener);
    }

    public static void applyCompressType(int type, EffectSelectListener listener) {
        selectEffect(COMPRESS, type, listener);
    }

    /** The effect presets of the effect screens' buttons: on selects the preset, off takes it off. */
    public static void setAutoWahSlow(boolean on, EffectSelectListener listener) {
        selectEffect(AUTO_WAH, on ? 1 : 0, listener);
    }

    public static void setAutoWahFast(boolean on, EffectSelectListener listener) {
        selectEffect(AUTO_WAH, on ? 2 : 0, listener);
    }

    public static void setAutoWahHitFast(boolean on, EffectSelectListener listener) {
        selectEffect(AUTO_WAH, on ? 3 : 0, listener);
    }

    public static void setPhaserShift(boolean on, EffectSelectListener listener) {
        selectEffect(PHASER, on ? 1 : 0, listener);
    }

    public static void setPhaserSlowShift(boolean on, EffectSelectListener listener) {
        selectEffect(PHASER, on ? 2 : 0, listener);
    }

    public static void setPhaserBasic(boolean on, EffectSelectListener listener) {
        selectEffect(PHASER, on ? 3 : 0, listener);
    }

    public static void setPhaserWfb(boolean on, EffectSelectListener listener) {
        selectEffect(PHASER, on ? 4 : 0, listener);
    }

    public static void setPhaserMed(boolean on, EffectSelectListener listener) {
        selectEffect(PHASER, on ? 5 : 0, listener);
    }

    public static void setPhaserFast(boolean on, EffectSelectListener listener) {
        selectEffect(PHASER, on ? 6 : 0, listener);
    }

    public static void setPhaserInvert(boolean on, EffectSelectListener listener) {
        selectEffect(PHASER, on ? 7 : 0, listener);
    }

    public static void setPhaserTremolo(boolean on, EffectSelectListener listener) {
        selectEffect(PHASER, on ? 8 : 0, listener);
    }

    public static void setChorusFlanger(boolean on, EffectSelectListener listener) {
        selectEffect(CHORUS, on ? 1 : 0, listener);
    }

    public static void setChorusEgr(boolean on, EffectSelectListener listener) {
        selectEffect(CHORUS, on ? 2 : 0, listener);
    }

    public static void setChorusMotocycle(boolean on, EffectSelectListener listener) {
        selectEffect(CHORUS, on ? 3 : 0, listener);
    }

    public static void setChorusDevil(boolean on, EffectSelectListener listener) {
        selectEffect(CHORUS, on ? 4 : 0, listener);
    }

    public static void setChorusVoices(boolean on, EffectSelectListener listener) {
        selectEffect(CHORUS, on ? 5 : 0, listener);
    }

    public static void setChorusChipmunk(boolean on, EffectSelectListener listener) {
        selectEffect(CHORUS, on ? 6 : 0, listener);
    }

    public static void setChorusWater(boolean on, EffectSelectListener listener) {
        selectEffect(CHORUS, on ? 7 : 0, listener);
    }

    public static void setChorusAirplane(boolean on, EffectSelectListener listener) {
        selectEffect(CHORUS, on ? 8 : 0, listener);
    }

    public static void setDistortionHard(boolean on, EffectSelectListener listener) {
        selectEffect(DISTORTION, on ? 9 : 0, listener);
    }

    public static void setDistortionVeryHard(boolean on, EffectSelectListener listener) {
        selectEffect(DISTORTION, on ? 16 : 0, listener);
    }

    public static void setDistortionMedium(boolean on, EffectSelectListener listener) {
        selectEffect(DISTORTION, on ? 17 : 0, listener);
    }

    public static void setDistortionSoft(boolean on, EffectSelectListener listener) {
        selectEffect(DISTORTION, on ? 18 : 0, listener);
    }

    public static void setCompressSoft(boolean on, EffectSelectListener listener) {
        selectEffect(COMPRESS, on ? 19 : 0, listener);
    }

    public static void setCompressHard(boolean on, EffectSelectListener listener) {
        selectEffect(COMPRESS, on ? 20 : 0, listener);
    }

    public static void resetAutoWah() {
        selectEffect(AUTO_WAH, 0, null);
    }

    public static void resetPhaser() {
        selectEffect(PHASER, 0, null);
    }

    public static void resetChorus() {
        selectEffect(CHORUS, 0, null);
    }

    public static void resetCompress() {
        selectEffect(COMPRESS, 0, null);
    }

    /** Puts an effect's preset type (0 none) on the stream, keeps it in settings and reports it. */
    private static void selectEffect(int effect, int type, EffectSelectListener listener) {
        effectTypes[effect] = type;
        applyEffect(effect);
        EqSettings settings = EqSettings.getInstance(AppUtils.getAppContext());
        if (effect == AUTO_WAH) {
            settings.setAutoWahType(type);
        } else if (effect == PHASER) {
            settings.setPhaserType(type);
        } else if (effect == CHORUS) {
            settings.setChorusType(type);
        } else if (effect == DISTORTION) {
            settings.setDistortionType(type);
        } else {
            settings.setCompressType(type);
        }
        if (listener == null) {
            return;
        }
        if (effect == AUTO_WAH) {
            listener.onAutoWahSelected(type);
        } else if (effect == PHASER) {
            listener.onPhaserSelected(type);
        } else if (effect == CHORUS) {
            listener.onChorusSelected(type);
        } else if (effect == DISTORTION) {
            listener.onDistortionSelected(type);
        } else {
            listener.onCompressSelected(type);
        }
    }

    /** Puts an effect on the stream with the parameters of its preset, or takes it off. */
    private static void applyEffect(int effect) {
        int type = effectTypes[effect];
        Object params = null;
        if (effect == AUTO_WAH && type >= 1 && type <= 3) {
            float[] p = AUTO_WAH_PRESETS[type - 1];
            BASS_FX.BASS_BFX_AUTOWAH wah = new BASS_FX.BASS_BFX_AUTOWAH();
            wah.fDryMix = p[0];
            wah.fWetMix = p[1];
            wah.fFeedback = p[2];
            wah.fRate = p[3];
            wah.fRange = p[4];
            wah.fFreq = p[5];
            wah.lChannel = BASS_FX.BASS_BFX_CHANALL;
            params = wah;
        } else if (effect == PHASER && type >= 1 && type <= 8) {
            float[] p = PHASER_PRESETS[type - 1];
            BASS_FX.BASS_BFX_PHASER phaser = new BASS_FX.BASS_BFX_PHASER();
            phaser.fDryMix = p[0];
            phaser.fWetMix = p[1];
            phaser.fFeedback = p[2];
            phaser.fRate = p[3];
            phaser.fRange = p[4];
            phaser.fFreq = p[5];
            phaser.lChannel = BASS_FX.BASS_BFX_CHANALL;
            params = phaser;
        } else if (effect == CHORUS && type >= 1 && type <= 8) {
            float[] p = CHORUS_PRESETS[type - 1];
            BASS_FX.BASS_BFX_CHORUS chorus = new BASS_FX.BASS_BFX_CHORUS();
            chorus.fDryMix = p[0];
            chorus.fWetMix = p[1];
            chorus.fFeedback = p[2];
            chorus.fMinSweep = p[3];
            chorus.fMaxSweep = p[4];
            chorus.fRate = p[5];
            chorus.lChannel = BASS_FX.BASS_BFX_CHANALL;
            params = chorus;
        } else if (effect == DISTORTION && Arrays.binarySearch(DISTORTION_TYPES, type) >= 0) {
            float[] p = DISTORTION_PRESETS[Arrays.binarySearch(DISTORTION_TYPES, type)];
            BASS_FX.BASS_BFX_DISTORTION distortion = new BASS_FX.BASS_BFX_DISTORTION();
            distortion.fDrive = p[0];
            distortion.fDryMix = p[1];
            distortion.fWetMix = p[2];
            distortion.fFeedback = p[3];
            distortion.fVolume = p[4];
            distortion.lChannel = BASS_FX.BASS_BFX_CHANALL;
            params = distortion;
        } else if (effect == COMPRESS && (type == 19 || type == 20)) {
            float[] p = COMPRESS_PRESETS[type - 19];
            BASS_FX.BASS_BFX_COMPRESSOR2 compressor = new BASS_FX.BASS_BFX_COMPRESSOR2();
            compressor.fGain = p[0];
            compressor.fThreshold = p[1];
            compressor.fRatio = p[2];
            compressor.fAttack = p[3];
            compressor.fRelease = p[4];
            compressor.lChannel = BASS_FX.BASS_BFX_CHANALL;
            params = compressor;
        }
        effectFx[effect] = setFx(effectFx[effect], EFFECT_FX_TYPES[effect], params, params != null);
    }

    public static String getCurrentArtist() {
        return currentSong == null ? null : currentSong.artist;
    }
}
