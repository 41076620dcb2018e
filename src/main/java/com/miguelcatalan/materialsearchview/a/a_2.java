package com.miguelcatalan.materialsearchview.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class a_2 {

	public static int a = 150;
	public static int b = 400;
	public static int c = 800;
	
	public interface a_3 {
		public boolean a(View view);
		public boolean b(View veiw);
		public boolean c(View veiw);
	}
	
	
	/**
	 * Shows the view by fading it in. It is made visible at alpha 0 first, so it starts fully
	 * transparent. A null callback means no listener is attached. Returning true from callback a
	 * or b skips the drawing-cache toggle for that step.
	 */
	public static void a(final View view, int duration, final a_3 callback) {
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
					if (!callback.b(animatedView)) {
						((View) animatedView).setDrawingCacheEnabled(false);
					}
				}

				@Override
				public void onAnimationStart(View animatedView) {
					if (!callback.a(animatedView)) {
						((View) animatedView).setDrawingCacheEnabled(true);
					}
				}
			};
		}
		ViewCompat.animate(view).alpha(1f).setDuration(duration).setListener(listener);
	}
		
	
	/**
	 * Circular reveal needs Lollipop. Unlike the fade method, callback must not be null here,
	 * because every listener method calls it.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void a(final View view, final a_3 callback) {
		int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, view.getResources().getDisplayMetrics());
		// The center sits 24dp in from the right edge, halfway down. The radius grows to the
		// larger side, which needs the view to be laid out already: a 0x0 view gets radius 0.
		Animator anim = ViewAnimationUtils.createCircularReveal(view, view.getWidth() - offset, view.getHeight()/2, 0, Math.max(view.getWidth(), view.getHeight()));
		view.setVisibility(View.VISIBLE);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				callback.a(view);
			}
			@Override
			public void onAnimationEnd(Animator animator) {
				callback.b(view);
			}
			@Override
			public void onAnimationCancel(Animator animator) {
				callback.c(view);
			}
			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		anim.start();
	}

}
