/*
 * Supplies list rows that show each HealthFilterInfo's name and photo. In select mode it also
 * shows a border around the photo of the entry whose id matches the selected id. getView inflates
 * a row or reuses one, caching its views in a DataHolder stored as the row's tag. It also tags the
 * photo view with its item, so onClick can read the item back and pass its id to setSelectedId.
 * The selected id is only read inside getView, so a new selection appears only when rows are next
 * bound.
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
import com.garbevik.tuanxunHealth.ui.health.bean.HealthFilterInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

public class AddHealthInfoUserAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * When true, getView sets the border drawable and shows or hides the border for each row; when
	 * false, the border view keeps whatever the inflated layout gave it.
	 */
	private boolean selectMode=true;
	public int mSelPos = 0;
	
	private Context mContext;
	private List<HealthFilterInfo> list;
	/**
	 * Compared against each item's id in getView. It starts at 0, so an item with id 0 is bordered
	 * before any selection is made.
	 */
	private int curId;

	public AddHealthInfoUserAdapter(Context mContext, List<HealthFilterInfo> list,boolean selectMode) {
		this.mContext = mContext;
		this.list = list;
		this.selectMode=selectMode;
	}

	public void setList(List<HealthFilterInfo> list) {
		this.list = list;
	}
	
	public void setSelectedId(int id){
		this.curId = id;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HealthFilterInfo getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Passing a null convertView forces a fresh inflate, so the returned row is never a recycled
	 * one.
	 */
	public View getNewView(int position) {
		return getView(position, null, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.add_health_info_user_item, null);
			dh.photo = (ImageView) convertView.findViewById(R.id.add_health_info_user_item_photo);
			dh.name = (TextView) convertView.findViewById(R.id.add_health_info_user_item_name);
			dh.photoBorder = (ImageView) convertView.findViewById(R.id.add_health_info_user_item_photo_border);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		HealthFilterInfo item = list.get(position);
		dh.name.setText(item.name);
		dh.position = position;
		// This tag is what onClick reads to find the item behind the clicked photo.
		dh.photo.setTag(item);
		ImageLoader.getInstance().displayImage(item.photo, dh.photo, ImageUtils.getOptionsHead());
		if(selectMode){
			dh.photoBorder.setBackgroundResource(R.drawable.mini_avatar_border);
			if (curId == item.id) {
				dh.photoBorder.setVisibility(View.VISIBLE);
			} else {
				dh.photoBorder.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	public class DataHolder {
		public ImageView photo;
		public TextView name;
		public ImageView photoBorder;
		public int position;
	}

	@Override
	public void onClick(View v) {
		// If the clicked view's tag is null or not a HealthFilterInfo, the cast or the id read
		// throws. The exception is swallowed and the selected id stays unchanged.
		try{
			HealthFilterInfo item=(HealthFilterInfo)v.getTag();
			setSelectedId(item.id);
		}catch(Exception e){}
	}

}
