/*
 * Shows HealthSugest suggestions as rows with a title, a follower count for habits, and an icon
 * plus expert and member counts for clubs. The list is fixed at construction, with null treated as
 * empty. Each row's background and divider line depend on its place in the list, so the first,
 * middle and last rows join into one block.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthSugest;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordPhysicalSugestListAdapter extends BaseAdapter {

	private List<HealthSugest> list;
	private Context context;

	public HealthRecordPhysicalSugestListAdapter(Context context,
			List<HealthSugest> list) {
		this.context = context;
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<HealthSugest>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HealthSugest getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.health_record_physical_sugest_listview_item, null);
			dh.rLayout = (RelativeLayout) convertView
					.findViewById(R.id.health_record_physical_sugest_listview_item_layout);
			dh.layout = (LinearLayout) convertView
					.findViewById(R.id.health_record_physical_sugest_listview_item_row_layout);
			dh.title = (TextView) convertView
					.findViewById(R.id.health_record_physical_sugest_listview_item_title);
			dh.users = (TextView) convertView
					.findViewById(R.id.health_record_physical_sugest_listview_item_users);
			dh.experts = (TextView) convertView
					.findViewById(R.id.health_record_physical_sugest_listview_item_experts);
			dh.members = (TextView) convertView
					.findViewById(R.id.health_record_physical_sugest_listview_item_members);
			dh.img = (ImageView) convertView
					.findViewById(R.id.health_record_physical_sugest_listview_item_img);
			dh.line = convertView
					.findViewById(R.id.health_record_physical_sugest_listview_item_line);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		// Hide every optional part first, so a recycled row does not keep the counts, icon or line
		// of the suggestion it showed before.
		dh.line.setVisibility(View.INVISIBLE);
		dh.rLayout.setVisibility(View.GONE);
		dh.img.setVisibility(View.GONE);
		dh.users.setVisibility(View.GONE);
		dh.experts.setVisibility(View.GONE);
		dh.members.setVisibility(View.GONE);
		HealthSugest healthSugest = list.get(position);
		dh.rLayout.setVisibility(View.VISIBLE);
		// The last-row test comes first, so a single-item list (position 0 equals getCount() - 1)
		// gets the bottom background and no line. With three items, row 0 gets the top background
		// and a line, row 1 gets white with a line, and row 2 gets the bottom background with no
		// line.
		if (position == getCount() - 1) {
			dh.layout
					.setBackgroundResource(R.drawable.common_row_bottom_bg_normal);
		} else if (position == 0) {
			dh.layout.setBackgroundResource(R.drawable.common_row_top_bg_normal);
			dh.line.setVisibility(View.VISIBLE);
		} else {
			dh.layout.setBackgroundResource(R.color.white);
			dh.line.setVisibility(View.VISIBLE);
		}
		dh.title.setText(healthSugest.title);
		if (healthSugest.isHabit) {
			// The count is put in front of a fixed suffix, so users 12 shows as 12人在坚持.
			dh.users.setText(healthSugest.users + "人在坚持");
			dh.users.setVisibility(View.VISIBLE);
		}
		// The two flags are checked separately, so a suggestion that is both a habit and a club
		// shows both sets of views.
		if (healthSugest.isClub) {
			dh.img.setVisibility(View.VISIBLE);
			dh.experts.setText(healthSugest.experts + "个专家");
			dh.experts.setVisibility(View.VISIBLE);
			dh.members.setText(healthSugest.members + "名成员");
			dh.members.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the row's child views and is stored as the view tag, so recycled rows skip the
	 * lookups.
	 */
	class DataHolder {
		TextView title;
		TextView users;
		TextView experts;
		TextView members;
		ImageView img;
		RelativeLayout rLayout;
		LinearLayout layout;
		View line;
	}

}
