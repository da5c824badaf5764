/*
 * Binds a list of ForumInfo entries to rows showing a title and a description, reusing row views
 * through a holder kept in each view's tag. A divider line is shown under every row except the
 * last.
 */
package com.garbevik.tuanxunHealth.ui.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.bean.ForumInfo;

import java.util.ArrayList;
import java.util.List;

public class DoctorClubListAdapter extends BaseAdapter {

	private Context context;
	private List<ForumInfo> list;

	/**
	 * A null list is replaced with an empty one, so getCount returns 0 instead of failing.
	 */
	public DoctorClubListAdapter(Context context, List<ForumInfo> list) {
		super();
		this.context = context;
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<ForumInfo>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ForumInfo getItem(int position) {
		return list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		// The row is inflated and its children looked up only when there is no recycled view;
		// after that the holder comes from the tag.
		if (convertView == null) {
			dh = new DataHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.doctor_club_listview_item,
					null);
			
			dh.layout = (LinearLayout) convertView.findViewById(R.id.doctor_club_listview_item_row_layout);
			dh.title = (TextView) convertView.findViewById(R.id.doctor_club_listview_item_title);
			dh.des = (TextView) convertView.findViewById(R.id.doctor_club_listview_item_des);
			dh.img = (ImageView) convertView.findViewById(R.id.doctor_club_listview_item_img);
			dh.line = (View) convertView.findViewById(R.id.doctor_club_listview_item_line);
			
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		
		// Reset to GONE first, because a recycled row keeps its old visibility. Then it is shown
		// for every row but the last: with 3 items, rows 0 and 1 get a line and row 2 does not.
		dh.line.setVisibility(View.GONE);
		if(list.size() > 1 && position != list.size() - 1){
			dh.line.setVisibility(View.VISIBLE);
		}
		
		ForumInfo df = list.get(position);
		dh.title.setText(df.title);
		dh.des.setText(df.des);
		
		
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class DataHolder {
		LinearLayout layout;
		TextView title;
		TextView des;
		ImageView img;
		View line;
	}

}
