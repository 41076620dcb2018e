package fenvaro.music.player.visualizer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The theme-4 artwork: a square as wide as the smaller side allows, turning like a record while
 * music plays and its page is shown.
 */
public class SquareMusicImageView extends MusicImageView {

    public SquareMusicImageView(Context context) {
        super(context);
    }

    public SquareMusicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    @Override
    protected ObjectAnimator createAnimator() {
        ObjectAnimator turn = ObjectAnimator.ofFloat(this, ROTATION, 0f, 360f);
        turn.setDuration(20000);
        return turn;
    }
}
