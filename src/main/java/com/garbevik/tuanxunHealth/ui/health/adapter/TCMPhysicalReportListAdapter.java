/*
 * Plugs the TCM rows' section field into the base sectioning, so getPositionForSection and the
 * pinned header work for TCM reports; the constructor's parameter type makes the getSection cast
 * hold.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;

/**
 * The sections of a TCM report: runs of rows of the same category.
 */
public class TCMPhysicalReportListAdapter extends PhysicalReportListAdapter {

	public TCMPhysicalReportListAdapter(Context context, TCMPhysicalListAdapter adapter) {
		super(adapter);
	}

	@Override
	protected String getSection(int position) {
		return ((TCMPhysicalListAdapter) adapter).getItem(position).section;
	}
}
