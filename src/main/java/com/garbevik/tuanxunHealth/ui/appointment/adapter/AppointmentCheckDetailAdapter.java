package com.garbevik.tuanxunHealth.ui.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbevik.tuanxunHealth.R;

/**
 * 预约体检详情列表（静态示例，无数据源），每行的预约按钮交给 listener
 */
public class AppointmentCheckDetailAdapter extends BaseAdapter {

	private Context context;
	private View.OnClickListener listener;

	public AppointmentCheckDetailAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.appointment_check_detail_item, null);
			convertView.findViewById(R.id.btn_order).setOnClickListener(listener);
		}
		return convertView;
	}
}
