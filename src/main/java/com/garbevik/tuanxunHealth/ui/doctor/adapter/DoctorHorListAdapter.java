/*
 * Renders DoctorInfo entries as items with a photo, name and job. An entry with id 0 is drawn as a
 * "more" item with a fixed label, colour and icon. In select mode, a border over the photo is
 * shown only for the doctor whose id equals the stored selected id. getNewView builds a fresh,
 * unrecycled item view for callers that add views themselves.
 */
package com.garbevik.tuanxunHealth.ui.doctor.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.doctor.bean.DoctorInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthFilterInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

public class DoctorHorListAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * When false, getView leaves the photo border as the layout defines it.
	 */
	private boolean selectMode = true;
	/**
	 * Compared with each item's id. It starts at 0, but id-0 entries take the "more" branch, so no
	 * doctor gets a border until setSelectedId is called.
	 */
	private int curId;
	public int mSelPos = 0;
	private Context mContext;
	private List<DoctorInfo> list;

	public DoctorHorListAdapter(Context context, List<DoctorInfo> list,
			boolean selectMode) {
		mContext = context;
		this.list = list;
		this.selectMode = selectMode;
	}

	/**
	 * Only swaps the reference; views already on screen change only after the host calls
	 * notifyDataSetChanged.
	 */
	public void setList(List<DoctorInfo> list) {
		this.list = list;
	}

	/**
	 * Affects the border only on views bound after this call.
	 */
	public void setSelectedId(int id) {
		this.curId = id;
	}

	public int getCount() {
		return list.size();
	}

	@Override
	public DoctorInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Passes a null convertView so every call inflates a new view.
	 */
	public View getNewView(int position) {
		return getView(position, null, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater
					.inflate(R.layout.doctor_hor_list_item, null);

			dh.photo = (ImageView) convertView
					.findViewById(R.id.doctor_hor_list_item_photo);
			dh.name = (TextView) convertView
					.findViewById(R.id.doctor_hor_list_item_name);
			dh.job = (TextView) convertView
					.findViewById(R.id.doctor_hor_list_item_job);
			dh.photoBorder = (ImageView) convertView
					.findViewById(R.id.doctor_hor_list_item_photo_border);

			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		DoctorInfo item = list.get(position);
		// An id of 0 marks the "more" entry instead of a real doctor.
		if (item.id == 0) {
			dh.name.setText(mContext.getResources().getString(R.string.more));
			dh.name.setTextColor(mContext.getResources().getColor(
					R.color.titleColor));
			dh.job.setVisibility(View.INVISIBLE);
			dh.photo.setImageResource(R.drawable.srys_more);
		} else {
			// Sets the colour state list again because a recycled view may carry the fixed colour
			// set for a "more" entry.
			ColorStateList colorStateList = mContext.getResources().getColorStateList(
					R.color.black_grey_color);
			dh.name.setTextColor(colorStateList);
			dh.job.setVisibility(View.VISIBLE);
			dh.name.setText(item.name);
			dh.job.setText(item.job);
			dh.position = position;
			// Tags the photo with its DoctorInfo so click handlers can find the item behind it.
			dh.photo.setTag(item);

			ImageLoader.getInstance().displayImage(item.photo, dh.photo,
					ImageUtils.getOptionsHead());

			if (selectMode) {
				dh.photoBorder
						.setBackgroundResource(R.drawable.mini_avatar_border);
				if (curId == item.id) {
					dh.photoBorder.setVisibility(View.VISIBLE);
				} else {
					dh.photoBorder.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Reads the clicked view's tag as HealthFilterInfo and stores its id as the selection. Any
	 * exception, such as a null or differently typed tag, is caught and ignored, which leaves the
	 * selection unchanged.
	 */
	public void onClick(View v) {
		try {
			HealthFilterInfo fo = (HealthFilterInfo) v.getTag();
			setSelectedId(fo.id);
		} catch (Exception e) {
		}
	}

	/**
	 * position records the bound index and is set only for real doctor entries, not the "more"
	 * item.
	 */
	public class DataHolder {
		public ImageView photo, photoBorder;
		public TextView name, job;
		public int position;
	}
}
