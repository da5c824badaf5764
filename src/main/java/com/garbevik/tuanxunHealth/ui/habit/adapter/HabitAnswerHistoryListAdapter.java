/*
 * Shows the titles of HabitAnswerHistory entries, one per row, with a divider under every row
 * except the last. A null list becomes empty, and a null entry shows empty text. Row views are
 * recycled through a DataHolder tag.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitAnswerHistory;

import java.util.ArrayList;
import java.util.List;

public class HabitAnswerHistoryListAdapter extends BaseAdapter {
	private Context context;
	private List<HabitAnswerHistory> list;

	public HabitAnswerHistoryListAdapter(Context context,List<HabitAnswerHistory> list) {
		this.context = context;
		this.list = list;
		if (this.list==null){
			this.list = new ArrayList<HabitAnswerHistory>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HabitAnswerHistory getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.habit_answer_history_list_item, null);
			dh.tvContent = (TextView) convertView.findViewById(R.id.habit_answer_history_list_item_content);
			dh.line = convertView.findViewById(R.id.habit_answer_history_list_item_line);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		// The divider is made visible first because a recycled view may have been the last row
		// before and may still hide it.
		dh.line.setVisibility(View.VISIBLE);
		dh.position = position;
		HabitAnswerHistory info = list.get(position);
		if (info != null) {
			dh.tvContent.setText(info.title);
		} else {
			dh.tvContent.setText("");
		}
		
		// With 3 entries, getCount()-1 is 2, so only the row at position 2 hides its divider.
		if (position==(getCount()-1)){
			dh.line.setVisibility(View.GONE);
		}
		return convertView;
	}

	class DataHolder {
		TextView tvContent;
		View line;
		int position;
	}
}
