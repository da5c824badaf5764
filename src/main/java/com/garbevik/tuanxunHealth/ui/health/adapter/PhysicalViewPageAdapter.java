/*
 * Hands the report's PhysicalBaseView pages to MyFocusViewPageAdapter, which does all the paging.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import com.garbevik.tuanxunHealth.ui.health.view.PhysicalBaseView;
import com.garbevik.tuanxunHealth.ui.set.adapter.MyFocusViewPageAdapter;

import java.util.List;

/**
 * 体检报告分页：每个视图一页
 */
public class PhysicalViewPageAdapter extends MyFocusViewPageAdapter {

	public PhysicalViewPageAdapter(List<PhysicalBaseView> views) {
		super(views);
	}
}
