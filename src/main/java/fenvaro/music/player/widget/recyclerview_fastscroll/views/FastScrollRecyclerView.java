/*
 * A RecyclerView subclass that adds nothing of its own: each constructor only passes its arguments
 * on, the second one serving inflation from layout XML.
 */
package fenvaro.music.player.widget.recyclerview_fastscroll.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the library's lists (layout recyclerview).
 */
public class FastScrollRecyclerView extends RecyclerView {

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
