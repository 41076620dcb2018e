package fenvaro.musiclibrary.music.localLyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling lyric view: a song's lines, the current one highlighted in the middle. A tap on a
 * line, or dragging a line to the middle, selects it (touch colour) and reports it to the
 * LyricListener; a while after the finger lifts, or at once on touchTimer.cancel(), the selection
 * ends and the view follows the song again. Without lines it shows its text in the middle.
 */
public class LyricView extends View {

    /** How long a selection stays after the finger lifts, in ms. */
    private static final long SELECTION_MS = 4000;

    public boolean touching;
    public int selectedLine = -1;
    public final SelectionTimer touchTimer = new SelectionTimer();

    private final List<LyricLine> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private final int touchSlop;
    private String text = "";
    private int index;
    /** How far the lines are dragged from the current one, in px. */
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private int normalColor = Color.GRAY;
    private int highlightColor = Color.WHITE;
    private int touchColor = Color.YELLOW;
    private LyricListener listener;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LyricDefaults.DEFAULT_FONT,
                getResources().getDisplayMetrics()));
        lineHeight = paint.getTextSize() * 2;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setColors(int normal, int highlight, int touch) {
        normalColor = normal;
        highlightColor = highlight;
        touchColor = touch;
        invalidate();
    }

    public void setOnLyrciListener(LyricListener listener) {
        this.listener = listener;
    }

    public void setLyricList(List<LyricLine> list) {
        lines.clear();
        if (list != null) {
            lines.addAll(list);
        }
        invalidate();
    }

    /** Makes the line at index the current one. */
    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Drops the lines and the text. */
    public void clear() {
        lines.clear();
        text = "";
        index = 0;
        invalidate();
    }

    /** Ends a selection at once and clears the view. */
    public void reset() {
        touchTimer.cancel();
        clear();
    }

    /** Brings the current line back to the middle. */
    public void refresh() {
        offset = 0;
        invalidate();
    }

    /** The selected line, -1 without one. */
    public int getTouchIndex() {
        return selectedLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float middle = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        if (lines.isEmpty()) {
            paint.setColor(normalColor);
            canvas.drawText(text, x, middle, paint);
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            float y = middle + (i - index) * lineHeight - offset;
            if (y > -lineHeight && y < getHeight() + lineHeight) {
                paint.setColor(touching && i == selectedLine ? touchColor : i == index ? highlightColor : normalColor);
                canvas.drawText(lines.get(i).text, x, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lines.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(touchTimer);
                touching = true;
                dragging = false;
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(event.getY() - downY) > touchSlop;
                if (dragging) {
                    offset = Math.max(-index * lineHeight,
                            Math.min((lines.size() - 1 - index) * lineHeight, offset + lastY - event.getY()));
                    select(lineAt(getHeight() / 2f));
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    select(lineAt(event.getY()));
                    performClick();
                }
                if (listener != null) {
                    listener.onLyricIdle();
                }
                touchTimer.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchTimer.start();
                break;
            default:
                break;
        }
        return true;
    }

    /** The line drawn at height y. */
    private int lineAt(float y) {
        int line = index + Math.round((y - getHeight() / 2f + offset) / lineHeight);
        return Math.max(0, Math.min(lines.size() - 1, line));
    }

    /** Ends the selection a while after start, or at once on cancel; it may be started again. */
    public class SelectionTimer implements Runnable {

        void start() {
            removeCallbacks(this);
            postDelayed(this, SELECTION_MS);
        }

        public void cancel() {
            removeCallbacks(this);
            run();
        }

        @Override
        public void run() {
            touching = false;
            selectedLine = -1;
            offset = 0;
            invalidate();
            if (listener != null) {
                listener.onLyricDeselected();
            }
        }
    }

    private void select(int line) {
        if (line != selectedLine) {
            selectedLine = line;
            if (listener != null) {
                listener.onLyricSelected(line);
            }
        }
        invalidate();
    }
}
