/*
 * Shows a chat-style picture item, built by SnsItemBase from the picture chatting layout, whose
 * click area opens PicBrowseActivity. init runs the base setup and then makes this view the click
 * listener, so onClick forwards path_pic to the picture browser under a fixed extra key.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ShareListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.view.PicBrowseActivity;

/**
 * 聊天条目 图片
 * 
 * */
public class SnsItemVideo extends SnsItemBase{

	public SnsItemVideo(Context context) {
		super(context, null, R.layout.chatting_item_from_picture);
	}


	@Override
	void init() {
		super.init();
		// Without this registration, taps on the click area never reach onClick and the picture
		// browser cannot open.
		findViewById(R.id.chatting_click_area).setOnClickListener(this);
	}

	private String path_pic;

	public void refreshUI(ShareListAdapter chatAdapter, Cursor cursor) {
	}

	public void refreshUI(ShareListAdapter chatAdapter, ShareList_data item) {
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the click area is handled; clicks from any other view id fall through with no
		// action.
		case R.id.chatting_click_area:
			Intent intent = new Intent(context, PicBrowseActivity.class);
			intent.putExtra("dsaf", path_pic);
			context.startActivity(intent);
			break;
		}
	}
}
