/*
 * Builds a fresh shake animation for the caller to start on a view.
 */
package com.garbevik.tuanxunHealth.util.anim;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * A short side-to-side shake, used to point at a field left empty.
 */
public class AnimationShake {

	/** A new shake: five swings of 10 px to either side over half a second. */
	public static Animation getShake() {
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		// CycleInterpolator(5) runs the 0-to-10 translation as five sine cycles, swinging the view
		// between +10 and -10 px.
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(500);
		return shake;
	}
}
