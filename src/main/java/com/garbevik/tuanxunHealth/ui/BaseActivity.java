/*
 * A base Activity that adds itself to ConnectService.mListActivity on create and removes itself on
 * destroy. It reports resume and pause to Umeng's MobclickAgent and gives empty ResultCallback and
 * click handlers for subclasses to override. Its show methods switch between error, no-data,
 * loading and content states using three views the subclass assigns, skipping any left null, and
 * set loadError.
 */
package com.garbevik.tuanxunHealth.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements View.OnClickListener,
		BusinessHttp.ResultCallback {

	public static String picPath = null;

	public int pageStart = 1;
	public int pageNow = 1;// 页数
	public boolean loadError = false;

	public View contentLayout;
	public ImageView errorBtn;
	public ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no window background, the layout has to cover the whole screen itself.
		this.getWindow().setBackgroundDrawable(null);
		ConnectService.mListActivity.add(this);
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

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The activity leaves the shared list before the framework tears it down.
		ConnectService.mListActivity.remove(this);
		super.onDestroy();
	}
	
	/**
	 * 手机屏幕显示宽像素
	 */
	public int getPhoneWidthPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
	 * 手机屏幕显示高像素
	 */
	public int getPhoneHeightPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Resources res, float dpValue) {
		final float scale = res.getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values: 3 dp at density 1.5 gives 4.5 + 0.5
		// = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Resources res, float pxValue) {
		final float scale = res.getDisplayMetrics().density;
		// At density 1.5, 25 px gives 16.67 + 0.5, which truncates to 17 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 显示加载错误页
	 */
	public void showErrorView() {
		// Only the error state sets loadError to true. Each of the other states resets it.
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
	 * 显示无数据页
	 */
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
	 * 显示加载页
	 */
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
	 * 显示内容页
	 */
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

	public int getStatusBarHeight(){
		int result = 0;
		// Looks up the platform's status_bar_height dimension and returns 0 when the lookup finds
		// no resource.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
		    result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

}
