/*
 * Lays out a horizontal strip of doctor entries inside a scroll view. setData stores the list and
 * createUI rebuilds one ConsulationDcotroSelectItemView per doctor. createUI measures each item at
 * its natural size and sets the inner layout's width to their sum, so the scroll range fits the
 * items exactly. The listener from SetItemClickListener is attached only while items are built, so
 * it must be set before setData to reach them. animateToTab scrolls a chosen child to the centre.
 */
package com.garbevik.tuanxunHealth.ui.management.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationDoctor;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.List;

/**
 * Description:新建咨询的医生选择界面   将ScrollView作为最底层的滚动，数量所致的滚动由内部实现
 */

public class ConsulationDcotroSelectView extends HorizontalScrollView {
	/**
	 * Inner row that holds the item views; its width is set by hand after every rebuild.
	 */
	private LinearLayout layout;//得到自身布局
	/**
	 * Pending centring task; it is set back to null once it has run.
	 */
	public Runnable mTabSelector;
	private List<ConsulationDoctor> list;//医生
	private OnClickListener onClickListener;
	private Float magLeft = 5.0f;//医生表之间的间距
	/**
	 * Taken from the first item measured since construction and kept through later rebuilds, so it
	 * assumes every item is the same width.
	 */
	private int itemWidth = 0;//单个医生项的宽度
	public int previousPosition = 0;//当前位置
	
	public ConsulationDcotroSelectView(Context context) {
		this(context, null);
	}

	public ConsulationDcotroSelectView(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.consulation_main_doctor_select_layout,this, true);
		setHorizontalScrollBarEnabled(false);
		layout = (LinearLayout) findViewById(R.id.consulation_main_doctor_select_main);
	}
	
	/**
	 * A null or empty list is ignored and the items already shown stay. Each non-empty call
	 * replaces the items shown.
	 */
	public void setData(List<ConsulationDoctor> list) {
		if(!CollectionsUtils.isEmpty(list)) {
			this.list = list;
			createUI();//创建UI控件
		}
	}

	/**
	 * Clears the row and creates a fresh item per entry in list, so list must be non-null, which
	 * setData ensures.
	 */
	private void createUI() {
		int width = 0;
		layout.removeAllViews();
		for (int j = 0;j<list.size();j++) {
			ConsulationDoctor data = list.get(j);
			ConsulationDcotroSelectItemView item = new ConsulationDcotroSelectItemView(getContext());
			if(onClickListener != null) {
				item.setOnClickListener(onClickListener);
			}
			layout.addView(item);
			// Binding after addView gives the item its parent before it is measured.
			item.reflesh(data);
			// measure(0, 0) passes MeasureSpec.UNSPECIFIED for both axes, so each item reports its
			// natural width. For example, three items of 80px give a row width of 240.
			item.measure(0, 0);
			width += item.getMeasuredWidth();
			if(itemWidth == 0) {
				itemWidth = item.getMeasuredWidth();
			}
		}
		//重设控件的大小
		ViewGroup.LayoutParams params=layout.getLayoutParams();  
		params.height=LayoutParams.WRAP_CONTENT;  
		// The row is given the exact summed width instead of wrap_content, so the scroll view can
		// scroll across all items.
		params.width=width;  
		layout.setLayoutParams(params);
	}
	
	/**
	 * Rebinds the existing children in place without creating views, so the row must already hold
	 * at least list.size() children, as createUI leaves it.
	 */
	private void refleshUI() {
		int width = 0;
		for (int j = 0;j<list.size();j++) {
			ConsulationDoctor info = list.get(j);
			ConsulationDcotroSelectItemView item = (ConsulationDcotroSelectItemView) layout.getChildAt(j);
			item.reflesh(info);
			item.measure(0, 0);
			width += item.getMeasuredWidth();
			if(onClickListener != null) {
				item.setOnClickListener(onClickListener);
			}
		}
		//重设控件的大小
		ViewGroup.LayoutParams params=layout.getLayoutParams();  
		params.height=LayoutParams.WRAP_CONTENT;  
		params.width=width;  
		layout.setLayoutParams(params);
	}
	
	public void setCurrentItem(int newPosition) {
		
	}
	
	/**
	 * Posting delays the work until after the pending layout pass, when getLeft and getWidth hold
	 * real values. Example: a tab at left 300 that is 100 wide, in a 500-wide scroller, gives
	 * scrollPos 300 - (500 - 100) / 2 = 100, which centres it.
	 */
	public void animateToTab(final View tabView, int position) {
        mTabSelector = new Runnable() {  
            public void run() {  
            	try {
            		int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;  
                    smoothScrollTo(scrollPos, 0);  
                    mTabSelector = null;
				} catch (Exception e) {
				}
            }  
        };  
        post(mTabSelector);  
    }
	
	public int getItemWidth() {
		return itemWidth;
	}
	
	/**
	 * Only delegates, so touch handling is the plain HorizontalScrollView behaviour.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	public void SetItemClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
