/*
 * Shows one ImageInfo picture per row, reusing rows through a DataHolder tag. Each bind first
 * resets the image to the not-found picture. A url starting with http, in any letter case, is then
 * loaded through the shared ImageLoader; any other non-empty url goes through
 * ImageUtils.getSharePicBitmap with 150 dp for both sizes. A null item or an empty url keeps the
 * not-found picture.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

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
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;
import java.util.Locale;

/**
 * 食物图片
 */
public class FoodImageListAdapter extends BaseAdapter {

	public int mSelPos = 0;
	
	private Context mContext;
	private List<ImageInfo> list;

	public FoodImageListAdapter(Context mContext, List<ImageInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setList(List<ImageInfo> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImageInfo getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * A null convertView forces a newly inflated row instead of a recycled one.
	 */
	public View getNewView(int position) {
		return getView(position, null, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.food_image_listview_item, null);
			dh.photo = (ImageView) convertView.findViewById(R.id.food_image_listview_item_photo);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		ImageInfo item = list.get(position);
		// Resetting first stops a recycled row from showing the previous item's picture when the
		// new item has no url or no bitmap can be made.
		dh.photo.setImageResource(R.drawable.pic_not_found);
		if (item!= null && !TextUtils.isEmpty(item.url)) {
			if (item.url.toLowerCase(Locale.getDefault()).startsWith("http")) {
				ImageLoader.getInstance().displayImage(item.url, dh.photo,ImageUtils.getOptionsMember());
			} else {
				// This call returns the bitmap directly, so the local decode runs on the thread
				// calling getView.
				Bitmap bm = ImageUtils.getSharePicBitmap(item.url, BaseActivity
						.dp2px(mContext.getResources(), 150), BaseActivity.dp2px(
						mContext.getResources(), 150));
				// A null result leaves the not-found picture in place.
				if (bm != null) {
					dh.photo.setImageBitmap(bm);
				}
			}
		}	
		return convertView;
	}

	public class DataHolder {
		public ImageView photo;
	}
}
