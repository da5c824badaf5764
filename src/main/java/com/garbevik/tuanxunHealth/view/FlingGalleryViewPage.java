/*
 * Keeps a FlingGalleryArrows tab strip and a ViewPager in step. Clicking a tab moves the pager.
 * Swiping a page moves the strip and reports the index to the registered
 * OnViewPageItemClickListener. The public handler takes messages 1 and 2 from the strip's show-all
 * controls to show or hide the full-menu layout, and message 3 goes to createMenuGrid. The grid's
 * column count is fixed once, in the constructor, from the phone width.
 */
package com.garbevik.tuanxunHealth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.MainActivity;

public class FlingGalleryViewPage extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener, FlingGallery.OnItemClickListener
{
	public Context context;
	/**
	 * currentItemPos is written both by tab clicks and by page swipes, so it holds the most recent
	 * index from either path.
	 */
	public int currentItemPos, oldItemPos;
	public FlingGalleryArrows fgaType;
	private ViewPager vpInfo;
	private BaseAdapter mBaseAdapter;
	private PagerAdapter mPagerAdapter;
	private OnViewPageItemClickListener mOnItemClickListener;
	
	private GridView grid;
	private LinearLayout allMenulayout;
	public FlingGalleryViewPage(Context context) {
        super(context);
	}
	
	private int phoneWidthPixels;
	public FlingGalleryViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		if (context instanceof BaseActivity) {
			this.phoneWidthPixels = ((BaseActivity)context).getPhoneWidthPixels();
		} else if (context instanceof MainActivity){
			this.phoneWidthPixels = ((MainActivity)context).getPhoneWidthPixels();
		}
		
		// The width is converted to dp and divided by 100 using integer division, e.g. 360 dp
		// gives 3 columns. It is computed only here, so a later setPhoneWidthPixels call does not
		// change the column count.
		final int gridCol = BaseActivity.px2dp(getResources(), phoneWidthPixels)/100;
		
		LayoutInflater.from(context).inflate(R.layout.fling_gallery_arrows_viewpage, this, true);
		fgaType = (FlingGalleryArrows)findViewById(R.id.fgaType);
		fgaType.setViewPage(this);
		// Hands over the same width so the strip's fit check and this view's grid agree.
		fgaType.setPhoneWidthPixels(phoneWidthPixels);
		vpInfo = (ViewPager)findViewById(R.id.vpInfo);
		allMenulayout = (LinearLayout) findViewById(R.id.fling_gallery_arrows_viewpage_linearlayout);
		// A tab click in the strip arrives in onItemClick below and moves the pager.
		fgaType.hsGallery.setOnItemClickListener(this);
		vpInfo.setOnPageChangeListener(this);
		
		grid=(GridView)findViewById(R.id.fling_gallery_arrows_viewpage_grid);
		grid.setNumColumns(gridCol);
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	/**
	 * The listener is called without a null check, so setOnViewPageItemClickListener has to run
	 * before the pager can change pages.
	 */
	@Override
	public void onPageSelected(int arg0) {
		currentItemPos = arg0;
		mOnItemClickListener.onItemClick(currentItemPos);
		
		// Moves the tab strip to match the swiped page.
		fgaType.hsGallery.setCurrentItem(arg0);
	}

	
	
	/**
	 * ViewPager.setCurrentItem fires onPageSelected when the page actually changes, which then
	 * also reaches the outer listener.
	 */
	@Override
	public void onItemClick(View view, int position) {
		currentItemPos = position;
		vpInfo.setCurrentItem(position);
	}

	/**
	 * The strip posts to this handler through its viewPage reference, so the menu visibility
	 * changes run on the main thread.
	 */
	@SuppressLint("HandlerLeak") 
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				allMenulayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				allMenulayout.setVisibility(View.GONE);
				break;
			case 3:
				createMenuGrid();
				break;
			}
		}
	};
	
	/**
	 * Requires setTypeAdapter to have been called first, because mBaseAdapter starts null.
	 */
	public void notifyDataSetChangedBaseAdapter() {
		mBaseAdapter.notifyDataSetChanged();
	}
	public void setTypeAdapter(BaseAdapter baseAdapter) {
		mBaseAdapter = baseAdapter;
		fgaType.hsGallery.setAdapter(baseAdapter);
	}
	
	public void setPageAdapter(PagerAdapter adapter) {
		mPagerAdapter = adapter;
		vpInfo.setAdapter(mPagerAdapter);
	}

	public interface OnViewPageItemClickListener {
		void onItemClick(int index);
	}
	public void setOnViewPageItemClickListener(
			OnViewPageItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	private void createMenuGrid() {
	}
	
	/**
	 * Only later reads of phoneWidthPixels see the new value; the grid columns and the width
	 * already passed to fgaType stay as they were.
	 */
	public void setPhoneWidthPixels(int nPixels) {
        if (nPixels > 0) {
        	this.phoneWidthPixels = nPixels;
        }
    }
}
