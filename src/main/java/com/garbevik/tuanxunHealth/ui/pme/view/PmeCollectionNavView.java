/*
 * A horizontally scrolling step bar. setData keeps the list and createUI adds one
 * PmeCollectionNavItem per entry to the inner layout. It then sizes two images: ivDis spans the
 * width of all items, and ivFinish spans only the items whose state is not 0. setCurrentItem
 * rewrites every entry's state around the new index, has refleshUI re-measure the existing rows,
 * and posts a scroll that centres the current row. setData must run first, because setCurrentItem
 * and refleshUI read the list and expect one child per entry.
 */
package com.garbevik.tuanxunHealth.ui.pme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

public class PmeCollectionNavView extends HorizontalScrollView {
	/**
	 * Overlap in pixels taken off the widths so the stacked images sit offset; the constructor
	 * replaces the initial value with 50dp converted to pixels.
	 */
	private Float magLeft = 20f;// ListView三位一体的图片要错位显示，相差的位数
	private LinearLayout layout;
	private ImageView ivDis;
	private ImageView ivFinish;
	private List<PmeCollectionInfo> list;
	/**
	 * Holds the pending centring scroll; it is set back to null once the scroll has been started.
	 */
	public Runnable mTabSelector;
	public int previousPosition = 0;

	public PmeCollectionNavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pme_collection_nav_ll,
				this, true);
		setHorizontalScrollBarEnabled(false);
		layout = (LinearLayout) findViewById(R.id.pme_collection_nav_ll_layout);
		ivDis = (ImageView) findViewById(R.id.pme_collection_nav_ll_dis);
		ivFinish = (ImageView) findViewById(R.id.pme_collection_nav_ll_finish);
		magLeft = ImageUtils.dp2px(context, 50f);
	}

	public PmeCollectionNavView(Context context) {
		this(context, null);
	}

	public void setData(List<PmeCollectionInfo> list) {
		// A null or empty list is ignored, so the previous list and rows stay as they were.
		if (!CollectionsUtils.isEmpty(list)) {
			this.list = list;
			createUI();
		}
	}

	private void createUI() {
		int width = 0;
		int widthFinish = 0;
		int itemHeight = 0;
		// Old rows are removed first so that calling setData again does not add duplicate rows.
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			PmeCollectionInfo nav = list.get(i);
			PmeCollectionNavItem item = new PmeCollectionNavItem(getContext());
			layout.addView(item);
			item.reflesh(nav);
			// A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
			// size before any layout pass.
			item.measure(0, 0);
			if (i != list.size() - 1) {
				width += item.getMeasuredWidth();
			} else {
				// The last row adds its width minus the overlap; with three 150px rows and an
				// overlap of 100px, width = 150 + 150 + 50 = 350.
				width += item.getMeasuredWidth() - magLeft.intValue();
			}
			if (itemHeight == 0) {
				itemHeight = item.getMeasuredHeight();
			}
			// 完成体
			if (nav.state == 0) {
				continue;
			} else {
				// Example with 150px rows and a 100px overlap: states 1,2,0 give widthFinish = 150
				// + 50 = 200. A state-2 row in last place takes the else branch (+150) and then
				// the last-row step (-100), so it also adds 50.
				if (nav.state == 2 && i != list.size() - 1) {// 完成体
					widthFinish += (item.getMeasuredWidth() - magLeft
							.intValue());
				} else {// 完成体开始
					widthFinish += item.getMeasuredWidth();
				}
				if (i == list.size() - 1) {
					widthFinish -= magLeft.intValue();
				}
			}
		}
		// The existing layout params are changed in place and set again so the new widths take
		// effect.
		ViewGroup.LayoutParams params = ivDis.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = width;
		ivDis.setLayoutParams(params);
		params = ivFinish.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = widthFinish;
		ivFinish.setLayoutParams(params);
	}

	/**
	 * Repeats createUI's width arithmetic but reuses the children by index, so it needs at least
	 * list.size() rows already built.
	 */
	private void refleshUI() {
		int width = 0;
		int widthFinish = 0;
		for (int i = 0; i < list.size(); i++) {
			PmeCollectionInfo nav = list.get(i);
			PmeCollectionNavItem item = (PmeCollectionNavItem) layout
					.getChildAt(i);
			item.reflesh(nav);
			item.measure(0, 0);
			if (i != list.size() - 1) {
				width += item.getMeasuredWidth();
			} else {
				width += item.getMeasuredWidth() - magLeft.intValue();
			}

			// 未完成体
			if (nav.state == 0) {
				continue;
			} else {
				if (nav.state == 2 && i != list.size() - 1) {
					widthFinish += (item.getMeasuredWidth() - magLeft
							.intValue());
				} else {
					widthFinish += item.getMeasuredWidth();
				}
				if (i == list.size() - 1) {// 最后一个
					widthFinish -= magLeft.intValue();
				}
			}
		}
		ViewGroup.LayoutParams params = ivDis.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = width;
		ivDis.setLayoutParams(params);
		params = ivFinish.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = widthFinish;
		ivFinish.setLayoutParams(params);
	}

	public void setCurrentItem(int newPosition) {
		// An index equal to the child count, one past the last row, returns without changing
		// states or scrolling.
		if (newPosition == layout.getChildCount())
			return;
		if (newPosition != previousPosition) {
			previousPosition = newPosition;
		}
		// The centring scroll is posted even when the position has not changed.
		animateToTab(layout.getChildAt(previousPosition), previousPosition);
		// States are written onto the shared list entries, so whoever holds the list sees them:
		// rows before the index become 1, the index becomes 2, and rows after it become 0.
		for (int i = 0; i < list.size(); i++) {
			PmeCollectionInfo nav = list.get(i);
			if (nav != null) {
				if (i < (newPosition)) {
					nav.state = 1;
				} else if (i == newPosition) {
					nav.state = 2;
				} else {
					nav.state = 0;
				}
			}
		}
		refleshUI();
	}

	/**
	 * The scroll is posted so it runs after layout, once getLeft and the widths have values.
	 */
	public void animateToTab(final View tabView, final int position) {
		mTabSelector = new Runnable() {

			@Override
			public void run() {
				try {
					// This centres the row: with left 400, row width 150 and view width 600,
					// scrollPos = 400 - 225 = 175; smoothScrollTo clamps the result to the scroll
					// range.
					int scrollPos = tabView.getLeft()
							- (getWidth() - tabView.getWidth()) / 2;
					smoothScrollTo(scrollPos, 0);
					mTabSelector = null;
				} catch (Exception e) {
				}
			}
		};
		post(mTabSelector);
	}

}
