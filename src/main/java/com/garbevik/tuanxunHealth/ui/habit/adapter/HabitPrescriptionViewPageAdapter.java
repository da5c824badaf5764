/*
 * Pages HabitPrescriptionView instances through the MyFocusViewPageAdapter base and adds nothing
 * of its own.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import com.garbevik.tuanxunHealth.ui.habit.view.HabitPrescriptionView;
import com.garbevik.tuanxunHealth.ui.set.adapter.MyFocusViewPageAdapter;

import java.util.List;

/**
 * 健康处方分页：每个处方一页
 */
public class HabitPrescriptionViewPageAdapter extends MyFocusViewPageAdapter {

	public HabitPrescriptionViewPageAdapter(List<HabitPrescriptionView> views) {
		super(views);
	}
}
