/*
 * Binds PhysicalReportItem rows into one recycled layout with a title, a content line and a
 * container of nested rows; PhysicalReportListAdapter wraps it for sections. getView picks the
 * summary form or the result form by ReportItem.isSummary and rebuilds the nested test rows on
 * every call.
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
import com.garbevik.tuanxunHealth.ui.health.bean.PhysicalReportItem;
import com.garbevik.tuanxunHealth.ui.health.bean.PhysicalReportTest;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportItem;
import com.garbevik.tuanxunHealth.ui.health.view.PhysicalResultRowView;
import com.garbevik.tuanxunHealth.ui.health.view.PhysicalTestRowView;

import java.util.List;

/**
 * Rows of the department page: a summary row (office name and summary) or a result row (charge,
 * doctor, date and its tests; a test with a result gets a test row, one with only a
 * description a result row).
 */
public class HealthPhysicalListAdapter extends BaseAdapter {

	private Context context;
	private List<PhysicalReportItem> list;

	public HealthPhysicalListAdapter(Context context, List<PhysicalReportItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PhysicalReportItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.health_physical_listview_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.health_physical_listview_item_title);
		TextView content = (TextView) convertView.findViewById(R.id.health_physical_listview_item_content);
		LinearLayout rows = (LinearLayout) convertView.findViewById(R.id.health_physical_listview_item_rows);
		// A recycled row still holds the previous item's test rows, so they are cleared first;
		// summary rows end up with an empty container.
		rows.removeAllViews();
		ReportItem item = getItem(position).item;
		if (item.isSummary) {
			title.setText(item.office_name);
			content.setText(item.summary);
		} else {
			title.setText(item.charge_name);
			// A null doctor or date becomes empty text instead of the word null, so a row missing
			// both shows a single space.
			content.setText((item.dr_name == null ? "" : item.dr_name) + " " + (item.check_date == null ? "" : item.check_date));
			if (item.item_list != null) {
				for (PhysicalReportTest test : item.item_list) {
					// Null entries in the test list are skipped without a row.
					if (test == null) {
						continue;
					}
					// Example: an empty result with a description gives a result row; a test with
					// a result, or one with both fields empty, gives a test row.
					if (TextUtils.isEmpty(test.item_result) && !TextUtils.isEmpty(test.sign_desp)) {
						PhysicalResultRowView row = new PhysicalResultRowView(context);
						row.reflesh(test);
						rows.addView(row);
					} else {
						PhysicalTestRowView row = new PhysicalTestRowView(context);
						row.reflesh(test);
						rows.addView(row);
					}
				}
			}
		}
		return convertView;
	}
}
