/*
 * Base activity that fixes the order of creation steps and switches a content view between
 * loading, shown and error states.
 */
package com.garbevik.tuanxunHealth.ui.pme.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.garbevik.tuanxunHealth.R;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener{
	protected Context mContext;
	protected ImageButton mLl_return;
	protected ProgressBar mProgressBar;
	protected ImageView mImage_error;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before ViewUtils.inject so the annotated views exist to be found, and
		// initView runs last so subclasses can already use injected fields and mContext.
		setContentView(setViewResource());
		ViewUtils.inject(this);
		mContext = this;
		initView(savedInstanceState);
	}

	public abstract void initView(Bundle savedInstanceState);

	public abstract int setViewResource();
	
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public void onClick(View v) {
		// Only the ll_Return id is handled; a subclass that overrides onClick must call super to
		// keep this back action.
		if(v.getId() == R.id.ll_Return)
			finish();
	}
	
	/**
	 * mProgressBar and mImage_error are never assigned in this class; a subclass must set them
	 * before using these helpers, or they throw NullPointerException.
	 */
	public void setViewGone(View view){
		mImage_error.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);
	}
	
	public void setViewVisibile(View view){
		mProgressBar.setVisibility(View.GONE);
		mImage_error.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows the given image resource as the error state and hides both the content view and the
	 * progress bar.
	 */
	public void setError(final int IMAGES, View view){
		mImage_error.setVisibility(View.VISIBLE);
		mImage_error.setImageResource(IMAGES);
		view.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}
}
