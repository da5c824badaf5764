/*
 * Sets up a TextView as a single-line marquee that repeats without end, and overrides the focus
 * check so the text keeps scrolling even when another view holds focus.
 */
package com.garbevik.tuanxunHealth.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView that scrolls its text as a marquee without end. It always reports itself
 * focused, since a marquee only runs in a focused view.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee forever.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
