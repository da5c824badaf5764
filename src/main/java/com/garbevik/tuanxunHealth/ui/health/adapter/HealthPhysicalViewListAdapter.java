/*
 * Builds a list of health records in which each HealthInfo is drawn into one shared row layout
 * whose background, title colour, badges and photo strip depend on its type. getView hides the
 * optional views and then hands the row to one of four refresh methods chosen by type; rows with a
 * type outside 1, 6, 8 and 3 get only that reset. Manual and sick rows with images fill a
 * horizontal strip of thumbnails. The adapter itself handles thumbnail clicks, opening
 * ImagePagerActivity with the row's image urls and the index of the tapped one. Pixel sizes are
 * converted from dp once, in the constructor.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoReport;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HealthPhysicalViewListAdapter extends BaseAdapter implements View.OnClickListener {

	private List<HealthInfo> list;
	private Context context;
	/**
	 * Side length in pixels of each square thumbnail, 40dp once the constructor has run.
	 */
	private Float imageSize = 40f;
	/**
	 * Upper bound in pixels, 150dp after construction, used when decoding local image files.
	 */
	private int localSize = 150;
	/**
	 * Margin in pixels, 2dp after construction, applied on every side of each thumbnail.
	 */
	private int image_magin = 2;

	public HealthPhysicalViewListAdapter(Context context, List<HealthInfo> list) {
		this.context = context;
		this.imageSize = ImageUtils.dp2px(context, 40f);
		this.localSize = BaseActivity.dp2px(context.getResources(), 150f);
		this.image_magin = BaseActivity.dp2px(context.getResources(), 2f);
		setData(list);
	}

	public void setData(List<HealthInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<HealthInfo>();
		}
	}

	public void addData(List<HealthInfo> data) {
		if (data != null) {
			this.list.addAll(data);
		}
	}

	/**
	 * Sets is_self on the first row whose rpt_id matches, creating an empty report when that row
	 * has none, then redraws; an empty or null list skips both the search and the redraw.
	 */
	public void updateSelf(long rpt_id, int self) {
		if (!CollectionsUtils.isEmpty(list)) {
			for (HealthInfo info : list) {
				if (info != null && info.rpt_id == rpt_id) {
					if (info.report == null) {
						info.report = new HealthInfoReport();
					}
					info.report.is_self = self;
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Only the first row with this event code is removed; the break also ends the enhanced for
	 * loop before its iterator can see the changed list.
	 */
	public void removeData(long event_code) {
		for (HealthInfo info : list) {
			if (info != null && info.event_code == event_code) {
				list.remove(info);
				break;
			}
		}
		setData(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HealthInfo getItem(int position) {
		return list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder holder = null;
		if (convertView == null) {
			holder = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.health_physical_view_common_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.health_physical_view_common_item_layout);
			holder.tvTime = (TextView) convertView.findViewById(R.id.health_physical_view_common_item_time);
			holder.ivSelf = (ImageView) convertView.findViewById(R.id.health_physical_view_common_item_self);
			holder.ivNew = (ImageView) convertView.findViewById(R.id.health_physical_view_common_item_new);
			holder.tvState = (TextView) convertView.findViewById(R.id.health_physical_view_common_item_state);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.health_physical_view_common_item_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.health_physical_view_common_item_content);
			holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.health_physical_view_common_item_scroll_view);
			holder.photoLayout = (LinearLayout) convertView.findViewById(R.id.health_physical_view_common_item_photo_layout);
			convertView.setTag(holder);
		} else {
			holder = (DataHolder) convertView.getTag();
		}

		// Stored so onClick can find this row's HealthInfo from any of its thumbnails.
		holder.position = position;
		// Optional views are hidden on every bind because rows are reused; each refresh method
		// shows only what its type needs.
		holder.scrollView.setVisibility(View.GONE);
		holder.ivSelf.setVisibility(View.GONE);
		holder.ivNew.setVisibility(View.GONE);
		holder.tvState.setVisibility(View.GONE);
		HealthInfo info = list.get(position);
		if (info != null) {
			// Type 1 can show the self and new badges, 8 the state label and new badge, and 6 and
			// 3 the photo strip.
			if (info.type == 1) {
				refleshSysPhy(holder, info);
			} else if (info.type == 6) {
				refleshManulPhy(holder, info);
			} else if (info.type == 8) {
				refleshTcmPhy(holder, info);
			} else if (info.type == 3) {
				refleshSick(holder, info);
			}
		}
		return convertView;
	}

	private void refleshSysPhy(DataHolder holder, HealthInfo info) {
		if (info != null) {
			holder.layout.setBackgroundResource(R.drawable.physical_auto_bg);
			// The self badge shows only when a report exists with is_self equal to 1.
			holder.ivSelf.setVisibility(info.report != null && info.report.is_self == 1 ? View.VISIBLE : View.GONE);
			holder.tvTitle.setText(info.event_title);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.physical_auto_color));
			holder.tvContent.setText(info.event_content);
			// The formatted time is cached on the HealthInfo, so showHealthTime runs once per item
			// rather than on every bind; refleshSick formats it on each bind instead.
			if (TextUtils.isEmpty(info.event_show_time)) {
				info.event_show_time = DateUtils.showHealthTime(info.event_time);
			}
			holder.tvTime.setText(info.event_show_time);
			// The new badge needs a report with is_read 0, so a row without a report never shows
			// it.
			if (info.report != null && info.report.is_read == 0) {
				holder.ivNew.setVisibility(View.VISIBLE);
			} else {
				holder.ivNew.setVisibility(View.GONE);
			}
		}
	}

	private void refleshTcmPhy(DataHolder holder, HealthInfo info) {
		if (info != null) {
			holder.layout.setBackgroundResource(R.drawable.physical_tcm_bg);
			// The state label is shown while rpt_id is zero or negative.
			if (info.rpt_id <= 0) {
				holder.tvState.setVisibility(View.VISIBLE);
			} else {
				holder.tvState.setVisibility(View.GONE);
			}
			holder.tvTitle.setText(info.event_title);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.physical_tcm_color));
			holder.tvContent.setText(info.event_content);
			if (TextUtils.isEmpty(info.event_show_time)) {
				info.event_show_time = DateUtils.showHealthTime(info.event_time);
			}
			holder.tvTime.setText(info.event_show_time);
			holder.ivNew.setVisibility(info.report != null && info.report.is_read == 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void refleshManulPhy(DataHolder holder, HealthInfo info) {
		if (info != null) {
			holder.layout.setBackgroundResource(R.drawable.physical_manual_bg);
			holder.tvTitle.setText(info.event_title);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.physical_manual_color));
			holder.tvContent.setText(info.event_content);
			if (TextUtils.isEmpty(info.event_show_time)) {
				info.event_show_time = DateUtils.showHealthTime(info.event_time);
			}
			holder.tvTime.setText(info.event_show_time);
			if (!CollectionsUtils.isEmpty(info.event_images)) {
				refleshPhotos(holder, info);
			}
		}
	}

	private void refleshSick(DataHolder holder, HealthInfo info) {
		if (info != null) {
			holder.layout.setBackgroundResource(R.drawable.zytj_text_kb_bg_top);
			holder.tvTitle.setText(info.event_title);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.sick_text_color));
			holder.tvContent.setText(info.event_content);
			holder.tvTime.setText(DateUtils.showHealthTime(info.event_time));
			if (!CollectionsUtils.isEmpty(info.event_images)) {
				refleshPhotos(holder, info);
			}
		}
	}

	private void refleshPhotos(DataHolder holder, HealthInfo info) {
		if (!CollectionsUtils.isEmpty(info.event_images)) {
			holder.scrollView.setVisibility(View.VISIBLE);
			// Clearing first stops a reused row from keeping the thumbnails of an earlier item
			// next to these.
			holder.photoLayout.removeAllViews();
			for (ImageInfo image : info.event_images) {
				// Null images and empty urls get no thumbnail, and onClick relies on this when it
				// rebuilds the url list.
				if (image != null && !TextUtils.isEmpty(image.url)) {
					ImageView imageView = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize.intValue(), imageSize.intValue());
					params.setMargins(image_magin, image_magin, image_magin, image_magin);
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Any url that starts with http, in any letter case, is loaded through
					// ImageLoader with 5dp rounded corners. Other urls are decoded as local files
					// within localSize and then rounded with radius 4.
					if (image.url.toLowerCase(Locale.getDefault()).startsWith("http")) {
						ImageLoader.getInstance().displayImage(image.url, imageView, ImageUtils.getOptionsCommmonCor(Float.valueOf(ImageUtils.dp2px(context, 5f))));
					} else {
						Bitmap bitmap = ImageUtils.getSharePicBitmap(image.url, localSize, localSize);
						if (bitmap != null) {
							imageView.setImageBitmap(ImageUtils.bitmapToRoundedCorner(bitmap, 4f));
						}
					}
					// The holder tag lets onClick reach both the photo strip and the row position.
					imageView.setTag(holder);
					imageView.setOnClickListener(this);
					holder.photoLayout.addView(imageView);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Failures such as a missing or wrong tag are printed and otherwise ignored.
		try {
			DataHolder holder = (DataHolder) v.getTag();
			// A view that is not a child of the strip gives -1, and then nothing is opened.
			final int position = holder.photoLayout.indexOfChild(v);
			if (position >= 0) {
				HealthInfo info = list.get(holder.position);
				Intent intent = new Intent(context, ImagePagerActivity.class);
				ArrayList<String> temp = new ArrayList<String>();
				// The urls are filtered the same way refleshPhotos filtered them, so the tapped
				// child's index is also its index in this list. For images [a, null, c] the strip
				// holds a and c, and tapping c gives 1, matching temp [a, c], as long as the
				// images have not changed since the row was drawn.
				for (ImageInfo image : info.event_images) {
					if (image != null && !TextUtils.isEmpty(image.url)) {
						temp.add(image.url);
					}
				}
				intent.putStringArrayListExtra("url", temp);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class DataHolder {
		int position;//列表中的位置
		LinearLayout layout, photoLayout;
		ImageView ivSelf, ivNew;
		TextView tvTime, tvState, tvTitle, tvContent;
		HorizontalScrollView scrollView;
	}
}
