/*
 * Shows read-only details of one song (title, album, artist, formatted duration, file size and
 * path) with an edit and a cancel button whose taps go to a Callback. onCreate runs initViews,
 * which fills the text views, asks FileSizeUtil for the size of the file at path and stretches the
 * window to the screen width. formatDuration turns the millisecond duration into
 * minutes-and-seconds text. setCallback must come before a tap, because the listener calls the
 * callback directly.
 */
package fenvaro.musiclibrary.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import fenvaro.musiclibrary.R;
import fenvaro.musiclibrary.music.util.FileSizeUtil;

public class MusicDetailDialog extends Dialog {
    private Context context;
    private int backgroundColor = 0;
    private String title;
    private String album;
    private String artist;
    private String path;
    /**
     * Length in milliseconds, because formatDuration divides by 1000 to get seconds.
     */
    private int duration;
    private Callback callback;

    public MusicDetailDialog(Context context, String title, String artist, String album, int duration, String path, int backgroundColor, boolean isTranslucent) {
        super(context, isTranslucent ? R.style.dialog : 0);
        this.context = context;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.path = path;
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.music_detail_dialog, null);
        if (backgroundColor != 0) {
            view.setBackgroundColor(backgroundColor);
        }
        setContentView(view);
        // saveView holds the R.id.edit view, and its tap is routed to Callback.onEdit.
        TextView saveView = view.findViewById(R.id.edit);
        TextView cancelView = view.findViewById(R.id.cancel);


        saveView.setOnClickListener(new ButtonListener());
        cancelView.setOnClickListener(new ButtonListener());
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_album)).setText(album);
        ((TextView) view.findViewById(R.id.tv_artist)).setText(artist);
        ((TextView) view.findViewById(R.id.tv_time)).setText(formatDuration(duration));
        // Any exception while reading the size leaves it at 0; the label then shows "0.0MB",
        // because a double is concatenated with the suffix.
        double size = 0;
        try {
            size = FileSizeUtil.getFileSize(path, 3);
        } catch (Exception e) {
            // size stays 0 when it cannot be read
        }
        ((TextView) view.findViewById(R.id.tv_size)).setText(size + "MB");

        ((TextView) view.findViewById(R.id.tv_path)).setText(path);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(layoutParams);
    }

    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.edit) {
                callback.onEdit();
            } else if (id == R.id.cancel) {
                callback.onCancel();
            }
        }
    }
    /**
     * 格式化歌曲播放时长
     */
    private String formatDuration(int duration) {
        StringBuilder durationBuilder = new StringBuilder();
        // Only minutes and seconds are produced, so an hour or more keeps counting minutes; for
        // example, 3725000 ms gives 62 minutes and a remainder of 5000 ms, which becomes "62:05".
        if (duration / 1000 >= 60) {
            durationBuilder.append(duration / 1000 / 60);
            durationBuilder.append(":");
            duration %= 60000;
        } else {
            // Under a minute the minute part is fixed at 0; for example, 45000 ms becomes "0:45".
            durationBuilder.append("0:");
        }
        // Pads the seconds to two digits: 125000 ms leaves 5000 ms after the modulo, so 5 < 10
        // adds "0" and the result is "2:05".
        if (duration / 1000 < 10) {
            durationBuilder.append("0");
        }
        durationBuilder.append(duration / 1000);
        return durationBuilder.toString();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onEdit();

        void onCancel();
    }
}
