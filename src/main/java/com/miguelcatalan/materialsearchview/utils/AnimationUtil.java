/*
 * Static helpers that show a view with a fade-in or a circular reveal and report progress to an
 * AnimationListener. fadeInView drives ViewCompat's property animator, and its callback is
 * optional. reveal uses the platform circular-reveal Animator, needs Lollipop or later, and calls
 * its callback on start, end and cancel.
 */
package com.miguelcatalan.materialsearchview.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class AnimationUtil {

	/**
	 * Durations in milliseconds; they are not final, so assigning them changes the value for every
	 * caller.
	 */
	public static int ANIMATION_DURATION_SHORT = 150;
	public static int ANIMATION_DURATION_MEDIUM = 400;
	public static int ANIMATION_DURATION_LONG = 800;
	
	/**
	 * The returned booleans matter only in fadeInView, where true skips the drawing-cache toggle;
	 * reveal ignores them.
	 */
	public interface AnimationListener {
		public boolean onAnimationStart(View view);
		public boolean onAnimationEnd(View view);
		public boolean onAnimationCancel(View view);
	}
	
	
	/**
	 * Shows the view by fading it in. It is made visible at alpha 0 first, so it starts fully
	 * transparent. A null callback means no listener is attached. Returning true from onAnimationStart
	 * or onAnimationEnd skips the drawing-cache toggle for that step.
	 */
	public static void fadeInView(final View view, int duration, final AnimationListener callback) {
		view.setVisibility(View.VISIBLE);
		view.setAlpha(0);
		ViewPropertyAnimatorListener listener = null;
		if (callback != null) {
			listener = new ViewPropertyAnimatorListener() {

				@Override
				public void onAnimationCancel(View animatedView) {

				}

				@Override
				public void onAnimationEnd(View animatedView) {
					if (!callback.onAnimationEnd(animatedView)) {
						animatedView.setDrawingCacheEnabled(false);
					}
				}

				@Override
				public void onAnimationStart(View animatedView) {
					if (!callback.onAnimationStart(animatedView)) {
						animatedView.setDrawingCacheEnabled(true);
					}
				}
			};
		}
		ViewCompat.animate(view).alpha(1f).setDuration(duration).setListener(listener);
	}
		
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void reveal(final View view, final AnimationListener callback) {
		// 24 dp converted to pixels; at density 2 this is 48 px.
		int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, view.getResources().getDisplayMetrics());
		// The circle is centred the offset in from the right edge at half height and grows from
		// radius 0 to the larger side. For example, a 400x100 view at density 2 gets centre (352,
		// 50) and an end radius of 400. The view needs a size, so it must be laid out first.
		// callback must be non-null here.
		Animator anim = ViewAnimationUtils.createCircularReveal(view, view.getWidth() - offset, view.getHeight()/2, 0, Math.max(view.getWidth(), view.getHeight()));
		view.setVisibility(View.VISIBLE);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				callback.onAnimationStart(view);
			}
			@Override
			public void onAnimationEnd(Animator animator) {
				callback.onAnimationEnd(view);
			}
			@Override
			public void onAnimationCancel(Animator animator) {
				callback.onAnimationCancel(view);
			}
			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		anim.start();
	}

}
