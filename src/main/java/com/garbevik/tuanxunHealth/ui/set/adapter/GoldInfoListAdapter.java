/*
 * Adapts coin introduction entries to rows that show each entry's name, with the divider under the
 * last row hidden. Rows are reused through a holder kept in the view tag. setData swaps the list
 * without notifying, so callers must redraw afterwards.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldIntro;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币信息列表适配器
 */
public class GoldInfoListAdapter extends BaseAdapter {
	private Context context;
	private List<GoldIntro> list;

	public GoldInfoListAdapter(Context c, List<GoldIntro> list) {
		this.context = c;
		setData(list);
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of failing.
	 */
	public void setData(List<GoldIntro> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<GoldIntro>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoldIntro getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.gold_info_listview_item, null);
			dh.title = (TextView) convertView.findViewById(R.id.gold_info_listview_item_title);
			dh.amount = (TextView) convertView.findViewById(R.id.gold_info_listview_item_amount);
			dh.line = convertView.findViewById(R.id.gold_info_listview_item_line);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		GoldIntro curItem = list.get(position);
		dh.title.setText(curItem.name);

		// Example: with 4 entries, positions 0 to 2 show the divider and position 3 hides it. The
		// else branch is needed because a recycled row may arrive with the divider hidden.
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
		View line;
	}
}
