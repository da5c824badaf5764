/*
 * Shows one physical-exam report entry: refreshUI sets the title, content and time, marks the
 * entry as the user's own when report.is_self is 1, shows thumbnails when there are images, and
 * shows a new badge while report.is_read is 0. The formatted time is written back into the
 * HealthInfo's event_show_time, so later binds of the same object reuse it instead of formatting
 * again. findView must run first, because refreshUI uses the views it looks up.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.adapter.FoodSmallImageListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.view.HorizontalListView;

/***
 * 体检报告
 *
 */

public class HealthPhysicalViewItemSysPhy extends HealthPhysicalViewItemBase{
	private TextView tvTitle;
	private TextView tvContent;
	private ImageView ivSelf;
	private HorizontalListView listView;
	private TextView tvTime;
	private ImageView ivNew;
	
	public HealthPhysicalViewItemSysPhy(Context context) {
		super(context);
	}

	@Override
	public void findView() {
		LayoutInflater.from(context).inflate(R.layout.health_physical_view_item_sys_phy, this, true);
		tvTime = (TextView)findViewById(R.id.health_physical_view_item_sys_phy_time);
		ivSelf = (ImageView)findViewById(R.id.health_physical_view_item_sys_phy_self);
		ivNew = (ImageView)findViewById(R.id.health_physical_view_item_sys_phy_new);
		tvTitle = (TextView)findViewById(R.id.health_physical_view_item_sys_phy_title);
		tvContent = (TextView)findViewById(R.id.health_physical_view_item_sys_phy_content);
		listView = (HorizontalListView)findViewById(R.id.health_physical_view_item_sys_phy_photo);
	}

	@Override
	public void refreshUI(HealthInfo info) {
		if(info != null){
			// With no report object, the own-report icon is hidden, and so is the new badge
			// further down.
			ivSelf.setVisibility(info.report != null && info.report.is_self == 1?View.VISIBLE:View.GONE);
			tvTitle.setText(info.event_title);
			tvContent.setText(info.event_content);
			// Caches the formatted time on the bean itself; an empty or null value triggers
			// formatting from event_time.
			if(TextUtils.isEmpty(info.event_show_time)){
				info.event_show_time = DateUtils.showHealthTime(info.event_time);
			}
			tvTime.setText(info.event_show_time);
			// The photo list is hidden first and shown again only when the item has images.
			listView.setVisibility(View.GONE);
			if (!CollectionsUtils.isEmpty(info.event_images)) {
				listView.setVisibility(View.VISIBLE);
				FoodSmallImageListAdapter photoListAdapter = new FoodSmallImageListAdapter(context,info.event_images, false);
				listView.setAdapter(photoListAdapter);
			} 
			
			// Both outcomes set the badge explicitly, so a recycled view never keeps an earlier
			// entry's state.
			if(info.report != null && info.report.is_read == 0){
				ivNew.setVisibility(View.VISIBLE);
			}else{
				ivNew.setVisibility(View.GONE);
			}
		}
	}

}
