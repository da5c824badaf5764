/*
 * Lists comments on a post, each with an avatar loaded by ImageLoader, a name, content, time and
 * like count. The content block gets a top, middle, bottom or single background by position, like
 * a grouped card. A separator line follows every row except the last. A null list becomes an empty
 * one, and every row reports id 0.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.news.bean.NewsPingLun;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子评论列表适配器
 */
public class ForumTopicPingLunListAdapter extends BaseAdapter {
	private Context context;
	private List<NewsPingLun> list;
	public ForumTopicPingLunListAdapter(Context context, List<NewsPingLun> list) {
		this.context = context;
		this.list = list;
		if(this.list == null) {
			this.list = new ArrayList<NewsPingLun>();
		}
	}
	
	public int getCount() {
		return list.size();
	}

	public NewsPingLun getItem(int pos) {
		return list.get(pos);
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(int pos, View convertView, ViewGroup arg2) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_pinglun_listview_item, null);
			dh.head = (ImageView) convertView.findViewById(R.id.forum_pinglun_listview_item_head);
			dh.name = (TextView) convertView.findViewById(R.id.forum_pinglun_listview_item_name);
			dh.contentLayout = (LinearLayout) convertView.findViewById(R.id.forum_pinglun_listview_item_content_layout);
			dh.content = (TextView) convertView.findViewById(R.id.forum_pinglun_listview_item_content);
			dh.time = (TextView) convertView.findViewById(R.id.forum_pinglun_listview_item_time);
			dh.count = (TextView) convertView.findViewById(R.id.forum_pinglun_listview_item_zang_count);
			dh.reply = (TextView) convertView.findViewById(R.id.forum_pinglun_listview_item_reply);
			dh.warn = (Button) convertView.findViewById(R.id.forum_pinglun_listview_item_warn);
			dh.line = convertView.findViewById(R.id.forum_pinglun_listview_item_line);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		// Hidden first because a recycled row may still show it. GONE removes its space, so the
		// last row, or a lone row, is shorter by the line's height.
		dh.line.setVisibility(View.GONE);
		// With two comments, row 0 gets the top drawable and a line, and row 1 gets the bottom
		// drawable without one.
		if(list.size() == 1) {
			dh.contentLayout.setBackgroundResource(R.drawable.common_row_bg);
		} else {
			if(pos == 0) {
				dh.contentLayout.setBackgroundResource(R.drawable.common_row_top_bg);
				dh.line.setVisibility(View.VISIBLE);
			} else if(pos == (list.size() -1)) {
				dh.contentLayout.setBackgroundResource(R.drawable.common_row_bottom_bg);
			} else {
				dh.contentLayout.setBackgroundResource(R.drawable.bg_grey_white);
				dh.line.setVisibility(View.VISIBLE);
			}
		}
		NewsPingLun item = list.get(pos);
		// Requested on every bind with the head display options, so a recycled row receives this
		// comment's photo URL.
		ImageLoader.getInstance().displayImage(item.photo, dh.head, ImageUtils.getOptionsHead());
		dh.name.setText(item.name);
		dh.content.setText(item.content);
		// Appending an empty string turns the like count into text, so setText does not treat a
		// number as a string resource id.
		dh.count.setText(item.zang + "");
		dh.time.setText(item.time);
		
		return convertView;
	}
	
	class DataHolder {
		ImageView head;
		TextView name;
		LinearLayout contentLayout;
		TextView content;
		TextView time;
		TextView count;
		TextView reply;
		Button warn;
		View line;
	}
}
