/*
 * Adapter over a list of nav entries that inflates one fixed row layout for each position; the
 * holder has no fields and only fills the tag of new rows.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamNav;

import java.util.List;

public class TCMPhyExamNaviListAdapter extends BaseAdapter {

	private Context mContext;
	private List<TCMPhyExamNav> list;

	public int mSelPos = 0;

	public TCMPhyExamNaviListAdapter(Context context,List<TCMPhyExamNav> data, boolean hasToEdit) {
		mContext = context;
		list = data;
	}

	/**
	 * Only swaps the list reference; the list view redraws only after notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<TCMPhyExamNav> datas) {
		this.list = datas;
	}

	public int getCount() {
		return list.size();
	}

	public TCMPhyExamNav getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new row with no recycled view and no parent.
	 */
	public View getNewView(int position) {
		return getView(position, null, null);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			DataHolder holder = new DataHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tcm_phy_exam_nav_listview_item, null);
			convertView.setTag(holder);
		}else {
			DataHolder holder = (DataHolder) convertView.getTag();
		}

		return convertView;
	}
	


	public class DataHolder {

	}

}
