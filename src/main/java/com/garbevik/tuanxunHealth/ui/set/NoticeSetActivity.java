/*
 * Inflates notice_set_activity and adds no behaviour of its own: finview and listener are empty,
 * the request callbacks ignore their arguments, onPreExecute returns null, and the lifecycle
 * overrides only call super.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

public class NoticeSetActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.notice_set_activity);  //加载界面
				
		finview();
		listener();
	}
	
	private void finview(){
	}

	private void listener(){
	}
		
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	/**
	 * Every view id falls to the default branch, so a click routed here has no effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}
}
