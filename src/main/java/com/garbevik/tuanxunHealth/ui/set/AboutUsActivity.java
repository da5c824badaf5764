/*
 * Shows the about-us layout and fills its version text view with a fixed prefix followed by the
 * value of SimpleImApp.getVersion.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.ui.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById below, or the lookup finds no view.
		setContentView(R.layout.about_us_activity);
		((TextView) findViewById(R.id.about_us_activity_version)).setText("当前版本号：" + SimpleImApp.getVersion());
	}
}
