/*
 * Shows the pictures attached to a new topic in a list, one ImageView per ImageInfo. A null photo
 * list becomes an empty one, so getCount returns 0. Remote URLs are loaded asynchronously by
 * ImageLoader. Any other value is decoded from a local path synchronously inside getView.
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
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 发表话题图片适配器
 */
public class CreateTopicImgListAdapter extends BaseAdapter {
	private Context context;
	private List<ImageInfo> photos;
	public int selectIndex = -1;//选中的图片

	public CreateTopicImgListAdapter(Context context,
			List<ImageInfo> photos) {
		this.context = context;
		this.photos = photos;
		if (this.photos == null) {
			this.photos = new ArrayList<ImageInfo>();
		}
	}

	public int getCount() {
		return photos.size();
	}

	public ImageInfo getItem(int pos) {
		return photos.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup arg2) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.create_topic_img_list_item, null);
			dh.img = (ImageView) convertView.findViewById(R.id.create_topic_img_list_item_pic);

			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		// Resetting to the placeholder first stops a recycled row from showing the previous
		// picture when the item is null, its URL is empty or the local decode returns null.
		dh.img.setImageResource(R.drawable.pic_not_found);
		ImageInfo imgInfo = photos.get(pos);
		if(imgInfo != null && !TextUtils.isEmpty(imgInfo.url)) {
			// Only a url starting with "http:" or "https:", in any case, goes to ImageLoader; every
			// other string is decoded as a local path.
			if(imgInfo.url.toLowerCase(Locale.getDefault()).startsWith("http:") || imgInfo.url.toLowerCase(Locale.getDefault()).startsWith("https:")) {
				ImageLoader.getInstance().displayImage(imgInfo.url, dh.img, ImageUtils.getOptionsCommmon());
			} else {
				// The same value is passed as width and height, so a local image is requested as a
				// square sized from 150 through dp2px.
				int imageSize = BaseActivity.dp2px(context.getResources(), 150.0F);
				Bitmap bitmap = ImageUtils.getSharePicBitmap(imgInfo.url, imageSize, imageSize);
				if (bitmap != null) {
					dh.img.setImageBitmap(bitmap);
				}
			}
		}
		return convertView;
	}

	class DataHolder {
		public ImageView img;
	}
}
