package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garbevik.tuanxunHealth.ui.forum.view.ForumNearView;

import java.util.List;

/**
 * 附近页面适配器: one page per given view.
 */
public class ForumNearPageAdapter extends PagerAdapter {

	private List<ForumNearView> views;

	public ForumNearPageAdapter(List<ForumNearView> views) {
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
