/*
 * Binds a list of HabitTipsInfo items to list view rows, inflating habit_tips_listview_item once
 * per row view and caching its child views in a DataHolder kept as the view's tag. Each row's
 * close button and layout get the row position as their tag, so the one click listener passed in
 * can tell which item was tapped. Rows of type 1 or 2 hide the close button, and the last row
 * hides its divider line.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitTipsInfo;

import java.util.ArrayList;
import java.util.List;

public class HabitTipsListAdapter extends BaseAdapter {

	private List<HabitTipsInfo> list;
	private Context context;
	private View.OnClickListener clickHandler;

	public HabitTipsListAdapter(Context context, List<HabitTipsInfo> list,
			View.OnClickListener clickHandler) {
		this.context = context;
		// The list is stored as given, not copied.
		this.list = list;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (this.list == null)
			this.list = new ArrayList<>();
		this.clickHandler = clickHandler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HabitTipsInfo getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.habit_tips_listview_item, null);
			dh.layout = (LinearLayout) convertView
					.findViewById(R.id.habit_tips_listview_item_layout);
			dh.title = (TextView) convertView
					.findViewById(R.id.habit_tips_listview_item_type);
			dh.content = (TextView) convertView
					.findViewById(R.id.habit_tips_listview_item_content);
			dh.line = convertView
					.findViewById(R.id.habit_tips_listview_item_line);
			dh.close = (ImageView) convertView
					.findViewById(R.id.habit_tips_listview_item_close);
			// The listener is attached only when a row view is first created; recycled rows keep
			// it.
			dh.close.setOnClickListener(clickHandler);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		// Tags are set on every bind because a recycled view may have served another position.
		dh.close.setTag(position);
		dh.layout.setTag(position);
		// The divider is reset first, since a recycled view may be the former last row with its
		// line hidden.
		dh.line.setVisibility(View.VISIBLE);

		HabitTipsInfo tips = list.get(position);
		// Both branches set visibility, so a recycled row never keeps the close state of a
		// previous item.
		if (tips.type ==1|| tips.type ==2) {
			dh.close.setVisibility(View.GONE);
		}else{
			dh.close.setVisibility(View.VISIBLE);
		}
		
		dh.title.setText(tips.title);
		dh.content.setText(tips.intro);

		// With 3 items, only position 2 hides its divider; INVISIBLE keeps the line's space,
		// unlike GONE.
		if (position == getCount() - 1)
			dh.line.setVisibility(View.INVISIBLE);

		return convertView;
	}

	class DataHolder {
		LinearLayout layout;
		TextView title;
		TextView content;
		ImageView close;
		View line;
	}

}
