/*
 * Stand-in for the BASS audio library (com.un4seen.bass), which no registry serves: the audio
 * engine and output device are not rebuilt here. It keeps each stream's state (playing or paused,
 * position, attributes, effects and their parameters) so that the project's player code runs and
 * can be checked; it decodes and sounds nothing. A file is taken as raw 44.1 kHz 16-bit stereo samples, so its length in bytes
 * gives its duration; the position of a playing stream moves on with SystemClock, faster or slower
 * by its tempo attribute (the BASS_FX add-on's, here on every stream), and the END sync fires on
 * the main looper when a playing stream reaches its end. Only the members the project calls are
 * here.
 */
package com.un4seen.bass;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BASS {

    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_INIT = 8;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_ALREADY = 14;
    public static final int BASS_ERROR_ILLPARAM = 20;

    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;

    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_SYNC_END = 2;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_ATTRIB_FREQ = 1;
    public static final int BASS_ATTRIB_PAN = 3;

    public static final int BASS_FX_DX8_CHORUS = 0;
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;

    /** 1024-sample FFT: 512 float magnitudes. */
    public static final int BASS_DATA_FFT1024 = 0x80000002;

    /** Bytes per second of the samples a file is taken to hold. */
    private static final int BYTES_PER_SECOND = 44100 * 2 * 2;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class BASS_DX8_CHORUS {
        public float fWetDryMix;
        public float fDepth;
        public float fFeedback;
        public float fFrequency;
        public int lWaveform;
        public float fDelay;
        public int lPhase;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter;
        public float fBandwidth;
        public float fGain;
    }

    public static class BASS_DX8_REVERB {
        public float fInGain;
        public float fReverbMix;
        public float fReverbTime;
        public float fHighFreqRTRatio;
    }

    private static class Stream {
        long length;
        long position;
        long startedAt;
        boolean playing;
        final Map<Integer, Float> attributes = new HashMap<>();
        /** The effects on the stream, by handle: its type and its parameters. */
        final Map<Integer, Object[]> effects = new LinkedHashMap<>();
        SYNCPROC endSync;
        Object endUser;
        int endSyncHandle;
        Runnable endTask;
    }

    private static final Map<Integer, Stream> streams = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static int nextHandle = 1;
    private static int error = BASS_OK;

    private static boolean fail(int code) {
        error = code;
        return false;
    }

    private static Stream stream(int handle) {
        Stream s = streams.get(handle);
        error = s == null ? BASS_ERROR_HANDLE : BASS_OK;
        return s;
    }

    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        if (initialized) {
            return fail(BASS_ERROR_ALREADY);
        }
        initialized = true;
        error = BASS_OK;
        return true;
    }

    /** No recording device is opened here, so there is never one to free. */
    public static synchronized boolean BASS_RecordFree() {
        return fail(BASS_ERROR_INIT);
    }

    public static synchronized boolean BASS_Free() {
        if (!initialized) {
            return fail(BASS_ERROR_INIT);
        }
        for (Stream s : streams.values()) {
            cancelEnd(s);
        }
        streams.clear();
        initialized = false;
        error = BASS_OK;
        return true;
    }

    public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        if (!initialized) {
            fail(BASS_ERROR_INIT);
            return 0;
        }
        File f = file == null ? null : new File(file);
        if (f == null || !f.isFile()) {
            fail(BASS_ERROR_FILEOPEN);
            return 0;
        }
        Stream s = new Stream();
        s.length = Math.max(0, (length > 0 ? length : f.length()) - offset);
        s.attributes.put(BASS_ATTRIB_VOL, 1f);
        int handle = nextHandle++;
        streams.put(handle, s);
        error = BASS_OK;
        return handle;
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        cancelEnd(s);
        streams.remove(handle);
        return true;
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        settle(s);
        if (restart || s.position >= s.length) {
            s.position = 0;
        }
        s.playing = true;
        s.startedAt = SystemClock.uptimeMillis();
        scheduleEnd(handle, s);
        return true;
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        settle(s);
        s.playing = false;
        cancelEnd(s);
        return true;
    }

    public static synchronized int BASS_ChannelIsActive(int handle) {
        Stream s = stream(handle);
        if (s == null) {
            return BASS_ACTIVE_STOPPED;
        }
        settle(s);
        if (s.playing) {
            return BASS_ACTIVE_PLAYING;
        }
        return s.position > 0 && s.position < s.length ? BASS_ACTIVE_PAUSED : BASS_ACTIVE_STOPPED;
    }

    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Stream s = stream(handle);
        return s == null ? -1 : s.length;
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Stream s = stream(handle);
        if (s == null) {
            return -1;
        }
        settle(s);
        return s.position;
    }

    public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        s.position = Math.max(0, Math.min(pos, s.length));
        s.startedAt = SystemClock.uptimeMillis();
        if (s.playing) {
            scheduleEnd(handle, s);
        }
        return true;
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        return pos / (double) BYTES_PER_SECOND;
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        return (long) (pos * BYTES_PER_SECOND);
    }

    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        settle(s);
        s.attributes.put(attrib, value);
        if (s.playing) {
            scheduleEnd(handle, s);
        }
        return true;
    }

    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        Stream s = stream(handle);
        if (s == null) {
            return 0;
        }
        int fx = nextHandle++;
        s.effects.put(fx, new Object[]{type, null});
        return fx;
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Stream s = stream(handle);
        return s != null && s.effects.remove(fx) != null;
    }

    /** Keeps params as the effect's parameters. */
    public static synchronized boolean BASS_FXSetParameters(int handle, Object params) {
        for (Stream s : streams.values()) {
            Object[] fx = s.effects.get(handle);
            if (fx != null) {
                fx[1] = params;
                error = BASS_OK;
                return true;
            }
        }
        return fail(BASS_ERROR_HANDLE);
    }

    /**
     * Stand-in only, for checks (BASS has no such call): the parameters of the effects of a type on
     * the open streams, in the order they were set.
     */
    public static synchronized List<Object> getFX(int type) {
        List<Object> found = new ArrayList<>();
        for (Stream s : streams.values()) {
            for (Object[] fx : s.effects.values()) {
                if ((Integer) fx[0] == type) {
                    found.add(fx[1]);
                }
            }
        }
        return found;
    }

    /** Stand-in only, for checks: an attribute of the stream opened last, null when never set. */
    public static synchronized Float getAttribute(int attrib) {
        Stream last = null;
        int lastHandle = 0;
        for (Map.Entry<Integer, Stream> e : streams.entrySet()) {
            if (e.getKey() > lastHandle) {
                lastHandle = e.getKey();
                last = e.getValue();
            }
        }
        return last == null ? null : last.attributes.get(attrib);
    }

    /**
     * Only BASS_DATA_FFT1024 is kept: 512 magnitudes put into buffer. Nothing is decoded, so a
     * playing stream gives a spectrum that falls off with frequency and moves with the position;
     * a paused or stopped one gives silence.
     */
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Stream s = stream(handle);
        if (s == null) {
            return -1;
        }
        if (length != BASS_DATA_FFT1024) {
            fail(BASS_ERROR_ILLPARAM);
            return -1;
        }
        settle(s);
        double seconds = s.position / (double) BYTES_PER_SECOND;
        FloatBuffer out = buffer.asFloatBuffer();
        for (int i = 0; i < 512; i++) {
            out.put(s.playing ? (float) ((1 + Math.sin(seconds * 6 + i * 0.2)) / (4 + i / 8.0)) : 0f);
        }
        return 512 * 4;
    }

    /** Only BASS_SYNC_END is kept: it is called when a playing stream reaches its end. */
    public static synchronized int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Stream s = stream(handle);
        if (s == null || type != BASS_SYNC_END) {
            return 0;
        }
        s.endSync = proc;
        s.endUser = user;
        s.endSyncHandle = nextHandle++;
        if (s.playing) {
            scheduleEnd(handle, s);
        }
        return s.endSyncHandle;
    }

    /** Moves a playing stream's position on to now; at the end it stops. */
    private static void settle(Stream s) {
        if (s.playing) {
            long now = SystemClock.uptimeMillis();
            s.position = Math.min(s.length, s.position + (long) ((now - s.startedAt) * BYTES_PER_SECOND / 1000 * speed(s)));
            s.startedAt = now;
            if (s.position >= s.length) {
                s.playing = false;
            }
        }
    }

    /** How many times the normal speed the stream plays at. */
    private static double speed(Stream s) {
        Float tempo = s.attributes.get(BASS_FX.BASS_ATTRIB_TEMPO);
        return tempo == null ? 1 : 1 + Math.max(-95f, tempo) / 100.0;
    }

    private static void cancelEnd(Stream s) {
        if (s.endTask != null) {
            handler.removeCallbacks(s.endTask);
            s.endTask = null;
        }
    }

    private static void scheduleEnd(final int handle, final Stream s) {
        cancelEnd(s);
        if (s.endSync == null) {
            return;
        }
        long remaining = (long) ((s.length - s.position) * 1000 / BYTES_PER_SECOND / speed(s));
        s.endTask = new Runnable() {
            @Override
            public void run() {
                SYNCPROC proc;
                synchronized (BASS.class) {
                    if (streams.get(handle) != s) {
                        return;
                    }
                    settle(s);
                    s.position = s.length;
                    s.playing = false;
                    s.endTask = null;
                    proc = s.endSync;
                }
                proc.SYNCPROC(s.endSyncHandle, handle, 0, s.endUser);
            }
        };
        handler.postDelayed(s.endTask, remaining);
    }
}
