/*
 * The same three fixed rows, using the detail layout. Every row's order button gets the one
 * listener, which receives only the clicked button and not the row position.
 */
package com.garbevik.tuanxunHealth.ui.appointment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garbevik.tuanxunHealth.R;

/**
 * 预约体检详情列表（静态示例，无数据源），每行的预约按钮交给 listener
 */
public class AppointmentCheckDetailAdapter extends AppointmentCheckAdapter {

	private View.OnClickListener listener;

	public AppointmentCheckDetailAdapter(Context context, View.OnClickListener listener) {
		super(context, R.layout.appointment_check_detail_item);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Set on every bind, so recycled rows keep the listener too.
		view.findViewById(R.id.btn_order).setOnClickListener(listener);
		return view;
	}
}
