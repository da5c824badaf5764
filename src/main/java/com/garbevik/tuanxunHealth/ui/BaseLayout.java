/*
 * Gives each tab view three mutually exclusive states (error or no data, loading, content) by
 * toggling the visibility of up to three child views that subclasses assign to the public fields.
 * The lifecycle, click and HTTP-result hooks are empty defaults for subclasses to override.
 */
package com.garbevik.tuanxunHealth.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

/**
 * 主界面各标签页的基类：一个视图，由 ContentFragment 创建并转发生命周期
 */
public class BaseLayout extends FrameLayout implements View.OnClickListener,
		BusinessHttp.ResultCallback {

	/**
	 * These three views start out null, and each show method skips any that a subclass never sets,
	 * so a layout may use only some of them.
	 */
	public View contentLayout;
	public ImageView errorBtn;
	public ProgressBar progressBar;

	public BaseLayout(Context context) {
		super(context);
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
	}

	/**
	 * Default hook that returns null; a subclass that needs to return something else must override
	 * it.
	 */
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	/**
	 * 显示加载错误页
	 */
	public void showErrorView() {
		showNoDataView(R.drawable.load_data_error);
	}

	/**
	 * 显示无数据页
	 */
	public void showNoDataView() {
		showNoDataView(R.drawable.no_data);
	}

	/**
	 * 显示无数据页，使用给定的图片
	 */
	public void showNoDataView(int resId) {
		// The image is set before the button is shown, so the error and no-data states share one
		// view and differ only in their drawable.
		if (errorBtn != null) {
			errorBtn.setImageResource(resId);
			errorBtn.setVisibility(View.VISIBLE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示加载页
	 */
	public void showLoadView() {
		if (errorBtn != null) {
			errorBtn.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示内容页
	 */
	public void showContentView() {
		if (errorBtn != null) {
			errorBtn.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
}
