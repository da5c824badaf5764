/*
 * Opens the parent web screen on the address from the "url" extra by copying it under the
 * "intentUrl" key.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;

import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;

/**
 * 更新说明详情：网页页面，链接来自 extra "url"，标题来自 "title"
 */
public class UpdateInfoActivity extends ActionWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The copy is made before super.onCreate, so the key is already in the intent when the
		// parent's onCreate runs.
		getIntent().putExtra("intentUrl", getIntent().getStringExtra("url"));
		super.onCreate(savedInstanceState);
	}
}
