/*
 * Renders queue entries as a timeline list. Each row shows an order number, a department and a
 * status label, and has an expandable detail panel with floor, waiting count, wait time and a grid
 * of project names. getView inflates the row and its panel once per recycled view into a
 * ViewHolder. It then restyles the row by status and attaches a fresh MyGridViewAdapter for that
 * row's projects. The activity supplies data through setData and then calls notifyDataSetChanged.
 * A single isShow flag drives every row's expand and collapse taps.
 */
package com.garbevik.tuanxunHealth.ui.rownumber.adapter;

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
import com.garbevik.tuanxunHealth.ui.rownumber.bean.RowNumberCustomer;
import com.garbevik.tuanxunHealth.view.MyGridView;

import java.util.ArrayList;

public class RowNumAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RowNumberCustomer> mDatas;
	/**
	 * Only stores the reference; nothing redraws until the caller calls notifyDataSetChanged.
	 */
	public void setData(ArrayList<RowNumberCustomer> data) {
		mDatas = data;
	}

	/**
	 * Shared by all rows, not kept per row. For example, tapping row 0 sets it true; a later tap
	 * on a hidden row 1 then sets it false and hides row 1 again, so row 1 needs a second tap to
	 * open.
	 */
	private boolean isShow = false;
	/**
	 * Holds only the grid adapter built by the most recent getView.
	 */
	private MyGridViewAdapter mAdapter;

	public RowNumAdapter(Context context) {
		this.context = context;
	}

	int num[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView and getItem are not reached before setData.
		return mDatas != null? mDatas.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.row_number_item, null);
			holder.v_link = convertView.findViewById(R.id.v_link);
			holder.v_link2 = convertView.findViewById(R.id.v_link2);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.iv_show = (ImageView) convertView.findViewById(R.id.iv_show);
			holder.rl_detail = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
			holder.ll_list = (LinearLayout) convertView.findViewById(R.id.ll_list);
			// The detail panel starts hidden and gets exactly one inflated row_number_item_list,
			// whose views are cached in the holder.
			holder.ll_list.setVisibility(View.GONE);
			holder.ll_list.removeAllViews();
			View v_list = LayoutInflater.from(context).inflate(R.layout.row_number_item_list, null);
			holder.tv_floor = (TextView) v_list.findViewById(R.id.tv_floor);
			holder.tv_people = (TextView) v_list.findViewById(R.id.tv_people);
			holder.tv_project = (TextView) v_list.findViewById(R.id.tv_project);
			holder.tv_time = (TextView) v_list.findViewById(R.id.tv_time);
			holder.gv_project = (MyGridView) v_list.findViewById(R.id.gv_project);
			holder.ll_list.addView(v_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is reset on every bind so the click handler can check that the recycled row
		// still shows this position.
		holder.rl_detail.setTag(position);
		RowNumberCustomer data = mDatas.get(position);
		if (data != null) {
			// Hides the timeline connectors at the ends. With three rows, row 0 has no top link,
			// row 2 has no bottom link, and row 1 shows both.
			if (position == 0) {
				holder.v_link.setVisibility(View.INVISIBLE);
			} else {
				holder.v_link.setVisibility(View.VISIBLE);
			}
			if (position == mDatas.size() -1) {
				holder.v_link2.setVisibility(View.INVISIBLE);
			} else {
				holder.v_link2.setVisibility(View.VISIBLE);
			}
			// The arrow is reset to "down" on each bind; only the active statuses below switch it
			// to "up".
			holder.iv_show.setImageResource(R.drawable.arrow);
			holder.tv_num.setText(data.orderNum);
			holder.tv_title.setText(data.deptName);
			// Active entries are shown highlighted with the detail panel already open.
			if ("01".equals(data.status) || "02".equals(data.status)) {
				//检查中或叫号中
				holder.tv_num.setBackgroundResource(R.drawable.row_number_shape);
				holder.tv_num.setTextColor(context.getResources().getColorStateList(R.color.white));
				holder.tv_title.setTextColor(context.getResources().getColorStateList(R.color.color_333333));
				holder.tv_hint.setTextColor(context.getResources().getColorStateList(R.color.color_ffc8c8));
				holder.tv_state.setTextColor(context.getResources().getColorStateList(R.color.color_f99a9a));
				holder.ll_list.setVisibility(View.VISIBLE);
				holder.iv_show.setImageResource(R.drawable.arrow_upper);
			}else if ("00".equals(data.status) || "03".equals(data.status) || "04".equals(data.status)) {
				holder.tv_num.setBackgroundResource(R.drawable.row_number_shape_grey);
				holder.tv_title.setTextColor(context.getResources().getColorStateList(R.color.color_333333));
				holder.tv_state.setTextColor(context.getResources().getColorStateList(R.color.red3));
			} else {
				holder.tv_num.setBackgroundResource(R.drawable.row_number_shape_grey);
				holder.tv_title.setTextColor(context.getResources().getColorStateList(R.color.color_999999));
				holder.tv_hint.setTextColor(context.getResources().getColorStateList(R.color.color_999999));
				holder.tv_state.setTextColor(context.getResources().getColorStateList(R.color.color_999999));
			}
			//状态编号:00=排队中、01=检查中、02=叫号中、03=跳过、04=保留、05=已完成
			if ("00".equals(data.status)) {
				holder.tv_state.setText("排队中");
			} else if ("01".equals(data.status)) {
				holder.tv_state.setText("检查中");
			} else if ("02".equals(data.status)) {
				holder.tv_state.setText("叫号中");
			} else if ("03".equals(data.status)) {
				holder.tv_state.setText("跳过");
			} else if ("04".equals(data.status)) {
				holder.tv_state.setText("保留");
			} else if ("05".equals(data.status)) {
				holder.tv_state.setText("已完成");
			}
			// projectsNames is dereferenced without a null check, so it must be non-null; an empty
			// array hides the grid.
			if(data.projectsNames.length== 0){
				holder.gv_project.setVisibility(View.GONE);
			}else{
				holder.gv_project.setVisibility(View.VISIBLE);
			}
			holder.tv_time.setText(data.waitTimes);
			holder.tv_floor.setText(data.floorName);
			// For example, peopleNumber 3 shows "3人", and four project names show "4项".
			holder.tv_people.setText(data.peopleNumber + "人");
			holder.tv_project.setText(data.projectsNames.length + "项");
			// A new grid adapter is built on every bind from this row's project names.
			mAdapter = new MyGridViewAdapter(context, data.projectsNames);
			holder.gv_project.setAdapter(mAdapter);
			final ViewHolder clickHolder = holder;
			holder.rl_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag and the listener are both replaced on each bind, so pos matches the
					// captured position for the row currently shown.
					int pos = (Integer) clickHolder.rl_detail.getTag();
					if (pos == position) {
						if (isShow) {
							isShow = false;
							clickHolder.ll_list.setVisibility(View.GONE);
							clickHolder.iv_show.setImageResource(R.drawable.arrow);
						} else {
							isShow = true;
							clickHolder.ll_list.setVisibility(View.VISIBLE);
							clickHolder.iv_show.setImageResource(R.drawable.arrow_upper);
						}
					}
				}
			});
		}
		return convertView;
	}
	/**
	 * Feeds one row's project names into its MyGridView, one text cell per name.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private String[] projectName;
		private Context context;
		
		public MyGridViewAdapter(Context context, String[] projectName) {
			this.context = context;
			this.projectName = projectName;
		}
		@Override
		public int getCount() {
			// A null array gives an empty grid instead of a crash.
			return projectName != null ? projectName.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return projectName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inside this class, ViewHolder resolves to the nested holder below, not the outer row
			// holder.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.row_number_gridview_project, null);
				holder.tv_check_project = (TextView) convertView.findViewById(R.id.tv_check_project);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_check_project.setText(projectName[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tv_check_project;
		}
	}
	/**
	 * Caches the row's views and its detail panel's views so findViewById runs only once per
	 * inflated row.
	 */
	public class ViewHolder {
		public RelativeLayout rl_detail;
		public TextView tv_time;
		public MyGridView gv_project;
		public TextView tv_project;
		public TextView tv_people;
		public TextView tv_floor;
		public TextView tv_title;
		public TextView tv_hint;
		public View v_link;
		public View v_link2;
		public TextView tv_num;
		public LinearLayout ll_list;
		public ImageView iv_show;
		public TextView tv_state;
	}
}
