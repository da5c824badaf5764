/*
 * Base class for home page panels that load data over HTTP. It holds three optional views: the
 * content, a progress bar and an error image. Four show methods make exactly one of them visible.
 * loadError records whether the error state is showing; only showErrorView sets it to true.
 * Subclasses assign the views, implement the refresh and lifecycle hooks, and receive request
 * callbacks.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;

public abstract class HomePageBaseView extends LinearLayout implements
		BusinessHttp.ResultCallback, View.OnClickListener {

	public View contentLayout;
	public ProgressBar progressBar;
	public ImageView errorBtn;
	public int pageStart = 1;
	public int pageNow = 1;
	public boolean loadError = false;

	public HomePageBaseView(Context context) {
		this(context, null);
	}

	public HomePageBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 出错图标和进度条
	 */
	public void showErrorView() {
		// Each view is null-checked so panels that assign only some views can still call every
		// show method.
		loadError = true;
		if (errorBtn != null) {
			errorBtn.setImageResource(R.drawable.load_data_error);
			errorBtn.setVisibility(VISIBLE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(GONE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(GONE);
		}
	}

	/**
	 * 显示无信息提示
	 */
	public void showNoDataView() {
		loadError = false;
		if (errorBtn != null) {
			// The error image view is reused to show the no-data picture.
			errorBtn.setImageResource(R.drawable.no_data);
			errorBtn.setVisibility(VISIBLE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(GONE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(GONE);
		}
	}

	/**
	 * 显示无信息提示
	 */
	public void showNoDataView(int imgId) {
		loadError = false;
		if (errorBtn != null) {
			errorBtn.setImageResource(imgId);
			errorBtn.setVisibility(VISIBLE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(GONE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(GONE);
		}
	}

	/**
	 * 显示进度条
	 */
	public void showLoadView() {
		// Clears any earlier error state whenever a new load starts.
		loadError = false;
		if (errorBtn != null) {
			errorBtn.setVisibility(GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(VISIBLE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(GONE);
		}
	}

	/**
	 * 显示View
	 */
	public void showContentView() {
		loadError = false;
		if (errorBtn != null) {
			errorBtn.setVisibility(GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(GONE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(VISIBLE);
		}
	}

	public abstract void reflesh();

	public abstract void onResume();

	public abstract void onDestroy();

	/**
	 * Empty by default. Panels override it only when they handle activity results.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
