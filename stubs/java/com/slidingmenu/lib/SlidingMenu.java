// Replacement for the SlidingMenu library's menu view: holds the activity's content (above) and
// the menu (behind). The menu stays hidden: nothing in the app opens it, so the touch, fade, shadow
// and scroll settings have no effect.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Transforms the canvas of the menu or of the content as the menu opens (0 closed, 1 open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private CanvasTransformer mBehindTransformer;
	private CanvasTransformer mAboveTransformer;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the activity's content view above the menu (used by SlidingFragmentActivity). */
	public void setContent(View view, ViewGroup.LayoutParams params) {
		mAbove.removeAllViews();
		mAbove.addView(view, params);
	}

	/** Puts the menu view behind the content (used by SlidingFragmentActivity). */
	public void setMenu(View view, ViewGroup.LayoutParams params) {
		mBehind.removeAllViews();
		mBehind.addView(view, params);
	}

	public void setSlidingEnabled(boolean enabled) {
	}

	public void setTouchModeAbove(int mode) {
	}

	/** The open menu leaves this much of the content visible at its right. */
	public void setBehindOffsetRes(int resId) {
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		params.rightMargin = getResources().getDimensionPixelSize(resId);
		mBehind.setLayoutParams(params);
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mBehindTransformer = transformer;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		mAboveTransformer = transformer;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float percentOpen = mBehind.getVisibility() == View.VISIBLE ? 1f : 0f;
		CanvasTransformer transformer = child == mBehind ? mBehindTransformer : mAboveTransformer;
		if (transformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		int saved = canvas.save();
		transformer.transformCanvas(canvas, percentOpen);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(saved);
		return result;
	}
}
