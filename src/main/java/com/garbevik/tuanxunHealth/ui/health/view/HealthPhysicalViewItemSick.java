/*
 * Shows one medical-record entry in the health timeline: refreshUI fills the title, content,
 * formatted time and a row of image thumbnails from a HealthInfo, and tints the card by the
 * entry's type. The bound HealthInfo is kept in a field so that tapping a thumbnail can open
 * ImagePagerActivity with the non-null image URLs of that same entry and the tapped position.
 * findView must have run before refreshUI or the click listener is attached, since both use the
 * views it looks up.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.adapter.FoodSmallImageListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;

import java.util.ArrayList;

/***
 * 病例
 * 
 */

public class HealthPhysicalViewItemSick extends HealthPhysicalViewItemBase {

	private TextView title;
	private TextView content;
	private HorizontalListView photoListView;
	private LinearLayout layout;
	private TextView time;
	/**
	 * Last entry passed to refreshUI. The thumbnail click handler reads its images, so this stays
	 * null until the first non-null bind.
	 */
	private HealthInfo info;

	public HealthPhysicalViewItemSick(Context context) {
		super(context);
		// Field initializers run only after super(context) returns, so onItemClick is still null
		// during any findView call made from the base constructor; setting the listener here
		// attaches the real handler.
		photoListView.setOnItemClickListener(onItemClick);
	}

	@Override
	public void findView() {
		LayoutInflater.from(context).inflate(R.layout.health_sick_listview_item ,
				this, true);
		layout = (LinearLayout) findViewById(R.id.health_sick_listview_item_layout);
		photoListView = (HorizontalListView) findViewById(R.id.health_sick_listview_item_photo);
		title = (TextView) findViewById(R.id.health_sick_listview_item_title);
		content = (TextView) findViewById(R.id.health_sick_listview_item_content);
		time = (TextView) findViewById(R.id.health_sick_listview_item_time);
		photoListView.setOnItemClickListener(onItemClick);
	}

	@Override
	public void refreshUI(HealthInfo info) {
		if (info != null) {
			this.info = info;
			// Thumbnails start hidden on each bind and are shown again below only when this entry
			// has images, so a reused view does not keep another entry's photos.
			photoListView.setVisibility(View.GONE);
			title.setText(info.event_title);
			content.setText(info.event_content);
			time.setText(DateUtils.showHealthTime(info.event_time));
			// Types 1 and 2 pick the auto and manual card styles; any other type leaves whatever
			// background and title color the view already had.
			if(info.type == 1){
				layout.setBackgroundResource(R.drawable.physical_auto_bg);
				title.setTextColor(context.getResources().getColor(R.color.physical_auto_color));
			}else if(info.type == 2){
				layout.setBackgroundResource(R.drawable.physical_manual_bg);
				title.setTextColor(context
						.getResources().getColor(R.color.physical_manual_color));
			}
			if (!CollectionsUtils.isEmpty(info.event_images)) {
				photoListView.setVisibility(View.VISIBLE);
				photoListView.layoutTypes.removeAllViews();
				FoodSmallImageListAdapter photoListAdapter = new FoodSmallImageListAdapter(
						context, info.event_images, false);
				photoListView.setAdapter(photoListAdapter);
			}
		}

	}

	private HorizontalListView.OnItemClickListener onItemClick = new HorizontalListView.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			try {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				ArrayList<String> temp = new ArrayList<String>();
				// Null images are skipped, so the URL list can be shorter than event_images.
				for(ImageInfo image: info.event_images){
					if(image != null){
						temp.add(image.url);
					}
				}
				intent.putStringArrayListExtra("url", temp);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
