/*
 * Builds a horizontal bar in code: a cancel button, a stretching count label, then the select all,
 * play, queue, playlist and remove buttons, all as white TextViews. Each button's click is routed
 * by its view id to one method of the TitleClickListener. setSelectMode shows or hides the whole
 * bar and the remove button, and updateSelected rewrites the count and the select all label.
 * setAddStatusHeight changes only the top padding.
 */
package fenvaro.music.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvaro.music.player.listener.TitleClickListener;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The title bar shown while songs are selected: cancel, the selected count, select all, and
 * play, add to queue, add to playlist and (on a playlist's page) remove.
 */
public class DeepSelectTitle extends LinearLayout {

    private final TextView count;
    private final TextView selectAll;
    private final TextView remove;
    /**
     * Never null: it starts as a default instance, and a null passed to the setter is replaced
     * with a new default, so onClick can call it without a check.
     */
    private TitleClickListener listener = new TitleClickListener();

    public DeepSelectTitle(Context context) {
        this(context, null);
    }

    public DeepSelectTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of the addButton and addView calls is the left-to-right order of the bar.
        addButton(R.id.select_back, R.string.cancel);
        count = new TextView(context);
        count.setTextColor(0xFFFFFFFF);
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 makes the count take all the space the buttons leave, which keeps
        // cancel at the left and pushes the later buttons to the right end.
        addView(count, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        selectAll = addButton(R.id.select_all, R.string.select_all);
        addButton(R.id.select_play, R.string.menu_play);
        addButton(R.id.select_queue, R.string.menu_add_to_queue);
        addButton(R.id.select_playlist, R.string.menu_add_to_playlist);
        remove = addButton(R.id.select_remove, R.string.remove);
    }

    private TextView addButton(final int id, int text) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        // 6dp is converted to pixels, so on a screen of density 2.0 each side gets 12px.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the buttons
                // are built still receives their clicks. An id outside these six does nothing.
                if (id == R.id.select_back) listener.onBackClick();
                else if (id == R.id.select_all) listener.onSelectAllClick();
                else if (id == R.id.select_play) listener.onPlayClick();
                else if (id == R.id.select_queue) listener.onAddToQueueClick();
                else if (id == R.id.select_playlist) listener.onAddToPlaylistClick();
                else if (id == R.id.select_remove) listener.onRemoveClick();
            }
        });
        addView(button);
        return button;
    }

    /** True pads the top by the status bar's height, for a bar drawn under it. */
    public void setAddStatusHeight(boolean add) {
        // The status bar height is looked up by name in the android package. If it is not found,
        // res is 0 and the top padding falls back to 0, just as when add is false.
        int res = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = add && res > 0 ? getResources().getDimensionPixelSize(res) : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    /** Shows the bar while selecting; remove is offered only on a playlist's page. */
    public void setSelectMode(boolean selecting, boolean isPlaylistDetail) {
        setVisibility(selecting ? VISIBLE : GONE);
        // Remove's visibility is set apart from the bar's; while the bar is GONE it stays hidden
        // either way.
        remove.setVisibility(isPlaylistDetail ? VISIBLE : GONE);
    }

    public void setSelectTitleOnClickListener(TitleClickListener listener) {
        this.listener = listener == null ? new TitleClickListener() : listener;
    }

    /** The count text, and whether select all shows as done. */
    public void updateSelected(boolean allSelected, String text) {
        count.setText(text);
        selectAll.setActivated(allSelected);
        selectAll.setText(allSelected ? R.string.all_selected : R.string.select_all);
    }
}
