/*
 * Opens the VIP screen by inflating its layout. View lookup, listeners, request callbacks and
 * click handling are all empty, so the screen shows only what the layout itself contains.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

public class VipActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_activity);
		finview();
		listener();
	}

	private void finview() {

	}

	private void listener() {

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
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object tag) {
	}

	@Override
	public void onError(BusinessRequest bRequest, Object tag) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
}
