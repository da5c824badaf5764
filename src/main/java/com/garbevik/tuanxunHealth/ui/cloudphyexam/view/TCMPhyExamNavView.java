/*
 * Horizontal navigation bar for the exam steps. setData builds one TCMPhyExamNavItem per step, and
 * setCurrentItem marks earlier steps done, the chosen step current and later steps pending, then
 * scrolls the chosen step to the center. Each rebuild or refresh measures the items to size two
 * track images: ivDis spans all items, and ivFinish covers the part already reached.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamNav;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

/**
 * @ClassName:     TCMPhyExamNavView 
 * @Description:   问诊导航控制条
 *
 */
public class TCMPhyExamNavView extends HorizontalScrollView{
	
	private LinearLayout layout;
	private List<TCMPhyExamNav> list;
	
	private ImageView ivDis;
	private ImageView ivFinish;
	
	/**
	 * Replaced in the constructor by 10 dp in pixels, which is trimmed from the end of both
	 * tracks.
	 */
	private Float magLeft = 5f;
	
	public TCMPhyExamNavView(Context context) {
		this(context, null);
	}
	
	public TCMPhyExamNavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tcm_phy_exam_nav_ll, this, true);
		setHorizontalScrollBarEnabled(false);
		layout = (LinearLayout) findViewById(R.id.tcm_phy_exam_nav_ll_layout);
		ivDis = (ImageView) findViewById(R.id.tcm_phy_exam_nav_ll_dis);
		ivFinish = (ImageView) findViewById(R.id.tcm_phy_exam_nav_ll_finish);
		
		magLeft = ImageUtils.dp2px(context, 10);
	}
	
	/**
	 * An empty or null list is ignored and leaves the current items in place.
	 */
	public void setData(List<TCMPhyExamNav> list) {
		if (!CollectionsUtils.isEmpty(list)) {
			this.list = list;
			createUI();
		}
	}
	
	private void createUI() {
		int width = 0;//全部图标的宽度
		int widthFinish = 0;//已完成部分的宽度
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			TCMPhyExamNav nav = list.get(i);
			TCMPhyExamNavItem item = new TCMPhyExamNavItem(getContext());
			layout.addView(item);
			item.reflesh(nav);
			// measure(0, 0) uses UNSPECIFIED specs, which gives each item's natural width before
			// any layout pass.
			item.measure(0, 0);
			width += item.getMeasuredWidth();
			if (nav.state != 0) {
				// A current step that is not last counts half its width, so the finished track
				// ends at its middle. With four 100 px items and states 1,1,2,0, widthFinish is
				// 100+100+50 = 250.
				if (nav.state == 2 && i != list.size()-1) {
					widthFinish += item.getMeasuredWidth()/2;
				}else {
					widthFinish += item.getMeasuredWidth();
				}
				// When the last step is reached, its full width minus magLeft is used, so the
				// finished track ends level with ivDis.
				if (i == list.size()-1) {
					widthFinish -= magLeft.intValue();
				}
			}
		}
		
		ViewGroup.LayoutParams params = ivDis.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = width - magLeft.intValue();
		ivDis.setLayoutParams(params);
		
		params = ivFinish.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = widthFinish;
		ivFinish.setLayoutParams(params);
	}
	
	/**
	 * Reuses the existing child views by index, so it needs a prior createUI with a list of the
	 * same size.
	 */
	private void refleshUI() {
		int width = 0;//全部图标的宽度
		int widthFinish = 0;//已完成部分的宽度
		for (int i = 0; i < list.size(); i++) {
			TCMPhyExamNav nav = list.get(i);
			TCMPhyExamNavItem item = (TCMPhyExamNavItem) layout.getChildAt(i);
			item.reflesh(nav);
			item.measure(0, 0);
			width += item.getMeasuredWidth();
			if (nav.state != 0) {
				if (nav.state == 2 && i != list.size()-1) {
					widthFinish += item.getMeasuredWidth()/2;
				}else {
					widthFinish += item.getMeasuredWidth();
				}
				if (i == list.size()-1) {
					widthFinish -= magLeft.intValue();
				}
			}
		}
		
		ViewGroup.LayoutParams params = ivDis.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = width - magLeft.intValue();
		ivDis.setLayoutParams(params);
		
		params = ivFinish.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = widthFinish;
		ivFinish.setLayoutParams(params);
	}
	
	
	/**
	 * Index of the step last passed to setCurrentItem.
	 */
	public int previousPosition = 0;
	
	public Runnable mTabSelector;
	
	public void setCurrentItem(int newPosition) {
		// A position equal to the child count, one past the last step, is ignored.
		if (newPosition == layout.getChildCount())
			return;
		
		if (newPosition != previousPosition) {
			previousPosition = newPosition;
		}
		
		final View tabView = layout.getChildAt(previousPosition);
		animateToTab(tabView, previousPosition);
		
		for (int i = 0; i < list.size(); i++) {
			TCMPhyExamNav nav = list.get(i);
			if (nav != null) {				
				if (i < newPosition) {
					nav.state = 1;
				}else if (i == newPosition) {
					nav.state = 2;
				}else {
					nav.state = 0;
				}
			}
		}
		refleshUI();
	}

	public void animateToTab(View tabView, int position) {
		final View tabView1 = tabView;
		mTabSelector = new Runnable() {
			public void run() {
				try {
					// Centers the tab: with left 300, tab width 100 and bar width 500, it scrolls
					// to 300 - (500-100)/2 = 100. Posting waits until the view has a size.
					final int scrollPos = tabView1.getLeft()
							- (TCMPhyExamNavView.this.getWidth() - tabView1.getWidth()) / 2;
					TCMPhyExamNavView.this.smoothScrollTo(scrollPos, 0);
					mTabSelector = null;
				} catch (Exception e) {
				}
			}
		};
		post(mTabSelector);
	}
}
