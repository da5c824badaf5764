/*
 * Static helpers: one reads a view's horizontal position on screen, and the other passes the
 * rounding of bitmap corners to ImageUtils.
 */
package com.garbevik.tuanxunHealth.view;

import android.graphics.Bitmap;
import android.view.View;

import com.garbevik.tuanxunHealth.util.ImageUtils;

/**
 * Position and bitmap helpers for views.
 */
public class ViewInfo {

	/** The left edge of the view in screen coordinates. */
	public static int getX(View view) {
		// getLocationOnScreen fills x at index 0 and y at index 1, in pixels from the screen's top
		// left.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[0];
	}

	/** A copy of the bitmap with its corners rounded by roundPx; null for a null bitmap. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		return ImageUtils.bitmapToRoundedCorner(bitmap, roundPx);
	}
}
