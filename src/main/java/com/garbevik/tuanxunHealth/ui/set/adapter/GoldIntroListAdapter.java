/*
 * Adapts coin introduction entries to rows that show their names, choosing each row's background
 * from its place in the list so that the rows read as one grouped block. The list is fixed at
 * construction, and a null one becomes empty.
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
 * 金币介绍列表
 */
public class GoldIntroListAdapter extends BaseAdapter {
	private Context context;
	private List<GoldIntro> list;

	public GoldIntroListAdapter(Context c, List<GoldIntro> list) {
		this.context = c;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.gold_intro_listview_item, null);
			dh.title = (TextView) convertView.findViewById(R.id.gold_intro_listview_item_title);
			dh.amount = (TextView) convertView.findViewById(R.id.gold_intro_listview_item_amount);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		GoldIntro curItem = list.get(position);
		dh.title.setText(curItem.name);

		// The background is set on every bind because a recycled row keeps the one from its
		// previous position. A single entry gets the all-round background. With two entries,
		// position 0 gets the first background and position 1 the last.
		if (list.size() == 1) {
			convertView.setBackgroundResource(R.drawable.common_textview_bg);// 背景
		} else if (list.size() == 2) {
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.common_textview_first_bg);// 背景
			} else {
				convertView.setBackgroundResource(R.drawable.common_textview_last_bg);// 背景
			}
		} else {
			// Example: with 4 entries, position 0 gets the first background, positions 1 and 2 the
			// middle one, and position 3 the last.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.common_textview_first_bg);// 背景
			} else if (position == list.size() - 1) {
				convertView.setBackgroundResource(R.drawable.common_textview_last_bg);// 背景
			} else {
				convertView.setBackgroundResource(R.drawable.common_textview_middle_bg);// 背景
			}
		}

		return convertView;
	}

	class DataHolder {
		TextView title;
		TextView amount;
		TextView time;
	}
}
