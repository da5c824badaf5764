/*
 * Pager adapter whose pages are the supplied views themselves: instantiateItem returns the view as
 * the page object, so isViewFromObject is an identity check.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页卡适配器：每个视图一页（关注、附近、体检报告、健康处方共用）
 */
public class MyFocusViewPageAdapter extends PagerAdapter {
	private List<? extends View> viewList;

	public MyFocusViewPageAdapter(List<? extends View> viewList) {
		this.viewList = viewList;
	}

	public int getCount() {
		// A null list counts as zero pages.
		return viewList == null ? 0 : viewList.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is taken out of the container so it can be added again when the page returns,
		// because a view can have only one parent.
		container.removeView(viewList.get(position));// 删除页卡
	}

	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));// 添加页卡
		return viewList.get(position);
	}
}
