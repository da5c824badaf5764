/*
 * refitText starts at maxTextSize and lowers the size one pixel at a time, measuring with a
 * private copy of the view's paint, until the text is no wider than maxW or the 6 sp floor is
 * reached, then applies that size in pixels. setMaxTextSize, setMaxW and every text change all
 * rerun the fit.
 */
package com.garbevik.tuanxunHealth.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shows its text at the largest size, up to the one given to setMaxTextSize, at
 * which the text fits in the width given to setMaxW. Until a width is set the text keeps its
 * size.
 */
public class FontFitTextView extends TextView {
	/** Smallest size the text shrinks to, in sp. */
	private static final int MIN_TEXT_SIZE = 6;

	/** Largest text size in pixels. */
	private float maxTextSize;
	/** Width the text must fit in, in pixels; 0 while unset. */
	private float maxW;
	private Paint testPaint;

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults the cap to the size already set, such as one from XML, in pixels.
		maxTextSize = getTextSize();
	}

	/** Largest text size, in sp. */
	public void setMaxTextSize(int size) {
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics());
		refitText(getText());
	}

	/** Width in pixels the text has to fit in. */
	public void setMaxW(float maxW) {
		this.maxW = maxW;
		refitText(getText());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text);
	}

	private void refitText(CharSequence text) {
		// Also reached from the TextView constructor, before this class has set anything.
		if (maxW <= 0 || maxTextSize <= 0 || text == null) {
			return;
		}
		if (testPaint == null) {
			testPaint = new Paint();
		}
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE,
				getResources().getDisplayMetrics());
		String str = text.toString();
		float size = maxTextSize;
		testPaint.set(getPaint());
		testPaint.setTextSize(size);
		// Example: with maxW 100 and text 120 px wide at 20 px, the loop measures at 19, 18 and so
		// on, stopping at the first size where the width is at most 100.
		while (size > minSize && testPaint.measureText(str) > maxW) {
			size -= 1;
			testPaint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
	}
}
