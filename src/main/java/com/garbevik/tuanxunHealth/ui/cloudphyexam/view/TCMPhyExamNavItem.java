/*
 * Shows one step of the exam navigation bar, drawing its name and a grey, green or orange marker
 * from the step's state.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamNav;

/**
 * @ClassName:     TCMPhyExamNavItem 
 * @Description:   问诊导航列表的item
 *
 */
public class TCMPhyExamNavItem extends LinearLayout{

	private TextView tvItemName;
	private ImageView ivState;
	
	public TCMPhyExamNavItem(Context context) {
		this(context, null);
	}

	public TCMPhyExamNavItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.tcm_phy_exam_nav_listview_item, this, true);
		tvItemName = (TextView) findViewById(R.id.tcm_phy_exam_nav_listview_item_name);
		ivState = (ImageView) findViewById(R.id.tcm_phy_exam_nav_listview_item_state);
	}
	
	/**
	 * Resets the text to 14 sp and the faded color first, because only state 2 gets the larger
	 * white text. A null nav shows a blank grey item, and states other than 0 to 2 keep the
	 * previous marker.
	 */
	public void reflesh(TCMPhyExamNav nav) {
		tvItemName.setTextSize(14);
		tvItemName.setTextColor(getResources().getColor(R.color.transparent_white));
		if (nav == null) {
			tvItemName.setText("");
			ivState.setImageResource(R.drawable.tcm_nav_grey);
		}else {
			tvItemName.setText(nav.name);
			if (nav.state == 0) {
				ivState.setImageResource(R.drawable.tcm_nav_grey);
			}else if (nav.state == 1) {
				ivState.setImageResource(R.drawable.tcm_nav_green);
			}else if (nav.state == 2){
				ivState.setImageResource(R.drawable.tcm_nav_orang);
				tvItemName.setTextSize(16);
				tvItemName.setTextColor(getResources().getColor(R.color.white));				
			}
		}
	}
}
