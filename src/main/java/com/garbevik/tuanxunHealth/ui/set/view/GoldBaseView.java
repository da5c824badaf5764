/*
 * Base for the gold panels: a LinearLayout that also receives HTTP results and clicks, and
 * switches between content, a loading spinner and an error or empty image. Subclasses inflate
 * their layout and assign contentLayout, progressBar and errorBtn. Every show method null-checks
 * each one, so a subclass may leave any of them unset. loadError becomes true only in
 * showErrorView, and every other show method resets it. pageStart and pageNow hold paging state
 * for subclasses.
 */
package com.garbevik.tuanxunHealth.ui.set.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;

public abstract class GoldBaseView extends LinearLayout implements BusinessHttp.ResultCallback,
		View.OnClickListener {

	/**
	 * Hidden in every state except showContentView; stays null in subclasses that have no separate
	 * content container.
	 */
	public View contentLayout;

	public ProgressBar progressBar;

	public ImageView errorBtn;

	/**
	 * First page number; a reply for this page is treated as a refresh that replaces the list
	 * rather than appending to it.
	 */
	public int pageStart = 1;

	/**
	 * Last page successfully loaded; the next-page request asks for pageNow + 1.
	 */
	public int pageNow = 1;

	public boolean loadError = false;

	public GoldBaseView(Context context) {
		this(context, null);
	}

	public GoldBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void reflesh();

	public abstract void onResume();

	public abstract void onDestroy();

	/**
	 * 显示加载错误
	 * */
	public void showErrorView() {
		// errorBtn serves both the error and the no-data state with different images, so loadError
		// is what tells them apart afterwards.
		loadError = true;
		if (errorBtn != null) {
			errorBtn.setImageResource(R.drawable.load_data_error);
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
	 * 显示没有数据
	 * */
	public void showNoDataView() {
		loadError = false;
		if (errorBtn != null) {
			errorBtn.setImageResource(R.drawable.no_data);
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
	 * 显示没有数据
	 * */
	public void showNoDataView(int resid) {
		loadError = false;
		if (errorBtn != null) {
			errorBtn.setImageResource(resid);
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
	 * 显示正在加载
	 * */
	public void showLoadView() {
		loadError = false;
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
	 * 显示内容布局
	 * */
	public void showContentView() {
		loadError = false;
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
