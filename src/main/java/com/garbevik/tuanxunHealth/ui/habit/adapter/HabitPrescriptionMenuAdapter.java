/*
 * Lists HabitPrescription entries as menu rows that each show a date, a flag when the entry is
 * selected and a new marker when its unread count is above zero. Rows are recycled through a
 * DataHolder kept in the view tag. getNewView builds a standalone row by calling getView with no
 * recycled view and no parent. The click handler required by the interface does nothing.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitPrescription;
import com.garbevik.tuanxunHealth.util.DateUtils;

import java.util.List;

/**
 * 开处方历史时间选项
 */
public class HabitPrescriptionMenuAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context mContext;
	private List<HabitPrescription> list;
	public int mSelPos = 0;

	/**
	 * 构造方法
	 */
	public HabitPrescriptionMenuAdapter(Context context, List<HabitPrescription> list) {
		super();
		this.mContext = context;
		// The list is stored without a null check, so getCount and getItem need a non-null list.
		this.list=list;
	}
	public void setList(List<HabitPrescription> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HabitPrescription getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the other adapters here, the id is the position itself.
		return position;
	}

	public View getNewView(int position) {
		return getView(position, null, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh;
		final HabitPrescription info;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.habit_prescription_menu_item, null);
			dh.tvTime = (TextView) convertView.findViewById(R.id.habit_prescription_menu_item_time);
			dh.ivFlag = (ImageView) convertView.findViewById(R.id.habit_prescription_menu_item_flag);
			dh.ivNew = (ImageView) convertView.findViewById(R.id.habit_prescription_menu_item_tips);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		// Both markers are hidden first so a recycled row does not keep the previous entry's
		// markers.
		dh.ivFlag.setVisibility(View.INVISIBLE);
		dh.ivNew.setVisibility(View.GONE);
		info = list.get(position);
		// A null entry leaves both markers hidden and keeps whatever date text the row already
		// showed.
		if (info!=null) {
			if (info.selected) {
				dh.ivFlag.setVisibility(View.VISIBLE);
			}
			if(info.unread>0){
				dh.ivNew.setVisibility(View.VISIBLE);
			}
			//日期转换
			dh.tvTime.setText(DateUtils.dateToStr(DateUtils.strToDate(info.create_time, "yyyy-mm-dd"),"yyyy-mm-dd"));
		}
		return convertView;
	}

	public class DataHolder {
		// 控件
		public ImageView ivFlag;
		public ImageView ivNew;
		public TextView tvTime;
		public int position;
	}

	@Override
	public void onClick(View v) {
	}

}
