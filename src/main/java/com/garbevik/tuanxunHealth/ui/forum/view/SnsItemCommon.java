/*
 * Plain share row: it inflates share_item_common through the base class's three-argument
 * constructor, and its overrides only delegate, so binding and clicks behave exactly as in
 * SnsItemBase.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;

public class SnsItemCommon extends SnsItemBase {

	public SnsItemCommon(Context context) {
		super(context, null, R.layout.share_item_common);
	}

	@Override
	void init() {
		super.init();
	}

	@Override
	public void refreshUI(int position, ShareList_data cursor) {
		super.refreshUI(position, cursor);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
