/*
 * Callers call setValueAnimator first, then add listeners, then startAnimator; the add and start
 * methods all use the animator field that setValueAnimator fills in, so calling them before it
 * throws a NullPointerException.
 */
package com.garbevik.tuanxunHealth.util.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * A float ValueAnimator with plain callbacks. Each setValueAnimator call starts a new animator,
 * so listeners added after it belong to that run only.
 */
public class AnimUtil {
	private ValueAnimator valueAnimator;

	/**
	 * Receives each animated value.
	 */
	public interface UpdateListener {
		void progress(float progress);
	}

	/**
	 * Told when the animation ends.
	 */
	public interface EndListener {
		void endUpdate(Animator animator);
	}

	/** Prepares an animation from from to to lasting ms milliseconds. */
	public void setValueAnimator(float from, float to, long ms) {
		valueAnimator = ValueAnimator.ofFloat(from, to);
		valueAnimator.setDuration(ms);
	}

	public void addUpdateListener(final UpdateListener listener) {
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The cast holds because the animator is built with ofFloat, so its animated value
				// is a Float.
				listener.progress((Float) animation.getAnimatedValue());
			}
		});
	}

	public void addEndListner(final EndListener listener) {
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// onAnimationEnd also fires after a cancel, so the listener runs either way.
				listener.endUpdate(animation);
			}
		});
	}

	public void startAnimator() {
		valueAnimator.start();
	}
}
