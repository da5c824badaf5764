/*
 * Binds forum topics to rows that together look like one grouped card. The background drawable and
 * a separator line depend on the row's position in the whole list. Each row also shows the title,
 * description, time and a view count made by appending 人浏览 to the users field. A null list becomes
 * an empty one, and every row reports id 0.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.bean.ForumTopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛话题列表适配器
 */
public class ForumTopicListAdapter extends BaseAdapter {
	private Context context;
	private List<ForumTopicInfo> list;
	public ForumTopicListAdapter(Context context, List<ForumTopicInfo> list) {
		this.context = context;
		this.list = list;
		if(this.list == null) {
			this.list = new ArrayList<ForumTopicInfo>();
		}
	}
	
	public int getCount() {
		return list.size();
	}

	public ForumTopicInfo getItem(int pos) {
		return list.get(pos);
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(int pos, View convertView, ViewGroup arg2) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_topic_listview_item, null);
			dh.layout = (LinearLayout) convertView.findViewById(R.id.forum_topic_listview_item_row_layout);
			dh.title = (TextView) convertView.findViewById(R.id.forum_topic_listview_item_title);
			dh.des = (TextView) convertView.findViewById(R.id.forum_topic_listview_item_des);
			dh.time = (TextView) convertView.findViewById(R.id.forum_topic_listview_item_time);
			dh.amount = (TextView) convertView.findViewById(R.id.forum_topic_listview_item_amount);
			dh.img = (ImageView) convertView.findViewById(R.id.forum_topic_listview_item_img);
			dh.topImg = (ImageView) convertView.findViewById(R.id.forum_topic_listview_item_focus);
			dh.line = convertView.findViewById(R.id.forum_topic_listview_item_line);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		// The line is hidden first because a recycled row may still show it from an earlier
		// position. INVISIBLE keeps its space, so hiding it does not change the row's height.
		dh.line.setVisibility(View.INVISIBLE);
		// A single topic gets the plain row background. With three topics, row 0 gets the top
		// drawable and a line, row 1 the middle drawable and a line, and row 2 the bottom drawable
		// with no line.
		if(list.size() == 1) {
			dh.layout.setBackgroundResource(R.drawable.common_row_bg);
		} else {
			if(pos == 0) {
				dh.layout.setBackgroundResource(R.drawable.common_row_top_bg);
				dh.line.setVisibility(View.VISIBLE);
			} else if(pos == (list.size() -1)) {
				dh.layout.setBackgroundResource(R.drawable.common_row_bottom_bg);
			} else {
				dh.layout.setBackgroundResource(R.drawable.bg_grey_white);
				dh.line.setVisibility(View.VISIBLE);
			}
		}
		ForumTopicInfo item = list.get(pos);
		dh.title.setText(item.title);
		dh.des.setText(item.des);
		dh.time.setText(item.time);
		dh.amount.setText(item.users + "人浏览");
		return convertView;
	}
	
	class DataHolder {
		LinearLayout layout;
		TextView title;
		TextView des;
		TextView time;
		TextView amount;
		ImageView img;//小组图标
		ImageView topImg;//是否置顶
		View line;
	}
}
