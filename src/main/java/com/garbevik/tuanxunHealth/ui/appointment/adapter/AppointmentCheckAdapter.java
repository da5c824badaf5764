/*
 * List adapter that always shows three rows inflated from one layout, with no backing data. The
 * protected constructor lets subclasses supply another row layout.
 */
package com.garbevik.tuanxunHealth.ui.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbevik.tuanxunHealth.R;

/**
 * 预约体检列表（静态示例，无数据源）
 */
public class AppointmentCheckAdapter extends BaseAdapter {

	private Context context;
	private int layout;

	public AppointmentCheckAdapter(Context context) {
		this(context, R.layout.appointment_check_item);
	}

	protected AppointmentCheckAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Nothing backs the rows, so every item is null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent and reused when the list recycles them.
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		return convertView;
	}
}
