/*
 * Adds spacing pixels below every grid item and to its left, except items whose layout position is
 * a multiple of spanCount.
 */
package fenvaro.music.player.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = this.spacing;
        // The first item of each row sits flush with the left edge
        if (parent.getChildLayoutPosition(view) % this.spanCount == 0) {
            outRect.left = 0;
        } else {
            // With spanCount 3, positions 1, 2, 4, 5 and so on land here, while 0, 3 and 6 take
            // the branch above.
            outRect.left = this.spacing;
        }
    }
}
