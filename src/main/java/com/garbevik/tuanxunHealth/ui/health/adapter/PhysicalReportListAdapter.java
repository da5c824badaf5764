/*
 * Delegates the count, items and views to a wrapped adapter and adds section lookup on top.
 * getSection is the only hook, so subclasses that wrap other row types override it. As the list's
 * scroll listener, onScroll pushes the first visible row's section name to
 * PhysicalHeaderListView.configureHeaderView.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.garbevik.tuanxunHealth.ui.health.view.PhysicalHeaderListView;

/**
 * Wraps the department rows into sections: a section is a run of rows with the same section
 * name, numbered in order (the same order as the department popup). While scrolling it tells
 * the list which section name its pinned header shows.
 */
public class PhysicalReportListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	protected BaseAdapter adapter;

	public PhysicalReportListAdapter(Context context, HealthPhysicalListAdapter adapter) {
		this.adapter = adapter;
	}

	protected PhysicalReportListAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/** The section name of a row. */
	protected String getSection(int position) {
		// The cast holds only for an adapter from the public constructor; subclasses that pass
		// another adapter must override this.
		return ((HealthPhysicalListAdapter) adapter).getItem(position).section;
	}

	/** The first row of section number section, or the last row past the end. */
	public int getPositionForSection(int section) {
		// Example: the names A, A, B, C give section 1 → row 2 and section 2 → row 3; section 5
		// runs past the end and gives row 3, the last row, and an empty list gives 0.
		int index = -1;
		String last = null;
		for (int i = 0; i < getCount(); i++) {
			String name = getSection(i);
			// Row 0 always opens section 0, even when its name is null, because
			// TextUtils.equals(null, null) would otherwise match the initial last.
			if (i == 0 || !TextUtils.equals(name, last)) {
				index++;
				last = name;
				if (index == section) {
					return i;
				}
			}
		}
		return Math.max(getCount() - 1, 0);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty adapter reports firstVisibleItem 0 with a count of 0, and the bound check skips
		// it.
		if (view instanceof PhysicalHeaderListView && firstVisibleItem < getCount()) {
			((PhysicalHeaderListView) view).configureHeaderView(getSection(firstVisibleItem));
		}
	}
}
