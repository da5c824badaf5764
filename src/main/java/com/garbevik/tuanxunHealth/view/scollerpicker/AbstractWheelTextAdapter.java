/*
 * Builds and rebinds TextView items for a wheel. getItem and getEmptyItem reuse a cached TextView
 * when the wheel passes one; otherwise they create one with vertical padding. They then set the
 * text and apply the shared look through configureTextView. Subclasses supply only getItemsCount
 * and getItemText, and the colour and size fields are read again at every bind.
 */
package com.garbevik.tuanxunHealth.view.scollerpicker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are single-line centred TextViews built in code from getItemText.
 * Empty positions before the first and after the last item get blank TextViews of the same
 * height.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
	/** Default text colour, a dark grey. */
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/** Default text size in sp. */
	public static final int DEFAULT_TEXT_SIZE = 24;
	/** Top and bottom padding of each item, in dp. */
	private static final int ITEM_PADDING_DP = 8;

	protected Context context;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** Text size in sp. */
	protected void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** The text of the item at index, an index within 0..getItemsCount()-1. */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indices yield null here; WheelView sends those positions to getEmptyItem
		// instead.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A cached view of another type is dropped and a new TextView is built.
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : newTextView();
		CharSequence text = getItemText(index);
		// A null text is shown as blank.
		view.setText(text == null ? "" : text);
		// The look is applied on every bind, so a recycled view always picks up the current colour
		// and size.
		configureTextView(view);
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : newTextView();
		// Blank text keeps the same padding and size, so empty slots are as tall as real items.
		view.setText("");
		configureTextView(view);
		return view;
	}

	/** Applies the colour, size and centring to an item; subclasses may add to it. */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setSingleLine(true);
	}

	private TextView newTextView() {
		TextView view = new TextView(context);
		// 8 dp is converted to pixels with the display density, for example 16 px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_DP,
				context.getResources().getDisplayMetrics());
		view.setPadding(0, padding, 0, padding);
		return view;
	}
}
