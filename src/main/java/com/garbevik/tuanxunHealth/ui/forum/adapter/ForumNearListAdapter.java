/*
 * Binds nearby-forum entries, each a name and a distance text, to list rows. A null list becomes
 * an empty one, and every row reports id 0.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.bean.ForumNearInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近论坛列表适配器
 */
public class ForumNearListAdapter extends BaseAdapter {
	private Context context;
	private List<ForumNearInfo> list;
	public ForumNearListAdapter(Context context, List<ForumNearInfo> list) {
		this.context = context;
		this.list = list;
		if(this.list == null) {
			this.list = new ArrayList<ForumNearInfo>();
		}
	}
	
	public int getCount() {
		return list.size();
	}

	public ForumNearInfo getItem(int pos) {
		return list.get(pos);
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(int pos, View convertView, ViewGroup arg2) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_near_listview_item, null);
			dh.name = (TextView) convertView.findViewById(R.id.forum_near_listview_item_name);
			dh.distance = (TextView) convertView.findViewById(R.id.forum_near_listview_item_distance);
			// The holder is stored as the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		// Both fields go straight to setText, so the distance is shown exactly as the entry
		// supplies it, with no unit or formatting added here.
		ForumNearInfo item = list.get(pos);
		dh.name.setText(item.name);
		dh.distance.setText(item.distance);
		return convertView;
	}
	
	class DataHolder {
		TextView name;
		TextView distance;
		ImageView focusImg;
	}
}
