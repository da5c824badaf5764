/*
 * Consumes touch events, reports whether scaling is underway, and notifies one listener.
 */
package com.garbevik.tuanxunHealth.view.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
