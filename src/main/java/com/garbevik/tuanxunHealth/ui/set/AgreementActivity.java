/*
 * Displays the service-agreement layout; beyond BaseActivity, the screen has no logic of its own.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;

/**
 * 服务协议
 */
public class AgreementActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_activity);
	}
}
