/*
 * Binds forum entries to rows that show a title, description, user count and amount. A null list
 * is replaced by an empty one. getView reads list.get(pos), but getItem reads list.get(pos - 1),
 * so getItem(1) returns the entry that row 0 displays.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.bean.ForumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛列表适配器
 */
public class ForumListAdapter extends BaseAdapter {
	private Context context;
	private List<ForumInfo> list;
	public ForumListAdapter(Context context, List<ForumInfo> list) {
		this.context = context;
		this.list = list;
		if(this.list == null) {
			this.list = new ArrayList<ForumInfo>();
		}
	}
	
	public int getCount() {
		return list.size();
	}

	public ForumInfo getItem(int pos) {
		return list.get(pos - 1);
	}

	public long getItemId(int pos) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int pos, View convertView, ViewGroup arg2) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_listview_item, null);
			dh.layout = (RelativeLayout) convertView.findViewById(R.id.forum_listview_item_row_layout);
			dh.title = (TextView) convertView.findViewById(R.id.forum_listview_item_title);
			dh.des = (TextView) convertView.findViewById(R.id.forum_listview_item_des);
			dh.users = (TextView) convertView.findViewById(R.id.forum_listview_item_users);
			dh.amount = (TextView) convertView.findViewById(R.id.forum_listview_item_amount);
			dh.img = (ImageView) convertView.findViewById(R.id.forum_listview_item_img);
			dh.focusImg = (ImageView) convertView.findViewById(R.id.forum_listview_item_focus);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		
		// Applied on every bind, so a reused row always carries this background drawable.
		dh.layout.setBackgroundResource(R.drawable.common_row_bg);
		
		ForumInfo item = list.get(pos);
		dh.title.setText(item.title);
		dh.des.setText(item.des);
		// Concatenating with an empty string makes the value a String. setText then shows it as
		// text rather than treating an int field as a string resource id.
		dh.users.setText(item.users + "");
		dh.amount.setText(item.amount + "");
		
		return convertView;
	}
	
	class DataHolder {
		RelativeLayout layout;
		TextView title;
		TextView des;
		TextView users;
		TextView amount;
		ImageView img;//小组图标
		ImageView focusImg;//是否关注
	}
}
