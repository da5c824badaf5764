/*
 * List row that shows one record by hosting a single child view chosen by the record's type. A
 * child for each type is built the first time it is needed and then kept, so a recycled row that
 * switches types reuses earlier children instead of inflating them again. addItems swaps the
 * hosted child only when the type changes, then fills it with the record.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;

public class HealthPhysicalViewItem extends FrameLayout {
	
	private Context context;
	private FrameLayout layoutItem;
	
	private View viewCurrent;
	private HealthPhysicalViewItemSysPhy sysPhy;
	private HealthPhysicalViewItemManulPhy manulPhy;
	private HealthPhysicalViewItemTCMPhy tcmPhy;
	private HealthPhysicalViewItemSick sick;
	
	public HealthPhysicalViewItem(Context context) {
		this(context,null);
	}
	
	public HealthPhysicalViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.health_physical_view_item, this,true);
		layoutItem = (FrameLayout)findViewById(R.id.health_physical_view_item_layout);
	}

	public void refreshUI(HealthInfo info) {
		// Types 1, 6, 8 and 3 each map to their own child; any other type leaves the current child
		// and its content as they were.
		if(info.type==1) {
			//系统体检报告
			if(sysPhy==null) {
				sysPhy = new HealthPhysicalViewItemSysPhy(context);
			}
			addItems(sysPhy,info);
		} else if(info.type==6) {
			//用户拍照
			if(manulPhy==null) {
				manulPhy = new HealthPhysicalViewItemManulPhy(context);
			}
			addItems(manulPhy,info);
		} else if(info.type==8) {
			//中医体质辨识
			if(tcmPhy==null) {
				tcmPhy = new HealthPhysicalViewItemTCMPhy(context);
			}
			addItems(tcmPhy,info);
		} else if(info.type==3) {
			//疾病记录
			if(sick==null) {
				sick = new HealthPhysicalViewItemSick(context);
			}
			addItems(sick,info);
		}
	}
	
	/**
	 * 添加视图，处理
	 * @param item 
	 */
	private void addItems(HealthPhysicalViewItemBase item, HealthInfo info) {
		// viewCurrent tracks the attached child so the same child is never added twice; two type 1
		// records bound in a row only refresh sysPhy.
		if(viewCurrent!=item) {
			if(viewCurrent!=null) {
				layoutItem.removeView(viewCurrent);
			}
			viewCurrent = item;
			layoutItem.addView(item);
		}
		item.refreshUI(info);
	}
	
}
