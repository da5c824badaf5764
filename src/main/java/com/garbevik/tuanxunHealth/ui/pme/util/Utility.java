/*
 * One-line call to ToolsUtil.setListViewHeightBasedOnChildren, always passing 0 as its second
 * argument.
 */
package com.garbevik.tuanxunHealth.ui.pme.util;

import android.widget.ListView;

import com.garbevik.tuanxunHealth.util.ToolsUtil;

/**
 * Sizes a ListView nested in a scrolling parent to the height of all its rows.
 */
public class Utility {
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ToolsUtil.setListViewHeightBasedOnChildren(listView, 0);
	}
}
