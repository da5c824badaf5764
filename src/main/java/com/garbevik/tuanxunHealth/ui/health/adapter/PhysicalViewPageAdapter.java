package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garbevik.tuanxunHealth.ui.health.view.PhysicalBaseView;

import java.util.List;

/**
 * Pages of a physical report: one page per view, in list order.
 */
public class PhysicalViewPageAdapter extends PagerAdapter {

	private List<PhysicalBaseView> views;

	public PhysicalViewPageAdapter(List<PhysicalBaseView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
