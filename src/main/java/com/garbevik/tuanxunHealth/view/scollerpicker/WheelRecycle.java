/*
 * Two first-in-first-out caches of detached views feed WheelView.buildItems. recycleItems empties
 * the layout into them, and getItem and getEmptyItem then hand the views back one by one for the
 * adapter to rebind. clearAll drops them all when the wheel's adapter is replaced or invalidated.
 */
package com.garbevik.tuanxunHealth.view.scollerpicker;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the item views a wheel has taken out of its layout, so the adapter can rebind them
 * instead of building new ones. Item views and empty views are kept apart.
 */
public class WheelRecycle {
	private List<View> items = new LinkedList<View>();
	private List<View> emptyItems = new LinkedList<View>();

	/**
	 * Removes every child of the layout into the caches. The child at position i stands for item
	 * firstItem + i; it is an empty view when that index lies outside 0..itemsCount-1.
	 */
	public void recycleItems(LinearLayout layout, int firstItem, int itemsCount) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			int index = firstItem + i;
			View view = layout.getChildAt(i);
			// Uses the same range test as buildItems, so each view goes back to the cache of the
			// kind it was built as.
			if (index >= 0 && index < itemsCount) {
				items.add(view);
			} else {
				emptyItems.add(view);
			}
		}
		// Children are detached only after all of them are sorted, since removing them inside the
		// loop would shift the child indices.
		layout.removeAllViews();
	}

	/** A cached item view, or null when there is none. */
	public View getItem() {
		return items.isEmpty() ? null : items.remove(0);
	}

	/** A cached empty view, or null when there is none. */
	public View getEmptyItem() {
		return emptyItems.isEmpty() ? null : emptyItems.remove(0);
	}

	public void clearAll() {
		items.clear();
		emptyItems.clear();
	}
}
