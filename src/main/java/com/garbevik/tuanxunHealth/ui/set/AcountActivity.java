/*
 * Account information screen that only inflates its layout; view lookup, listeners, request
 * callbacks and click handling are empty hooks run in the usual lifecycle order.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

/**
 * 账户信息
 *
 */
public class AcountActivity extends BaseActivity  {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acount_activity);
		// Views are looked up before listeners are attached, so listener() can rely on any fields
		// that finview() sets.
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
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		default:
			break;
		}
	}
}
