/*
 * Base for health panels that switch between loading, content, error and no-data states by
 * changing the visibility of three child views, which subclasses assign after inflating their
 * layout. Each show method makes one state visible, hides the others and updates loadError; only
 * showErrorView sets loadError to true. As a BusinessHttp.ResultCallback, a subclass receives
 * network results directly and calls these methods from them. Subclasses supply reflesh, onResume
 * and onDestroy to tie loading and observers to the host's lifecycle.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;

public abstract class HealthBaseView extends LinearLayout implements BusinessHttp.ResultCallback{

	/**
	 * Subclasses set these three views after inflating; any of them may stay null, and every show
	 * method skips a null view.
	 */
	public View contentLayout;
	public ProgressBar progressBar;
	public ImageView errorBtn;
	public boolean loadError = false;

	public HealthBaseView(Context context) {
		super(context);
	}
	
	public HealthBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void showErrorView() {
		loadError = true;
		if(errorBtn!=null) {
			errorBtn.setImageResource(R.drawable.load_data_error);
			errorBtn.setVisibility(View.VISIBLE);
		}
		if(progressBar!=null) {
			progressBar.setVisibility(View.GONE);
		}
		if(contentLayout!=null) {
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	public void showNoDataView() {
		loadError = false;
		if(errorBtn!=null) {
			errorBtn.setImageResource(R.drawable.no_data);
			errorBtn.setVisibility(View.VISIBLE);
		}
		if(progressBar!=null) {
			progressBar.setVisibility(View.GONE);
		}
		if(contentLayout!=null) {
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same as showNoDataView() but lets the caller choose the drawable resource id shown in
	 * errorBtn.
	 */
	public void showNoDataView(int id) {
		loadError = false;
		if(errorBtn!=null) {
			errorBtn.setImageResource(id);
			errorBtn.setVisibility(View.VISIBLE);
		}
		if(progressBar!=null) {
			progressBar.setVisibility(View.GONE);
		}
		if(contentLayout!=null) {
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only the spinner is left visible while a request runs; errorBtn and contentLayout are both
	 * hidden.
	 */
	public void showLoadView() {
		loadError = false;
		if(errorBtn!=null) {
			errorBtn.setVisibility(View.GONE);
		}
		if(progressBar!=null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if(contentLayout!=null) {
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	public void showContentView() {
		loadError = false;
		if(errorBtn!=null) {
			errorBtn.setVisibility(View.GONE);
		}
		if(progressBar!=null) {
			progressBar.setVisibility(View.GONE);
		}
		if(contentLayout!=null) {
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 重新刷新
	 */
	public abstract void reflesh();
	
	public abstract void onResume();
	public abstract void onDestroy();
	
}
