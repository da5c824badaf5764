/*
 * Shows HomePageCommentInfo comments as rows with an avatar, nickname, time and text, loading
 * avatar URLs through the Universal Image Loader singleton. Each null text field is bound as an
 * empty string and a null avatar as the default drawable, so a recycled row does not keep the
 * previous comment's values. The divider line is hidden only on the last row.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageCommentInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageCommentListAdapter extends BaseAdapter {
	private Context context;
	private List<HomePageCommentInfo> list;

	public HomePageCommentListAdapter(Context context,
			List<HomePageCommentInfo> list) {
		this.context = context;
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<HomePageCommentInfo>();
		}
	}

	public void setData(List<HomePageCommentInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<HomePageCommentInfo>();
		}
	}

	/**
	 * Null or empty lists are skipped via CollectionsUtils.isEmpty. No notify is made, so the
	 * caller must call notifyDataSetChanged.
	 */
	public void addData(List<HomePageCommentInfo> list) {
		if (!CollectionsUtils.isEmpty(list)) {
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HomePageCommentInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.homepage_comment_listview_item, null);
			dh.head = (ImageView) convertView
					.findViewById(R.id.homepage_comment_list_itme_head);
			dh.name = (TextView) convertView
					.findViewById(R.id.homepage_comment_list_itme_name);
			dh.time = (TextView) convertView
					.findViewById(R.id.homepage_comment_list_itme_time);
			dh.content = (TextView) convertView
					.findViewById(R.id.homepage_comment_list_itme_content);
			dh.line = convertView.findViewById(R.id.homepage_comment_list_itme_line);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		HomePageCommentInfo info = list.get(position);
		// A null entry leaves the row exactly as it was last bound.
		if (info != null) {
			if (info.NICKNAME != null) {
				dh.name.setText(info.NICKNAME);
			} else
				dh.name.setText("");

			if (info.USERICON != null) {
				// The image loads asynchronously into the ImageView, using the head-sized display
				// options from ImageUtils.
				ImageLoader.getInstance().displayImage(info.USERICON, dh.head,
						ImageUtils.getOptionsHead90());
			} else
				dh.head.setImageResource(R.drawable.default_avatar);
			// With three comments, rows 0 and 1 show the line and row 2 hides it. A single comment
			// shows no line.
			if(position == list.size() - 1){
				dh.line.setVisibility(View.GONE);
			}else dh.line.setVisibility(View.VISIBLE);
			if (info.content != null) {
				dh.content.setText(info.content);
			} else
				dh.content.setText("");

			if (info.create_Time != null) {
				dh.time.setText(info.create_Time);
			} else
				dh.time.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the row's child views and is stored as the view tag for reuse.
	 */
	public class DataHolder {
		public ImageView head;
		public TextView name, content, time;
		public View line;
	}
}
