/*
 * Binds TCMPhysicalReportItem rows for the TCM report and reuses the department page's row layout,
 * filling only its title and content views; TCMPhysicalReportListAdapter wraps it for sections.
 * The text pair is chosen by whether sub_title is null, so an empty sub_title still counts as a
 * sub entry.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhysicalReportItem;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMReportItem;

import java.util.List;

/**
 * Rows of a TCM report: a category row (title, content) or a sub entry row (sub title, sub content).
 */
public class TCMPhysicalListAdapter extends BaseAdapter {

	private Context context;
	private List<TCMPhysicalReportItem> list;

	public TCMPhysicalListAdapter(Context context, List<TCMPhysicalReportItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TCMPhysicalReportItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled views come only from this adapter, so each call simply overwrites both
			// texts.
			convertView = LayoutInflater.from(context).inflate(R.layout.health_physical_listview_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.health_physical_listview_item_title);
		TextView content = (TextView) convertView.findViewById(R.id.health_physical_listview_item_content);
		TCMReportItem item = getItem(position).item;
		// Only a sub entry has a sub title; a category row leaves it null.
		if (item.sub_title != null) {
			title.setText(item.sub_title);
			content.setText(item.sub_content);
		} else {
			title.setText(item.title);
			content.setText(item.content);
		}
		return convertView;
	}
}
