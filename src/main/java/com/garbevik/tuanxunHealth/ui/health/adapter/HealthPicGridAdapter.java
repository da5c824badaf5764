/*
 * Fills a grid with one picture per ImageInfo, loading web urls through ImageLoader and decoding
 * other urls from local files. Both the constructor and setData turn a null list into an empty
 * one, and setData also redraws the grid.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HealthPicGridAdapter extends BaseAdapter {

	private List<ImageInfo> photos;
	private Context context;
	public int selectIndex = -1;

	public HealthPicGridAdapter(Context context, List<ImageInfo> photos) {
		this.context = context;
		this.photos = photos;
		if (this.photos == null) {
			this.photos = new ArrayList<ImageInfo>();
		}
	}

	public void setData(List<ImageInfo> photos) {
		this.photos = photos;
		if (this.photos == null) {
			this.photos = new ArrayList<ImageInfo>();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// No view holder is kept, so the image view is looked up on every bind, including for
		// reused cells.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.health_pic_grid_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.health_pic_grid_item_pic);
		ImageInfo pic = photos.get(position);
		// A null entry or an empty url leaves the image view as inflated or as an earlier bind of
		// the reused cell left it.
		if (pic != null && !TextUtils.isEmpty(pic.url)) {
			// Only urls starting with "http:" or "https:", in any case, go through ImageLoader; anything else
			// is decoded as a local file path.
			if (pic.url.toLowerCase(Locale.getDefault()).startsWith("http:") || pic.url.toLowerCase(Locale.getDefault()).startsWith("https:")) {
				ImageLoader.getInstance().displayImage(pic.url, img, ImageUtils.getOptionsCommmon());
			} else {
				// Local files are decoded with both bounds set to 600dp converted to pixels; when
				// decoding returns null, the view is left unchanged.
				Bitmap bitmap = ImageUtils.getSharePicBitmap(pic.url, BaseActivity.dp2px(context.getResources(), 600f), BaseActivity.dp2px(context.getResources(), 600f));
				if (bitmap != null) {
					img.setImageBitmap(bitmap);
				}
			}
		}
		return convertView;
	}
}
