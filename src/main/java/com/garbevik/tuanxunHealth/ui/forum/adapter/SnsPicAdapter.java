/*
 * Turns a list of image URL strings into rows, each with one ImageView. Universal Image Loader
 * fills each ImageView asynchronously using the small-picture display options from ImageUtils. The
 * count is cached at construction and in setData, so a new list must be passed through setData.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

public class SnsPicAdapter extends BaseAdapter {

	/**
	 * Read by getCount; it only changes when the constructor or setData runs.
	 */
	private int size;
	private List<String> data;
	private LayoutInflater mInflater;

	public Bitmap userHeadFrom, userHeadTo;
	public String playingVoiceName = null;


	public SnsPicAdapter(Context context, List<String> data) {
		super();
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.size = data.size();
	}

	public void setData(List<String> data) {
		this.data = data;
		this.size = data.size();
	}

	public void destroy() {
	}

	@Override
	public int getCount() {
		return this.size;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolser = null;
		if (convertView == null) {
			viewHolser = new ViewHolder();
			convertView = mInflater.inflate(R.layout.share_pic_item, parent, false);
			viewHolser.ivSharePic = (ImageView) convertView.findViewById(R.id.ivSharePic);

			// 缓存布局结构体到view中以便下次使用
			convertView.setTag(viewHolser);
		} else {
			// 从view中获取缓存的数据
			viewHolser = (ViewHolder) convertView.getTag();
		}
		// Null or empty URLs are skipped without loading, so a reused row keeps whatever image its
		// ImageView last held.
		if (!TextUtils.isEmpty(data.get(position))) {
			ImageLoader.getInstance().displayImage(data.get(position), viewHolser.ivSharePic, ImageUtils.getOptionsPicSmall());
		}
		return convertView;
	}

	/**
	 * Kept in the row's tag so a reused view skips findViewById.
	 */
	public class ViewHolder {
		public ImageView ivSharePic;

	}
}
