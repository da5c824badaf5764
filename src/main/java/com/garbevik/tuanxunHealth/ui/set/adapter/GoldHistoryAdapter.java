/*
 * Adapts coin history records to rows with a title, a signed coin amount and a formatted creation
 * date. setData replaces the backing list and addData appends to it for further pages. Neither one
 * notifies, so callers must call notifyDataSetChanged. The divider under the last row is hidden.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldRecord;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币历史列表适配器
 */
public class GoldHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<GoldRecord> list;

	public GoldHistoryAdapter(Context c, List<GoldRecord> list) {
		this.context = c;
		setData(list);
	}

	public void setData(List<GoldRecord> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<GoldRecord>();
		}
	}

	/**
	 * Appends into the same list object last given to setData, so the caller's list grows as well.
	 * A null or empty page leaves it unchanged.
	 */
	public void addData(List<GoldRecord> list) {
		if (this.list == null) {
			this.list = new ArrayList<GoldRecord>();
		}
		if (!CollectionsUtils.isEmpty(list)) {
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoldRecord getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gold_history_listview_item, null);
			dh.title = (TextView) convertView.findViewById(R.id.gold_history_listview_item_title);
			dh.amount = (TextView) convertView.findViewById(R.id.gold_history_listview_item_amount);
			dh.date = (TextView) convertView.findViewById(R.id.gold_history_listview_item_date);
			dh.line = convertView.findViewById(R.id.gold_history_listview_item_line);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		GoldRecord curItem = list.get(position);
		dh.title.setText(curItem.title);
		// Only positive amounts get a sign prefix: 10 shows "+10", -5 keeps its own minus, and 0
		// shows "0".
		dh.amount.setText((curItem.coin > 0 ? "+" : "") + curItem.coin);
		dh.date.setText(DateUtils.formatChatDate(curItem.create_time, true));

		// This is set on every bind, because a recycled row may arrive with the divider hidden.
		if (position == list.size() - 1) {
			dh.line.setVisibility(View.GONE);
		} else {
			dh.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class DataHolder {
		TextView title;
		TextView amount;
		TextView date;
		View line;
	}
}
