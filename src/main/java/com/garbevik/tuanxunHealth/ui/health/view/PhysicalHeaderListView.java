/*
 * The header view is never added as a child. It is measured and laid out by hand at the top at
 * full list width, then drawn over the rows after the children. PhysicalReportListAdapter.onScroll
 * calls configureHeaderView with the section of each new first row.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose top shows a pinned header with the section of the first visible row.
 */
public class PhysicalHeaderListView extends ListView {

	private View mHeaderView;
	private boolean mHeaderVisible;

	public PhysicalHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	/** Shows the section name in the pinned header; an empty name hides it. */
	public void configureHeaderView(String section) {
		if (mHeaderView == null) {
			return;
		}
		mHeaderVisible = !TextUtils.isEmpty(section);
		// A header that is not a TextView only has its visibility toggled.
		if (mHeaderView instanceof TextView) {
			((TextView) mHeaderView).setText(section);
		}
		layoutHeader();
		invalidate();
	}

	private void layoutHeader() {
		// Until the list has a width the header is not laid out; onLayout repeats the step once
		// sizes are known.
		if (mHeaderView != null && getWidth() > 0) {
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderView.layout(0, 0, getWidth(), mHeaderView.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutHeader();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible && mHeaderView != null) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
