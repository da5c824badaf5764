/*
 * Shows picture thumbnails from ConsulationInfoPicListAdapter in a horizontal strip, next to add
 * and minus image buttons. setAdapter builds the children and refills the views cache.
 * notifyDataSetChanged and notifyDataSetChangedRestState rebuild children from fresh adapter
 * views, and the latter first resets the adapter's delete state. notifyDataSetChangedOnly rebinds
 * the existing children. Tapping a thumbnail goes through onClick, which uses the view id as its
 * index, into setCurrentItem. setCurrentItem notifies the item listener and centres the thumbnail.
 */
package com.garbevik.tuanxunHealth.ui.management.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.management.adapter.ConsulationInfoPicListAdapter;
import com.garbevik.tuanxunHealth.ui.pme.util.Tools;

import java.util.ArrayList;

/**
 * Description:新建咨询的  图片选择界面
 */

public class ConsulationPictureHorizontalListView extends HorizontalScrollView implements
		View.OnClickListener {
	private Scroller mScroller;
	public LinearLayout layoutTypes;
	public Runnable mTabSelector;
	/**
	 * Index last selected; it is reset to 0 by setAdapter.
	 */
	public int previousPosition = 0;
	public int adapterSize;
	public int viewChildCount;
	public int viewsAllSize;
	private ConsulationInfoPicListAdapter mBaseAdapter;
	/**
	 * Views built by setAdapter or notifyDataSetChangedOnly, reused by index when the row holds
	 * fewer children than the adapter count.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private OnItemClickListener mOnItemClickListener;
	private OnClickListener deleteHandler;//宫格UI外的 增加和删除
	private Context context;
	private ImageView addIv;//增加
	private ImageView minusIv;//删除
	
	
	public ConsulationPictureHorizontalListView(Context context) {
		this(context, null);
	}

	public ConsulationPictureHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.consulation_info_picture_layout,
				this, true);
		layoutTypes = (LinearLayout) findViewById(R.id.layoutTypes);
		addIv = (ImageView) findViewById(R.id.consulation_info_picture_layout_iv_add);
		minusIv = (ImageView) findViewById(R.id.consulation_info_picture_layout_iv_minus);
		setHorizontalScrollBarEnabled(false);

		mScroller = new Scroller(context);

	}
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

	/**
	 * Rebuilds all children and resets scroll and position. Every item gets a 10dp left margin.
	 * Each built view is also appended to the views cache, which is cleared first on every call.
	 */
	public void setAdapter(ConsulationInfoPicListAdapter mBaseAdapter) {
		this.mBaseAdapter = mBaseAdapter;
		previousPosition = 0;
		this.scrollTo(0, 0);
		layoutTypes.removeAllViews();
		adapterSize = mBaseAdapter.getCount();
		views.clear();
		// Always 0 here, because the cache was just cleared.
		viewsAllSize = views.size();
		for (int i = 0; i < adapterSize; i++) {
			View view = mBaseAdapter.getView(i, null, null);
			view.setId(i);
			view.setOnClickListener(this);
			layoutTypes.addView(view, i);
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			// Each thumbnail has only a 10dp left gap, so the last one sits flush with the row's
			// right edge.
			layout.setMargins(Tools.dip2px(context, 10),0,0,0);
			view.setLayoutParams(layout);
			views.add(view);
		}
	}

	/**
	 * Builds every child anew and leaves the views cache, the scroll offset and previousPosition
	 * unchanged.
	 */
	public void notifyDataSetChanged() {
		layoutTypes.removeAllViews();
		adapterSize = mBaseAdapter.getCount();
		for (int i = 0; i < adapterSize; i++) {
			View view = mBaseAdapter.getView(i, null, null);
			view.setId(i);
			view.setOnClickListener(this);
			layoutTypes.addView(view, i);
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			layout.setMargins(Tools.dip2px(context, 10),0,0,0);
			view.setLayoutParams(layout);
		}
	}
	
	/**
	 * 刷新  所有状态恢复到初始状态
	 */
	public void notifyDataSetChangedRestState() {
		layoutTypes.removeAllViews();
		adapterSize = mBaseAdapter.getCount();
		// Reset before getView, so the views built below reflect the cleared delete state.
		mBaseAdapter.resetDelState();//重置删除状态
		for (int i = 0; i < adapterSize; i++) {
			View view = mBaseAdapter.getView(i, null, null);
			view.setId(i);
			view.setOnClickListener(this);
			layoutTypes.addView(view, i);
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			layout.setMargins(Tools.dip2px(context, 10),0,0,0);
			view.setLayoutParams(layout);
		}
	}
	
	
	/**
	 * Children beyond the adapter count are not removed here. Views added from the cache keep the
	 * click listener they were given when created.
	 */
	public void notifyDataSetChangedOnly() {
		adapterSize = mBaseAdapter.getCount();
		viewsAllSize = views.size();
		viewChildCount = layoutTypes.getChildCount();
		for (int i = 0; i < adapterSize; i++) {
			if (i < viewChildCount) {
				// 复用view
				View view = layoutTypes.getChildAt(i);
				view.setId(i);
				mBaseAdapter.getView(i, layoutTypes.getChildAt(i), null);
			} else if (i < viewsAllSize) {
				// 从缓存池中添加view
				View view = views.get(i);
				view.setId(i);
				mBaseAdapter.getView(i, view, null);
				layoutTypes.addView(view, i);
			} else {
				// 创建新view
				View view = mBaseAdapter.getView(i, null, null);
				view.setId(i);
				view.setOnClickListener(this);
				layoutTypes.addView(view, i);
				views.add(view);
			}
		}
	}

	public void setCurrentItem(int newPosition) {
		if (newPosition != adapterSize) {
			if (newPosition != previousPosition) {
				previousPosition = newPosition;
			}
			if (mOnItemClickListener != null)
				mOnItemClickListener.onItemClick(
						layoutTypes.getChildAt(previousPosition), newPosition);
			// Centres the selected thumbnail after the listener has been told.
			animateToTab(layoutTypes.getChildAt(previousPosition),
					previousPosition);
		}
	}

	/**
	 * Same selection and centring as setCurrentItem, but the item listener is not called.
	 */
	public void setCurrentItemWithOutClick(int newPosition) {
		if (newPosition != adapterSize) {
			if (newPosition != previousPosition) {
				previousPosition = newPosition;
			}
			animateToTab(layoutTypes.getChildAt(previousPosition),
					previousPosition);
		}
	}

	public void computeScroll() {
		super.computeScroll();

		// Both constructors pass through the two-argument one, so mScroller is set before any
		// scroll computation.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

			postInvalidate();
		}
	}

	public BaseAdapter getAdapter() {
		return mBaseAdapter;
	}

	public int getCount() {
		return mBaseAdapter.getCount();
	}

	public void onClick(View view) {
		// The id is the child's index, set whenever views are built or rebound.
		int newPosition = view.getId();
		setCurrentItem(newPosition);
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public static class DataHolder {
		public ImageView ivLine;
		public TextView tvTitle;
		public View lineBottom;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public interface OnScrollToItemClickListener {
		public void onScrollToItemClick(int position);
	}
	
	/**
	 * 初始化按钮事件监听器
	 */
	public void initBtnClickListener(OnClickListener onClickListener) {
		addIv.setOnClickListener(onClickListener);
		minusIv.setOnClickListener(onClickListener);
	}
	
	/**
	 * 取消添加 和 删除功能
	 */
	public void setUnableOperate() {
		addIv.setEnabled(false);
		minusIv.setEnabled(false);
	}
}
