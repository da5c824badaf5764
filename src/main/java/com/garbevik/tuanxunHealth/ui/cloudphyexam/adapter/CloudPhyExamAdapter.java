/*
 * Binds a list of CloudLisItem entries to list rows showing an image, name, intro, link and type.
 * Each row's child views are cached in a DataHolder kept as the row's tag, so recycled rows skip
 * the lookups. The constructor and setData swap in an empty list for missing data, so getCount and
 * getItem work with zero rows.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.CloudLisItem;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 云体检列表适配器
 */
public class CloudPhyExamAdapter extends BaseAdapter {

	private Context context;
	private List<CloudLisItem> list;

	public CloudPhyExamAdapter(Context context, List<CloudLisItem> list) {
		super();
		this.context = context;
		this.list = list;
		// A null list becomes an empty list, so getCount returns 0 instead of failing.
		if (this.list == null) {
			this.list = new ArrayList<CloudLisItem>();
		}
	}

	public void setData(List<CloudLisItem> list) {
		this.list = list;
		// When the helper reports the list empty, it is replaced by a fresh empty list.
		if (CollectionsUtils.isEmpty(this.list)) {
			this.list = new ArrayList<CloudLisItem>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CloudLisItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		DataHolder dh = null;
		// With no recycled row, a new row is inflated and its child views are stored in a new
		// DataHolder. Otherwise the holder is read back from the tag.
		if (contentView == null) {
			dh = new DataHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.manage_ment_listview_item, null);
			dh.imageView = (ImageView) contentView.findViewById(R.id.manage_ment_listview_item_img);
			dh.tvName = (TextView) contentView.findViewById(R.id.manage_ment_listview_item_name);
			dh.tvContent = (TextView) contentView.findViewById(R.id.manage_ment_listview_item_content);
			dh.tvType = (TextView) contentView.findViewById(R.id.manage_ment_listview_item_type);
			dh.tvLink = (TextView) contentView.findViewById(R.id.manage_ment_listview_item_link);
			contentView.setTag(dh);
		} else {
			dh = (DataHolder) contentView.getTag();
		}
		CloudLisItem info = list.get(position);
		if (info != null) {
			// The image is loaded asynchronously by ImageLoader using the shared large-picture
			// display options.
			ImageLoader.getInstance().displayImage(info.image, dh.imageView, ImageUtils.getOptionsPicBig());
			// Each text is set even when empty, so a recycled row does not keep the previous
			// item's text. A null item leaves the recycled row unchanged.
			if (!TextUtils.isEmpty(info.name)) {
				dh.tvName.setText(info.name);
			} else {
				dh.tvName.setText("");
			}
			if (!TextUtils.isEmpty(info.intro)) {
				dh.tvContent.setText(info.intro);
			} else {
				dh.tvContent.setText("");
			}
			if (!TextUtils.isEmpty(info.link)) {
				dh.tvLink.setText(info.link);
			} else {
				dh.tvLink.setText("");
			}
			// Concatenating with a string turns type into its text form; for example, a type of 3
			// shows as "3".
			dh.tvType.setText(info.type + "");
		}
		return contentView;
	}

	public class DataHolder {
		public ImageView imageView;
		public TextView tvName;
		public TextView tvContent;
		public TextView tvLink;
		public TextView tvType;
	}
}
