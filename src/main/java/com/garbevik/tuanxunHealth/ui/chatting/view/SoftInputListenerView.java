/*
 * Passes each size change of this layout to one optional listener.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that reports each change of its size, so a screen can tell the soft keyboard opening
 * (the layout shrinks) from it closing (the layout grows back).
 */
public class SoftInputListenerView extends RelativeLayout {

	/**
	 * Receives the new and old size of the layout.
	 */
	public interface OnSizeChangeListener {
		void OnSizeChange(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangeListener onSizeChangeListener;

	public SoftInputListenerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		this.onSizeChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the most recently set listener is called, and it runs after the layout has recorded
		// its new size.
		if (onSizeChangeListener != null) {
			onSizeChangeListener.OnSizeChange(w, h, oldw, oldh);
		}
	}
}
