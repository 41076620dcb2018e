package fenvaro.musiclibrary.music.localLyric;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The single-line lyric view: the text of the current line only.
 */
public class OneLyricView extends TextView {

    private final List<LyricLine> lines = new ArrayList<>();

    public OneLyricView(Context context) {
        super(context);
    }

    public OneLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLyricList(List<LyricLine> list) {
        lines.clear();
        if (list != null) {
            lines.addAll(list);
        }
    }

    /** Shows the line at index; nothing outside the lines. */
    public void setIndex(int index) {
        setText(index >= 0 && index < lines.size() ? lines.get(index).text : "");
    }

    public void clear() {
        lines.clear();
        setText("");
    }
}
