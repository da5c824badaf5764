/*
 * Shows a list of strings in the platform's single-line text row, one row per string. The adapter
 * keeps the given list itself, so later changes to it appear once the list view refreshes.
 */
package com.garbevik.tuanxunHealth.ui.chatting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出菜单适配器: one text row per string of the given list.
 */
public class MsgUtilAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public MsgUtilAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is given; its text is set again on
			// every call.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position));
		return convertView;
	}
}
