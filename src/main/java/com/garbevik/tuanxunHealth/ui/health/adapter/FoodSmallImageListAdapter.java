/*
 * Binds ImageInfo entries to small picture rows, reusing rows through a DataHolder tag, and gives
 * the pictures rounded corners. Each bind resets the image to the not-found picture. A url
 * starting with http, in any letter case, is then loaded through the shared ImageLoader with
 * corner-rounding options. Any other non-empty url is decoded through ImageUtils.getSharePicBitmap
 * with 150 dp for both sizes and rounded afterwards. A null item or an empty url keeps the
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
 * 食物图片列表
 */
public class FoodSmallImageListAdapter extends BaseAdapter {

	public int mSelPos = 0;
	
	private Context mContext;
	private List<ImageInfo> list;
	
	public FoodSmallImageListAdapter(Context mContext, List<ImageInfo> list, boolean clickable) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.food_small_image_listview_item, null);
			dh.photo = (ImageView) convertView.findViewById(R.id.food_small_image_listview_item_photo);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		ImageInfo item = list.get(position);
		// Resetting first stops a recycled row from keeping an earlier item's picture.
		dh.photo.setImageResource(R.drawable.pic_not_found);
		if (item!= null && !TextUtils.isEmpty(item.url)) {
			if (item.url.toLowerCase(Locale.getDefault()).startsWith("http")) {
				// The corner radius for network images is 5 dp converted to pixels and boxed as a
				// Float.
				ImageLoader.getInstance().displayImage(item.url, dh.photo,ImageUtils.getOptionsCommmonCor(Float.valueOf(ImageUtils.dp2px(mContext,5))));
			} else {
				Bitmap bm = ImageUtils.getSharePicBitmap(item.url, BaseActivity.dp2px(mContext.getResources(), 150), BaseActivity.dp2px(mContext.getResources(), 150));
				// A null bitmap leaves the not-found picture in place.
				if (bm != null) {
					// The local bitmap is rounded with the value 4 as passed, with no dp-to-pixel
					// conversion as in the network case.
					dh.photo.setImageBitmap(ImageUtils.bitmapToRoundedCorner(bm, 4));
				}
			}
		}	
		return convertView;
	}
	public class DataHolder {
		public ImageView photo;
	}
}
