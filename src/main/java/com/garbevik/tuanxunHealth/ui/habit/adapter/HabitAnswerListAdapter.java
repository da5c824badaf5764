/*
 * Lists HabitAnswer entries as numbered question and answer pairs. A null list becomes empty. Row
 * views are recycled through a DataHolder kept as the view's tag, and each bind overwrites the
 * texts with the entry at that position.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitAnswer;

import java.util.ArrayList;
import java.util.List;

public class HabitAnswerListAdapter extends BaseAdapter {
	private Context context;
	private List<HabitAnswer> list;

	public HabitAnswerListAdapter(Context context, List<HabitAnswer> list) {
		this.context = context;
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<HabitAnswer>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HabitAnswer getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.habit_answer_list_item, null);
			dh.tvQuestion = (TextView) convertView.findViewById(R.id.habit_answer_list_item_question);
			dh.tvAnswer = (TextView) convertView.findViewById(R.id.habit_answer_list_item_answer);
			dh.tvSeq = (TextView) convertView.findViewById(R.id.habit_answer_list_item_seq);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		dh.position = position;
		HabitAnswer info = list.get(position);
		if (info != null) {
			// The sequence label is the position plus 1, followed by the "、" separator, so
			// position 0 reads "1、".
			dh.tvSeq.setText(new StringBuilder().append(position+1).append("、").toString());
			dh.tvQuestion.setText(info.name);
			// The answer text comes from HabitAnswer.getAnswer, not from a field.
			dh.tvAnswer.setText(info.getAnswer());
		} else {
			// A null entry clears the question and answer texts, so a recycled row does not show
			// the previous entry's values.
			dh.tvQuestion.setText("");
			dh.tvAnswer.setText("");
		}
		return convertView;
	}

	class DataHolder {
		TextView tvQuestion;
		TextView tvAnswer;
		TextView tvSeq;
		int position;
	}
}
