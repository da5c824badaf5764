/*
 * Shows the introduction of a habit and lets the user join it. onCreate fetches habit info through
 * HabitManager, loads its HTML content into the WebView and its image through Universal Image
 * Loader. Join sends modifyHabit with action 1; on success the habit is stored through HabitDao,
 * and the activity returns RESULT_OK with habit_code and finishes. The error icon retries the info
 * request, and tapping the image reloads it, with imageLoadingListener switching between the
 * spinner and the image.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfoData;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;

public class HabitIntroduceActivity extends BaseActivity {

	private ActivityTitle acTitle;
	private TextView tvJoin;
	private WebView webView;
	private ImageView habitImage;
	private ProgressBar loading;

	private long habit_code;
	private String title;
	private String imageUrl;

	private HabitManager manager;
	/**
	 * Filled only by a successful info response; joinHabit sends this object to the server and
	 * HabitDao stores it.
	 */
	private HabitInfo habit;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_introduce_activity);
		title = getIntent().getStringExtra("title");
		habit_code = getIntent().getLongExtra("habit_code", 0);
		finview();
		listener();
		manager = new HabitManager(HabitIntroduceActivity.this, this);
		manager.getHabitInfo(habit_code);
	}

	private void finview() {
		contentLayout = findViewById(R.id.habit_introduce_activity_content_layout);
		errorBtn = (ImageView) findViewById(R.id.habit_introduce_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.habit_introduce_activity_progressBar);
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);

		acTitle.initTitleNameTv().setText(title);
		acTitle.initiBtnTitleRight().setOnClickListener(this);
		webView = (WebView) findViewById(R.id.habit_introduce_activity_introduce);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		tvJoin = (TextView) findViewById(R.id.habit_introduce_activity_join);
		habitImage = (ImageView) findViewById(R.id.habit_introduce_activity_img);
		loading = (ProgressBar) findViewById(R.id.habit_introduce_activity_loading);
	}

	private void listener() {
		tvJoin.setOnClickListener(this);
		errorBtn.setOnClickListener(this);
		habitImage.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012209:
			HabitInfoData infoRes = (HabitInfoData) object;
			// The branch counts as success only when data and habit are present and the response
			// reports success.
			if (infoRes != null && infoRes.data != null && infoRes.data.habit != null && infoRes.isSuccess()) {
				habit = infoRes.data.habit;
				if (infoRes.data.habit != null) {
					webView.loadDataWithBaseURL(null, infoRes.data.habit.content, "text/html", "utf-8", null);
				}
				// Without an image URL the spinner is hidden and the image view is shown as it is.
				if (infoRes.data.habit != null && infoRes.data.habit.image != null) {
					imageUrl = infoRes.data.habit.image;
					ImageLoader.getInstance().displayImage(imageUrl, habitImage, ImageUtils.getOptionsLoadAgain(),
							imageLoadingListener);
				} else {
					loading.setVisibility(View.GONE);
					habitImage.setVisibility(View.VISIBLE);
				}
				showContentView();
			} else {
				ToastView.showToastLong(getResources().getString(R.string.get_habit_info_fail));
				showErrorView();
			}
			break;
		case 2015012207:
			BaseResBean baseRes = (BaseResBean) object;
			if (baseRes != null && baseRes.isSuccess()) {
				// The habit is stored locally before the result is returned, so the caller can
				// read it as soon as it gets RESULT_OK.
				HabitDao.addHabitInfo(habit);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putLong("habit_code", habit_code);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else if (baseRes == null || TextUtils.isEmpty(baseRes.msgInfo)) {
				ToastView.showToastLong(getResources().getString(R.string.join_habit_fail));
			} else {
				ToastView.showToastLong(baseRes.msgInfo);
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012209:
			HabitInfoData infoRes = (HabitInfoData) object;
			if (infoRes != null && !TextUtils.isEmpty(infoRes.msgInfo)) {
				ToastView.showToastLong(infoRes.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(R.string.get_habit_info_fail));
			}
			showErrorView();
			break;
		case 2015012207:
			BaseResBean baseRes = (BaseResBean) object;
			if (baseRes == null || TextUtils.isEmpty(baseRes.msgInfo)) {
				ToastView.showToastLong(getResources().getString(R.string.join_habit_fail));
			} else {
				ToastView.showToastLong(baseRes.msgInfo);
			}
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.habit_introduce_activity_join:
			joinHabit();
			break;
		case R.id.habit_introduce_activity_error:
			showLoadView();
			manager.getHabitInfo(habit_code);
			break;
		case R.id.habit_introduce_activity_img:
			// Tapping the image retries the load when a URL is known; if the URL is empty or was
			// never set, a toast is shown instead.
			if (TextUtils.isEmpty(imageUrl)) {
				ToastView.showToastLong(R.string.image_not_exists);
			} else {
				loading.setVisibility(View.VISIBLE);
				habitImage.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(imageUrl, habitImage, ImageUtils.getOptionsLoadAgain(),
						imageLoadingListener);
			}
			break;
		}
	}

	private void joinHabit() {
		manager.modifyHabit(1, habit);
	}

	/**
	 * onLoadingStarted shows the spinner and hides the image; complete, failed and cancelled all
	 * reverse this, so the spinner never stays up after a load ends.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			loading.setVisibility(View.VISIBLE);
			habitImage.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			loading.setVisibility(View.GONE);
			habitImage.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			loading.setVisibility(View.GONE);
			habitImage.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			loading.setVisibility(View.GONE);
			habitImage.setVisibility(View.VISIBLE);
		}
	};
}
