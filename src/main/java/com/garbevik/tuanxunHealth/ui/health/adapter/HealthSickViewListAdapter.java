/*
 * Binds HealthInfo records to rows with a title, content, formatted time and a horizontal
 * thumbnail strip. The row background and title colour depend on the record type. Records can be
 * replaced, appended, cleared or removed by event code. Rows are reused through a DataHolder tag,
 * and the holder's position is refreshed on each bind, so a tapped thumbnail opens
 * ImagePagerActivity with the current record's image URLs and the tapped index.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class HealthSickViewListAdapter extends BaseAdapter {
	/**
	 * Never null, because setData swaps a null argument for an empty list.
	 */
	private List<HealthInfo> list;
	private Context context;
	
	public HealthSickViewListAdapter(Context context, List<HealthInfo> list) {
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
	 * Appends without notifying, so the caller must call notifyDataSetChanged afterwards. A null
	 * argument is ignored.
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
	 * Drops only the first record with a matching event_code and breaks at once, so the for-each
	 * loop never advances over the changed list and no ConcurrentModificationException is thrown.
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
		// All rows share id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			// A final copy lets the listener read holder.position at tap time. That value always
			// reflects the record the row was last bound to.
			final DataHolder holder = dh;
			convertView = LayoutInflater.from(context).inflate(R.layout.health_sick_listview_item, null);
			dh.layout = (LinearLayout) convertView.findViewById(R.id.health_sick_listview_item_layout);
			dh.photoListView = (HorizontalListView) convertView.findViewById(R.id.health_sick_listview_item_photo);
			dh.title = (TextView) convertView.findViewById(R.id.health_sick_listview_item_title);
			dh.content = (TextView) convertView.findViewById(R.id.health_sick_listview_item_content);
			dh.time = (TextView) convertView.findViewById(R.id.health_sick_listview_item_time);
			dh.photoListView.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
				
				@Override
				public void onItemClick(View v, int position1) {
					try {
						HealthInfo healthInfo = list.get(holder.position);
						ArrayList<String> temp = new ArrayList<String>();
						Intent intent = new Intent(context, ImagePagerActivity.class);
						// Collects URLs of non-null images only. position1 is the tapped
						// thumbnail's index and is passed on as image_index.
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
		// The strip is hidden by default and shown again below only when the record has images.
		dh.photoListView.setVisibility(View.GONE);
		HealthInfo healthInfo = list.get(position);
		dh.title.setText(healthInfo.event_title);
		dh.content.setText(healthInfo.event_content);
		// event_time goes to showHealthTime with no null check here, so null handling rests on
		// that method.
		dh.time.setText(DateUtils.showHealthTime(healthInfo.event_time));
		// Types 1 and 2 each get their own background drawable and title colour from resources.
		// Other types set neither in this call.
		if (healthInfo.type == 1) {
			dh.layout.setBackgroundResource(R.drawable.physical_auto_bg);
			dh.title.setTextColor(context.getResources().getColor(R.color.physical_auto_color));
		} else if (healthInfo.type == 2) {
			dh.layout.setBackgroundResource(R.drawable.physical_manual_bg);
			dh.title.setTextColor(context.getResources().getColor(R.color.physical_manual_color));
		}
		
		if (!CollectionsUtils.isEmpty(healthInfo.event_images)) {
			dh.photoListView.setVisibility(View.VISIBLE);
			// Removes all child views from the strip's layoutTypes group before the new adapter is
			// attached.
			dh.photoListView.layoutTypes.removeAllViews();
			// A fresh thumbnail adapter is built per bind from this record's images, so a recycled
			// strip shows the current record.
			FoodSmallImageListAdapter photoListAdapter = new FoodSmallImageListAdapter(context,
					healthInfo.event_images, false);
			dh.photoListView.setAdapter(photoListAdapter);
			
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views. position is rewritten on every bind for the click listener.
	 */
	class DataHolder {
		HorizontalListView photoListView;
		TextView title;
		TextView content;
		TextView time;
		LinearLayout layout;
		int position;
		
	}
}
