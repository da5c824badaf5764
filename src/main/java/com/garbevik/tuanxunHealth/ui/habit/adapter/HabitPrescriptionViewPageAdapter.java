package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garbevik.tuanxunHealth.ui.habit.view.HabitPrescriptionView;

import java.util.List;

/**
 * 健康处方分页：每个处方一页
 */
public class HabitPrescriptionViewPageAdapter extends PagerAdapter {

	private List<HabitPrescriptionView> list;

	public HabitPrescriptionViewPageAdapter(List<HabitPrescriptionView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
