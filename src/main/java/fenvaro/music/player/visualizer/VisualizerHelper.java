package fenvaro.music.player.visualizer;

import android.os.Handler;

import com.un4seen.bass.BASS;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import fenvaro.music.player.playback.PlayerController;

/**
 * Feeds a SpectrumView: every frame, on the given handler, it reads the FFT of the player's
 * stream from the engine and hands it to the view (silence without a stream). The frames go on
 * until the handler's callbacks are removed.
 */
public class VisualizerHelper {

    private static final int FRAME_MS = 50;
    private static final int FFT_SIZE = 512;

    public static void bind(final Handler handler, final SpectrumView view) {
        handler.post(new Runnable() {
            private final ByteBuffer buffer = ByteBuffer.allocateDirect(FFT_SIZE * 4).order(ByteOrder.nativeOrder());
            private final float[] fft = new float[FFT_SIZE];

            @Override
            public void run() {
                int stream = PlayerController.getStream();
                buffer.clear();
                if (stream != 0 && BASS.BASS_ChannelGetData(stream, buffer, BASS.BASS_DATA_FFT1024) > 0) {
                    buffer.asFloatBuffer().get(fft);
                } else {
                    Arrays.fill(fft, 0);
                }
                view.update(fft);
                handler.postDelayed(this, FRAME_MS);
            }
        });
    }
}
