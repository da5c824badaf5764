/*
 * Immutable pair of a start index and a count that WheelView uses to decide which item views to
 * build.
 */
package com.garbevik.tuanxunHealth.view.scollerpicker;

/**
 * A run of wheel item indices: count items starting at first. Indices may lie outside the
 * adapter's range; those positions show empty items.
 */
public class ItemsRange {
	private int first;
	private int count;

	public ItemsRange(int first, int count) {
		this.first = first;
		this.count = count;
	}

	public int getFirst() {
		return first;
	}

	public int getLast() {
		// The end is inclusive: first -3 with count 7 gives 3.
		return first + count - 1;
	}

	public int getCount() {
		return count;
	}
}
