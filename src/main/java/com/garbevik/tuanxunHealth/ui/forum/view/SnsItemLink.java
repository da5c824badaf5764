/*
 * Link share row that inflates share_item_link. init and refreshUI delegate to the base, but
 * onClick is replaced by an empty switch, so clicks routed to this object start nothing.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;

public class SnsItemLink extends SnsItemBase {

	public SnsItemLink(Context context) {
		super(context, null, R.layout.share_item_link);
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
		switch (v.getId()) {

		}

	}
}
