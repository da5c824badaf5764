/*
 * Shows one avatar per HealthFilterInfo, loaded asynchronously through ImageLoader with the head
 * image options. In select mode it outlines the avatar whose id equals the stored id.
 * setSelectedId only stores the id, so the border changes on the next getView and the caller has
 * to trigger a redraw. onClick reads the HealthFilterInfo that getView puts in the photo view's
 * tag and takes its id as the new selection.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthFilterInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

public class HealthFilterUserAdapter extends BaseAdapter implements View.OnClickListener {


	private List<HealthFilterInfo> list;
	private Context mContext;
	public int mSelPos = 0; //选择的图片位置
	/**
	 * Defaults to 0, so before any selection an entry with id 0 gets the border in select mode.
	 */
	private int curId;
	private boolean selectMode = true;

	public HealthFilterUserAdapter(Context context, List<HealthFilterInfo> list, boolean selectMode) {
		mContext = context;
		this.list = list;
		this.selectMode = selectMode;
	}

	public void setList(List<HealthFilterInfo> list) {
		this.list = list;
	}
	
	public void setSelectedId(int id) {
		curId = id;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HealthFilterInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 这里自定义了一个方法，就是对于convertview不做复用处理而直接new
	 */
	public View getNewView(int position) {
		return getView(position, null, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder holder = null;
		if (convertView == null) {
			holder = new DataHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.health_filter_user_item, null);

			holder.photo = (ImageView) convertView
					.findViewById(R.id.health_filter_user_item_photo);
			holder.photoBorder = (ImageView) convertView.findViewById(R.id.health_filter_user_item_photo_border);

			convertView.setTag(holder);
		} else {
			holder = (DataHolder) convertView.getTag();
		}
		
		HealthFilterInfo info = list.get(position);
		holder.position = position;
		// Tag read back by onClick to find the entry behind the tapped avatar.
		holder.photo.setTag(info);
		ImageLoader.getInstance().displayImage(info.photo, holder.photo,
				ImageUtils.getOptionsHead());
		// With select mode off, the border view keeps whatever background and visibility the
		// layout or an earlier bind of the reused cell gave it.
		if (selectMode) {
			holder.photoBorder.setBackgroundResource(R.drawable.mini_avatar_border);
			if (curId == info.id) {
				holder.photoBorder.setVisibility(View.VISIBLE);
			}else{
				holder.photoBorder.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public class DataHolder {
		public ImageView photo, photoBorder;
		public int position;
	}

	@Override
	public void onClick(View v) {
		// Any failure, such as a view whose tag is not a HealthFilterInfo, is swallowed and leaves
		// the selection unchanged.
		try {
			HealthFilterInfo info = (HealthFilterInfo) v.getTag();
			setSelectedId(info.id);
		} catch (Exception e) {
		}
	}
}
