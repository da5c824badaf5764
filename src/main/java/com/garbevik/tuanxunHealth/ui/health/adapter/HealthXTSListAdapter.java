/*
 * Lists HealthXTSInfo entries as content rows under time headers, showing a header only where the
 * time differs from the row above. Entries with equal times share a header only when they sit next
 * to each other in the list.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthXTSInfo;

import java.util.ArrayList;
import java.util.List;

public class HealthXTSListAdapter extends BaseAdapter {

	private List<HealthXTSInfo> list;
	private Context context;

	public HealthXTSListAdapter(Context context, List<HealthXTSInfo> list) {
		this.context = context;
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<HealthXTSInfo>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HealthXTSInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.health_xts_listview_item, null);
			dh.content = (TextView) convertView
					.findViewById(R.id.health_xts_listview_item_content);
			dh.time = (TextView) convertView
					.findViewById(R.id.health_xts_listview_item_time);
			dh.layout = (LinearLayout) convertView
					.findViewById(R.id.health_xts_listview_item_layout);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		// The time text is always set. Whether its header layout is visible is decided below.
		HealthXTSInfo healthXTSInfo = list.get(position);
		dh.content.setText(healthXTSInfo.content);
		dh.time.setText(healthXTSInfo.time);

		// the time header is shown only on the first row of each time group
		if (position == 0
				|| (!TextUtils.equals(list.get(position - 1).time,
						healthXTSInfo.time))) {
			// Position 0 is tested first, so list.get(position - 1) never runs with index -1.
			// TextUtils.equals treats two null times as equal. For times A, A, B, rows 0 and 2
			// show the header and row 1 hides it.
			dh.layout.setVisibility(View.VISIBLE);
		} else {
			// A row that continues a group hides its header, so the group reads as one block.
			dh.layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class DataHolder {
		TextView content;
		TextView time;
		LinearLayout layout;
	}

}
