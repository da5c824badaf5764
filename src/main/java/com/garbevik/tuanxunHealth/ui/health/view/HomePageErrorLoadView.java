/*
 * Home page panel that shows only an error image. Taps on the image go to the hosting
 * BaseActivity, which the constructor requires by casting its context. Its refresh and lifecycle
 * hooks do nothing. Its only reaction to a request callback is onError for requests tagged
 * 2015012202: it shows the server message or a fallback toast, then the error image while its list
 * is empty.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.MineHabitListData;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class HomePageErrorLoadView extends HomePageBaseView {

	private BaseActivity context;
	private List<HabitInfo> list = new ArrayList<HabitInfo>();

	public HomePageErrorLoadView(Context context) {
		this(context, null);
	}

	public HomePageErrorLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException if the view is created with any context other than a
		// BaseActivity.
		this.context = (BaseActivity) context;
		findView();
		listener();
	}

	private void findView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.homepage_error_load_view, this, true);
		errorBtn = (ImageView) view
				.findViewById(R.id.homepage_error_load_error);
	}

	private void listener() {
		// Handing the activity as the listener means clicks never reach this view's own onClick.
		errorBtn.setOnClickListener(context);
	}

	@Override
	public void reflesh() {
		loadData();
	}

	private void loadData() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012202:
			MineHabitListData data = (MineHabitListData) object;
			// The message from the response is preferred, and the habit-list failure string is
			// used when it is missing or blank.
			if (data != null && !TextUtils.isEmpty(data.msgInfo)) {
				ToastView.showToastLong(data.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(
						R.string.load_habit_list_fail));
			}
			// The list starts empty, so the error image shows unless rows were added.
			if (CollectionsUtils.isEmpty(list)) {
				showErrorView();
			}
			break;
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

	}
}
