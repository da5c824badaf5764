/*
 * Lists HealthDaily entries, each drawn by a HealthDailyItem that refleshUI rebinds on every
 * getView call.
 */
package com.garbevik.tuanxunHealth.ui.management.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbevik.tuanxunHealth.ui.management.bean.HealthDaily;
import com.garbevik.tuanxunHealth.ui.management.view.HealthDailyItem;

import java.util.List;

/**
 * 健康日报列表
 */
public class HealthDailyAdapter extends BaseAdapter {

	private Context context;
	private List<HealthDaily> list;

	public HealthDailyAdapter(Context context, List<HealthDaily> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HealthDaily getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the adapter has one view type and only ever returns
		// HealthDailyItem views, so every recycled view is one of them.
		HealthDailyItem item = (HealthDailyItem) convertView;
		if (item == null) {
			item = new HealthDailyItem(context);
		}
		item.refleshUI(list.get(position));
		return item;
	}
}
