/*
 * Row child for a record the user photographed. findView inflates its layout and finds the title,
 * time, content and a horizontal photo strip, and refreshUI fills them from a HealthInfo.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.adapter.FoodSmallImageListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.view.HorizontalListView;

/**
 * 用户拍摄体检报告
 */
public class HealthPhysicalViewItemManulPhy extends HealthPhysicalViewItemBase {

	private TextView tvTitle, tvTime, tvContent;
	private HorizontalListView listView;

	public HealthPhysicalViewItemManulPhy(Context context) {
		super(context);
	}

	@Override
	public void findView() {
		LayoutInflater.from(context).inflate(R.layout.health_physical_view_item_manul_phy, this,true);
		tvTime = (TextView) findViewById(R.id.health_physical_view_item_manul_phy_time);
		tvTitle = (TextView) findViewById(R.id.health_physical_view_item_manul_phy_title);
		tvContent = (TextView) findViewById(R.id.health_physical_view_item_manul_phy_content);
		listView = (HorizontalListView) findViewById(R.id.health_physical_view_item_manul_phy_photo);
	}

	@Override
	public void refreshUI(HealthInfo info) {
		// A null record leaves the previous contents on screen.
		if (info != null) {
			tvTitle.setText(info.event_title);
			tvContent.setText(info.event_content);
			// The display time is formatted from event_time once and stored on the record, so
			// later binds of the same record skip the formatting.
			if(TextUtils.isEmpty(info.event_show_time)) {
				info.event_show_time = DateUtils.showHealthTime(info.event_time);
			}
			tvTime.setText(info.event_show_time);
			// 图片
			if (!CollectionsUtils.isEmpty(info.event_images)) {
				listView.setVisibility(View.VISIBLE);
				FoodSmallImageListAdapter photoListAdapter = new FoodSmallImageListAdapter(context, info.event_images,false);
				listView.setAdapter(photoListAdapter);
			} else {
				listView.setVisibility(View.GONE);
			}
		}
	}
}
