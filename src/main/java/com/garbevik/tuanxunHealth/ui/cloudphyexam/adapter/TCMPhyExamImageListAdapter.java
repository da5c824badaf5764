/*
 * Shows a list of images. Each row loads its picture from a web URL through the universal image
 * loader, or from a local path as a rounded bitmap. Rows start with a not-found placeholder, which
 * stays when the entry is null, has no URL, or the local bitmap comes back null.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter;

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

public class TCMPhyExamImageListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageInfo> list;

	public int mSelPos = 0;

	public TCMPhyExamImageListAdapter(Context context, List<ImageInfo> data,
			boolean hasToEdit) {
		mContext = context;
		list = data;
		// A null list is replaced by an empty one, so getCount returns 0.
		if (list == null) {
			list = new ArrayList<ImageInfo>();
		}
	}

	public void setList(List<ImageInfo> data) {
		this.list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new row with no recycled view and no parent, for callers that need a single view on
	 * its own.
	 */
	public View getNewView(int position) {
		return getView(position, null, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DataHolder holder;
		if (convertView == null) {
			holder = new DataHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tcm_phy_exam_image_listview_item, null);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.tcm_phy_exam_image_listview_item_photo);
			convertView.setTag(holder);
		} else {
			holder = (DataHolder) convertView.getTag();
		}

		final ImageInfo pic = list.get(position);
		// Reset first, so a recycled row never shows the previous image while the new one loads.
		holder.photo.setImageResource(R.drawable.pic_not_found);
		if (pic != null && !TextUtils.isEmpty(pic.url)) {
			if (pic.url.toLowerCase(Locale.getDefault()).startsWith("http")) {
				ImageLoader.getInstance().displayImage(pic.url, holder.photo,
						ImageUtils.getOptionsCommmonCor(ImageUtils.dp2px(mContext, 5f)));
			} else {
				Bitmap bitmap = ImageUtils.getSharePicBitmap(pic.url, BaseActivity.dp2px(
						mContext.getResources(), 150f), BaseActivity.dp2px(
						mContext.getResources(), 150f));
				if (bitmap != null) {
					holder.photo.setImageBitmap(ImageUtils.bitmapToRoundedCorner(bitmap,
							4f));
				}
			}
		}

		return convertView;
	}

	public class DataHolder {
		public ImageView photo;
	}

}
