package fenvaro.music.player.visualizer;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import fenvaro.music.player.playback.PlayerController;

/**
 * An image that moves while music plays and its page is shown: the theme-4 background behind the
 * spectrum, which swells and settles slowly. resume and pause follow the page, updateState the
 * player.
 */
public class MusicImageView extends ImageView {

    private ObjectAnimator animator;
    private boolean active;

    public MusicImageView(Context context) {
        super(context);
    }

    public MusicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
        active = true;
        updateState();
    }

    public void pause() {
        active = false;
        updateState();
    }

    /** Moves while the page is shown and the player plays, else holds still where it is. */
    public void updateState() {
        if (active && PlayerController.isPlaying()) {
            if (animator == null) {
                animator = createAnimator();
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
            } else if (animator.isPaused()) {
                animator.resume();
            }
        } else if (animator != null) {
            animator.pause();
        }
    }

    /** Draws again after a skin change and takes up the state. */
    public void refresh() {
        invalidate();
        updateState();
    }

    /** The movement, repeated without end. */
    protected ObjectAnimator createAnimator() {
        ObjectAnimator swell = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.08f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.08f));
        swell.setDuration(4000);
        swell.setRepeatMode(ValueAnimator.REVERSE);
        return swell;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
