/*
 * Shows one report entry in the timeline with a title, content, time, a state label and a new
 * badge. refreshUI writes the formatted time back into the HealthInfo's event_show_time, so it is
 * computed once per object, and it sets each visibility on every bind so reused views carry no
 * earlier state. findView must run before refreshUI.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.util.DateUtils;

public class HealthPhysicalViewItemTCMPhy extends HealthPhysicalViewItemBase {
	
	private TextView tvTitle;
	private TextView tvContent;
	private TextView tvTime;
	private ImageView ivNew;	
	private TextView tvState;
	
	public HealthPhysicalViewItemTCMPhy(Context context) {
		super(context);
	}

	@Override
	public void findView() {
		LayoutInflater.from(context).inflate(R.layout.health_physical_view_item_tcm_phy, this, true);
		tvTime = (TextView)findViewById(R.id.health_physical_view_item_tcm_phy_time);
		tvTitle = (TextView)findViewById(R.id.health_physical_view_item_tcm_phy_title);
		tvContent = (TextView)findViewById(R.id.health_physical_view_item_tcm_phy_content);
		ivNew = (ImageView)findViewById(R.id.health_physical_view_item_tcm_phy_new);
		tvState = (TextView)findViewById(R.id.health_physical_view_item_tcm_phy_state);
	}

	@Override
	public void refreshUI(HealthInfo info) {
		if(info != null){
			// The state label appears when rpt_id is zero or negative; for example, 0 shows it and
			// 15 hides it.
			if(info.rpt_id <= 0){
				tvState.setVisibility(View.VISIBLE);
			}else{
				tvState.setVisibility(View.GONE);
			}
			
			tvTitle.setText(info.event_title);
			tvContent.setText(info.event_content);
			if(TextUtils.isEmpty(info.event_show_time)){
				info.event_show_time = DateUtils.showHealthTime(info.event_time);
			}
			tvTime.setText(info.event_show_time);
			// The new badge shows only when a report exists and its is_read is 0; a null report
			// hides it.
			ivNew.setVisibility((info.report != null && info.report.is_read == 0)?View.VISIBLE:View.GONE);
		}
	}
}
