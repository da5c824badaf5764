/*
 * A plain ProgressBar whose two constructors pass the platform horizontal style as the default, so
 * it draws as a determinate bar even when the layout gives no style.
 */
package com.garbevik.tuanxunHealth.ui.habit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 习惯奖励的横向进度条（布局里用水平样式），setMax/setProgress 可在动画线程里调用。
 */
public class HabitHorProgressBar extends ProgressBar {

	public HabitHorProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
	}

	public HabitHorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
