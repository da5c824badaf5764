/*
 * A horizontal progress bar whose maximum is fixed at MAX.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 录音进度条：600 格，每格 100 毫秒，共 60 秒。setProgress 可在后台线程调用。
 */
public class SoundRecordingProgressBar extends ProgressBar {

	public static final int MAX = 600;

	public SoundRecordingProgressBar(Context context, AttributeSet attrs) {
		// The horizontal style is set in code, so layouts need not set it.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(MAX);
	}
}
