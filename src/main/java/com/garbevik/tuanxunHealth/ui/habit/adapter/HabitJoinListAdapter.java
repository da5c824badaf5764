/*
 * Binds HabitInfo items into list rows that show the name, a follower count, an icon and a join
 * button whose background and label depend on the item's state. Rows are recycled through a
 * DataHolder stored in each row's tag. The join button and the row layout share one click listener
 * supplied by the caller; the join button's tag holds the row's HabitInfo so the listener can tell
 * which item was clicked.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HabitJoinListAdapter extends BaseAdapter{
	private List<HabitInfo> list;
	private Context context;
	private View.OnClickListener clickHandler;

	public HabitJoinListAdapter(Context context, List<HabitInfo> list,
			View.OnClickListener clickHandler) {
		super();
		this.context = context;
		this.list = list;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (this.list == null) {
			this.list = new ArrayList<HabitInfo>();
		}
		this.clickHandler = clickHandler;
	}

	public int getCount() {
		return list.size();
	}

	public HabitInfo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports the same id of 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.health_record_physical_sugest_listview_item, null);
			dh.rLayout = (RelativeLayout) convertView.findViewById(R.id.health_record_physical_sugest_listview_item_layout);
			dh.layout = (LinearLayout) convertView
					.findViewById(R.id.health_record_physical_sugest_listview_item_row_layout);
			dh.title = (TextView) convertView.findViewById(R.id.health_record_physical_sugest_listview_item_title);
			dh.users = (TextView) convertView.findViewById(R.id.health_record_physical_sugest_listview_item_users);
			dh.experts = (TextView) convertView.findViewById(R.id.health_record_physical_sugest_listview_item_experts);
			dh.members = (TextView) convertView.findViewById(R.id.health_record_physical_sugest_listview_item_members);
			dh.img = (ImageView) convertView.findViewById(R.id.health_record_physical_sugest_listview_item_img);
			dh.line = convertView.findViewById(R.id.health_record_physical_sugest_listview_item_line);
			dh.joinBtn=(TextView) convertView.findViewById(R.id.health_record_physical_sugest_listview_item_join);
			// Listeners are attached once when a row is inflated; the per-row tag set below is
			// what changes when the row is reused.
			dh.joinBtn.setOnClickListener(clickHandler);
			dh.layout
					.setOnClickListener(clickHandler);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		// Reset first because a recycled row may still carry the visibility of the item it showed
		// before.
		dh.line.setVisibility(View.INVISIBLE);
		dh.rLayout.setVisibility(View.GONE);
		dh.users.setVisibility(View.GONE);
		dh.experts.setVisibility(View.GONE);
		dh.members.setVisibility(View.GONE);
		// 获取数据
		HabitInfo info = list.get(position);
		// Re-tagged on every bind so a recycled button points at the current item, not the
		// previous one.
		dh.joinBtn.setTag(info);
		dh.position = position;
		dh.rLayout.setVisibility(View.VISIBLE);
		// The divider shows on every row except the last; with 3 rows, positions 0 and 1 show it
		// and position 2 keeps it invisible. Middle rows also get a white background, while the
		// first and last rows are left as they are.
		if (position != (this.getCount() - 1)) {
			if (position == 0) {
				dh.line.setVisibility(View.VISIBLE);
			} else {
				dh.layout.setBackgroundResource(R.color.white);
				dh.line.setVisibility(View.VISIBLE);
			}

		}

		dh.title.setText(info.name);// 名称
		// The follower count is followed by the fixed text "人在坚持".
		dh.users.setText(info.followernum+"人在坚持");// 用户数量
		dh.users.setVisibility(View.VISIBLE);
		// The icon loads through the shared ImageLoader with the habit icon display options.
		ImageLoader.getInstance().displayImage(
				info.icon, dh.img, ImageUtils.getOptionsHabitIcon());
		// State 1 shows had_join and state 2 shows has_formed_short, both on the grey background
		// with white text; any other state shows add_join with the join_btn_bg background and a
		// colour state list.
		if (info.state==1) {
			dh.joinBtn.setBackgroundResource(R.drawable.common_green_grey_checkbox_bg_normal);
			dh.joinBtn.setText(context.getResources().getString(R.string.had_join));
			dh.joinBtn.setTextColor(context.getResources().getColor(R.color.white));
		}else if(info.state==2){
			dh.joinBtn.setBackgroundResource(R.drawable.common_green_grey_checkbox_bg_normal);
			dh.joinBtn.setText(context.getResources().getString(R.string.has_formed_short));
			dh.joinBtn.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			dh.joinBtn.setBackgroundResource(R.drawable.join_btn_bg);
			dh.joinBtn.setText(context.getResources().getString(R.string.add_join));
			dh.joinBtn.setTextColor(context.getResources().getColorStateList(R.color.green_white_textview_color));
		}
		

		return convertView;
	}

	/**
	 * Per-row view cache; experts and members are hidden on every bind and never filled here.
	 */
	public class DataHolder {
		public LinearLayout layout;
		public TextView title;
		public TextView users;
		public TextView experts;
		public TextView members;
		public ImageView img;
		public View line;
		public RelativeLayout rLayout;
		public int position;
		public TextView joinBtn;
	}
}
