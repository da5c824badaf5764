/*
 * Base for daily-report items: the constructor inflates the subclass's layout straight into this
 * FrameLayout, then calls findView and then listener, so the views exist before listeners are
 * wired.
 */
package com.garbevik.tuanxunHealth.ui.management.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garbevik.tuanxunHealth.ui.management.bean.HealthDaily;

/**
 * 健康日报内容项：加载布局后查找控件、设置监听
 */
public abstract class HealthDailyBaseView extends FrameLayout {

	public HealthDailyBaseView(Context context, int layoutResId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResId, this, true);
		// These abstract calls run from the superclass constructor, before the subclass's own
		// field initializers and constructor body run.
		findView();
		listener();
	}

	public abstract void findView();

	public abstract void listener();

	public abstract void refleshUI(HealthDaily daily);
}
