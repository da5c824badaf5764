/*
 * Binds HealthInfo health records to list rows, each showing a title, content, formatted time, a
 * type icon, type-specific attribute lines and a horizontal strip of image thumbnails. Callers
 * replace, append, clear or remove records by event code. getView reuses rows through a DataHolder
 * stored as the view tag. Each holder remembers the position its row currently shows, so tapping a
 * thumbnail opens ImagePagerActivity with that record's image URLs and the tapped index.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:健康档案列表适配器
 */
public class HealthRecordListAdapter extends BaseAdapter {
	
	/**
	 * Never null after construction, because setData swaps a null argument for an empty list;
	 * getCount and the other methods rely on this.
	 */
	private List<HealthInfo> list;
	private Context context;
	
	public HealthRecordListAdapter(Context context, List<HealthInfo> list) {
		this.context = context;
		setData(list);
	}
	
	public void setData(List<HealthInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<HealthInfo>();
		}
	}
	
	/**
	 * Appends in place and does not call notifyDataSetChanged, so the caller must notify after
	 * adding records. A null argument is ignored.
	 */
	public void addData(List<HealthInfo> list) {
		if (list != null) {
			this.list.addAll(list);
		}
	}
	
	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first record whose event_code matches, skipping null entries. The break
	 * right after remove stops the for-each loop before it advances over the changed list, which
	 * would otherwise throw ConcurrentModificationException.
	 */
	public void removeData(long event_code) {
		for (HealthInfo health : list) {
			if (health != null && health.event_code == event_code) {
				list.remove(health);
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
		// The row id is the record's event_code, so ids come from the data rather than the row
		// index.
		return list.get(position).event_code;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			// A final copy lets the click listener reach the holder. The listener reads
			// holder.position at tap time, not the position the row had when it was first built.
			final DataHolder holder = dh;
			convertView = LayoutInflater.from(context).inflate(R.layout.health_record_listview_item, null);
			dh.photoListView = (HorizontalListView) convertView
					.findViewById(R.id.health_record_listview_item_photo);
			dh.title = (TextView) convertView.findViewById(R.id.health_record_listview_item_title);
			dh.attri1 = (TextView) convertView.findViewById(R.id.health_record_listview_item_attri1);
			dh.attri2 = (TextView) convertView.findViewById(R.id.health_record_listview_item_attri2);
			dh.content = (TextView) convertView.findViewById(R.id.health_record_listview_item_content);
			dh.time = (TextView) convertView.findViewById(R.id.health_record_listview_item_time);
			dh.img = (ImageView) convertView.findViewById(R.id.health_record_listview_item_img);
			dh.photoListView.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
				
				@Override
				public void onItemClick(View v, int position1) {
					try {
						HealthInfo healthInfo = list.get(holder.position);
						ArrayList<String> temp = new ArrayList<String>();
						Intent intent = new Intent(context, ImagePagerActivity.class);
						// Only non-null images add a URL, and the tapped index position1 is passed
						// on unchanged as image_index.
						for (ImageInfo image : healthInfo.event_images) {
							if (image != null) {
								temp.add(image.url);
							}
						}
						intent.putStringArrayListExtra("url", temp);
						intent.putExtra("image_index", position1);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		// recycled rows must open the images of the item they currently show
		dh.position = position;
		// Reset the optional parts first, since a recycled row still carries the visibility it had
		// for the record it showed before.
		dh.photoListView.setVisibility(View.GONE);
		dh.attri1.setVisibility(View.GONE);
		dh.attri2.setVisibility(View.GONE);
		dh.content.setVisibility(View.VISIBLE);
		HealthInfo healthInfo = list.get(position);
		dh.title.setText(healthInfo.event_title);
		dh.content.setText(healthInfo.event_content);
		// When event_time is null, the time text is not set in this call.
		if (healthInfo.event_time != null) {
			dh.time.setText(DateUtils.showHealthTime(healthInfo.event_time));
		}
		// 2: sport record
		if (healthInfo.type == 2) {
			// Type 2 reads event_attribute, so it must be non-null for this type. The start time
			// goes through DateUtils.getShowTime and the duration through DateUtils.minToHour.
			dh.attri1.setVisibility(View.VISIBLE);
			dh.attri2.setVisibility(View.VISIBLE);
			dh.attri1.setText("运动时间：" + DateUtils.getShowTime(healthInfo.event_attribute.SPORT_TIME));
			dh.attri2.setText("运动时长：" + DateUtils.minToHour(healthInfo.event_attribute.SPORT_DURATION));
			dh.img.setImageResource(R.drawable.icon_yd);
			
		} else if (healthInfo.type == 4) {
			// Type 4 only changes the icon, so its attribute lines stay hidden from the reset
			// above.
			dh.img.setImageResource(R.drawable.icon_ys);
			
		// 7: sleep record
		} else if (healthInfo.type == 7) {
			// Type 7 also reads event_attribute, here for the sleep and wake-up times, each
			// formatted by getShowTime.
			dh.attri1.setVisibility(View.VISIBLE);
			dh.attri2.setVisibility(View.VISIBLE);
			dh.img.setImageResource(R.drawable.icon_sm);
			dh.attri1.setText("入睡时间：" + DateUtils.getShowTime(healthInfo.event_attribute.SLEEP_SLEEP_TIME));
			dh.attri2.setText("醒来时间：" + DateUtils.getShowTime(healthInfo.event_attribute.SLEEP_WAKEUP_TIME));
		}
		
		if (!CollectionsUtils.isEmpty(healthInfo.event_images)) {
			dh.photoListView.setVisibility(View.VISIBLE);
			// A new thumbnail adapter is built on every bind from this record's own image list, so
			// a recycled strip shows the current images.
			FoodSmallImageListAdapter photoListAdapter = new FoodSmallImageListAdapter(context,
					healthInfo.event_images, false);
			dh.photoListView.setAdapter(photoListAdapter);
			
		}
		// The reset above made content visible. An empty or null event_content hides it again, so
		// no blank line is left.
		if (TextUtils.isEmpty(healthInfo.event_content)) {
			dh.content.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so reused rows skip findViewById. position is rewritten on
	 * every getView call.
	 */
	class DataHolder {
		HorizontalListView photoListView;
		TextView title;
		TextView attri1;
		TextView attri2;
		TextView content;
		TextView time;
		ImageView img;
		int position;
		
	}
	
}
