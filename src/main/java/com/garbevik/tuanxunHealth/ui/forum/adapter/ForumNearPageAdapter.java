/*
 * Pages ForumNearView instances through the MyFocusViewPageAdapter base and adds nothing of its
 * own.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import com.garbevik.tuanxunHealth.ui.forum.view.ForumNearView;
import com.garbevik.tuanxunHealth.ui.set.adapter.MyFocusViewPageAdapter;

import java.util.List;

/**
 * 附近页面适配器：每个视图一页
 */
public class ForumNearPageAdapter extends MyFocusViewPageAdapter {

	public ForumNearPageAdapter(List<ForumNearView> views) {
		super(views);
	}
}
