/*
 * Small view helpers, including one that sizes a GridView to show all its rows.
 */
package com.garbevik.tuanxunHealth.util;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

public class ViewUtil {

	public static int getWindowsWidth(Context context) {
		return WindowUtil.getWindowWidth(context);
	}

	/**
	 * 控件在屏幕上的位置
	 */
	public static int[] getXY(View view) {
		int[] location = new int[2];
		// Index 0 receives x and index 1 receives y, in screen pixels.
		view.getLocationOnScreen(location);
		return location;
	}

	/**
	 * 按行数设置 GridView 的高度，使其全部展开
	 */
	public static void setGvHeight(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		int rows = (adapter.getCount() + columns - 1) / columns;
		int height = 0;
		if (adapter.getCount() > 0) {
			// Only item 0 is measured, and every row is taken to be that tall; e.g. 5 items in 2
			// columns give 3 rows, so the height is 3 item heights plus 2 spacings.
			View item = adapter.getView(0, null, gridView);
			item.measure(0, 0);
			height = item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * Math.max(0, rows - 1);
		}
		gridView.getLayoutParams().height = height;
		gridView.requestLayout();
	}
}
