/*
 * A PopupWindow that builds one row per label into the inflated root. Each row's click calls
 * onChoose with its index and then dismisses. show reads currentIndex each time and marks the
 * matching row before showing. Subclasses supply currentIndex and onChoose.
 */
package fenvaro.music.player.widget.equalizer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import fenvaro.music.player.utils.AppUtils;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * A drop-down list of choices under an anchor, the current one marked; a tap hands the choice's
 * index to onChoose and closes the list.
 */
public abstract class ChoicePopup extends PopupWindow {

    protected final Context context;
    private final ViewGroup list;

    public ChoicePopup(Context context, String[] labels) {
        // Focusable is true, and together with setOutsideTouchable and a background drawable, a
        // touch outside the popup closes it.
        super(LayoutInflater.from(context).inflate(R.layout.choice_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(AppUtils.getColor(R.color.color_bbb)));
        // The choice_popup layout's root must be a ViewGroup, or this cast fails.
        list = (ViewGroup) getContentView();
        for (int i = 0; i < labels.length; i++) {
            // A final copy, so each row's listener keeps its own index.
            final int index = i;
            // Inflating with the list as parent but not attached gives the row the list's layout
            // params, and addView then adds it once.
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_choice, list, false);
            item.setText(labels[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onChoose runs before dismiss, so it still sees the popup as showing.
                    onChoose(index);
                    dismiss();
                }
            });
            list.addView(item);
        }
    }

    /** The index of the choice in force, -1 for none. */
    protected abstract int currentIndex();

    protected abstract void onChoose(int index);

    public void show(Activity activity, View anchor) {
        // -1 or any out-of-range index leaves every row unselected.
        int current = currentIndex();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(i == current);
        }
        // When the activity is finishing, the popup is not shown, though the selection marks are
        // still updated.
        if (!activity.isFinishing()) {
            showAsDropDown(anchor);
        }
    }

    public void release() {
        dismiss();
    }
}
