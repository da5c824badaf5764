/*
 * Horizontal tab strip: setAdapter puts one view per adapter item into layoutTypes, giving each an
 * id equal to its position and this class as its click listener. A click turns the id back into a
 * position for setCurrentItem. That method moves the highlight between DataHolder tags, calls both
 * listeners and posts a runnable that centers the chosen tab. Every child must carry a DataHolder
 * tag, and both listeners must be set before the first click.
 */
package com.garbevik.tuanxunHealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

public class FlingGallery extends HorizontalScrollView implements
		View.OnClickListener {
	private Context context;
	private BaseAdapter mBaseAdapter;
	private Scroller mScroller;
	public LinearLayout layoutTypes;
	/**
	 * Pending centering runnable from animateToTab, cleared once it runs.
	 */
	public Runnable mTabSelector;
	/**
	 * Index that setCurrentItem treats as highlighted; setAdapter resets it to 0.
	 */
	public int previousPosition = 0;
	public int adapterSize;

	private OnScrollToItemClickListener onScrollToItemClickListener;

	public void setOnScrollToItemClickListener(
			OnScrollToItemClickListener onScrollToItemClickListener) {
		this.onScrollToItemClickListener = onScrollToItemClickListener;
	}

	public void animateToTab(final View tabView, final int position) {
		final View realTabView = tabView;
		// 将选中项平滑滚动到中间位置
		mTabSelector = new Runnable() {
			@Override
			public void run() {
				if (realTabView != null) {
					// Tab left 500, tab width 100 and strip width 400 give 500 - 150 = 350, which
					// places the tab at 150 to 250 on screen, its middle.
					int scrollPos = realTabView.getLeft()
							- (getWidth() - realTabView.getWidth()) / 2;
					FlingGallery.this.smoothScrollTo(scrollPos, 0);
					mTabSelector = null;
				}
			}
		};
		// Posting defers the measurement to the view's message queue instead of reading positions
		// immediately.
		post(mTabSelector);
	}

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.fling_gallery, this, true);
		layoutTypes = (LinearLayout) findViewById(R.id.layoutTypes);
		this.layoutTypes.setGravity(Gravity.TOP);
		this.setHorizontalScrollBarEnabled(false);
		mScroller = new Scroller(context);
	}

	public FlingGallery(Context context) {
		this(context, null);
	}

	public void setAdapter(BaseAdapter mBaseAdapter) {
		this.mBaseAdapter = mBaseAdapter;
		/** 初始化导航 */
		previousPosition = 0;
		scrollTo(0, 0);
		adapterSize = mBaseAdapter.getCount();
		this.layoutTypes.removeAllViews();
		for (int i = 0; i < adapterSize; i++) {
			// Items are built fresh with no convertView or parent, so the adapter cannot recycle
			// views.
			View convertView = mBaseAdapter.getView(i, null, null);
			convertView.setId(i);
			convertView.setOnClickListener(this);
			this.layoutTypes.addView(convertView, i);
		}
	}

	public void setCurrentItem(int position) {
		// Re-selecting the current tab skips the colour swap but still notifies both listeners and
		// re-centers.
		if (position != previousPosition) {
			DataHolder currentHolder = (DataHolder) this.layoutTypes
					.getChildAt(position).getTag();
			currentHolder.tvTitle.setTextColor(context.getResources().getColor(
					R.color.info_menu_text_selected));
			currentHolder.lineBottom.setVisibility(View.VISIBLE);

			DataHolder lastHolder = (DataHolder) this.layoutTypes.getChildAt(
					previousPosition).getTag();
			lastHolder.tvTitle.setTextColor(context.getResources().getColor(
					R.color.info_menu_text));
			lastHolder.lineBottom.setVisibility(View.GONE);

			previousPosition = position;
		}
		// previousPosition now equals position, so the chosen child is passed.
		mOnItemClickListener.onItemClick(
				layoutTypes.getChildAt(previousPosition), position);
		animateToTab(layoutTypes.getChildAt(previousPosition),
				previousPosition);
		onScrollToItemClickListener.onScrollToItemClick(position);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While mScroller has an animation running, each frame scrolls to its current offset and
		// asks for another draw.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 获得当前adapter
	 */
	public BaseAdapter getAdapter() {
		return this.mBaseAdapter;
	}

	/**
	 * 获得当前adapter child count
	 */
	public int getCount() {
		return this.mBaseAdapter.getCount();
	}

	@Override
	public void onClick(View v) {
		int newPosition = v.getId();
		setCurrentItem(newPosition);
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public interface OnScrollToItemClickListener {
		public void onScrollToItemClick(int position);
	}

	public static class DataHolder {
		public ImageView ivLine;
		public View lineBottom;
		public TextView tvTitle;
	}
}
