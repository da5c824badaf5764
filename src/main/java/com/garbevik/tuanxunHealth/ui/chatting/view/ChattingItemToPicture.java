/*
 * Renders a picture message row. refreshUI reads the image path from the cursor's body column, has
 * the adapter load it into the content image view, and passes the chat status to
 * ChattingItem.setNewsStatusToUIstatus to set the progress layout and status icon. A tap on the
 * click area opens ImagePagerActivity with a one-element list holding that path, and a long press
 * on the same area opens the shared dialog.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;

import java.util.ArrayList;

public class ChattingItemToPicture extends ChattingItemBase {

	private ImageView chatting_content_iv;
	private ImageView chatting_state_iv;
	private View layoutProgressBar;
	private String path_pic;

	public ChattingItemToPicture(Context context) {
		super(context, null, R.layout.chatting_item_to_picture);
	}

	@Override
	void init() {
		super.init();
		chatting_content_iv = (ImageView) findViewById(R.id.chatting_content_iv);
		chatting_state_iv = (ImageView) findViewById(R.id.chatting_state_iv);
		layoutProgressBar = findViewById(R.id.layoutProgressBar);
		final View chatting_click_area = findViewById(R.id.chatting_click_area);
		chatting_click_area.setOnClickListener(this);
		longShowDialog(chatting_click_area);
	}

	@Override
	public void refreshUI(Cursor cursor, MessageTuan msg) {
		super.refreshUI(cursor, msg);
		// The path is kept in a field so that onClick opens the same image that refreshUI loaded.
		path_pic = cursor.getString(chatAdapter.int_chat_body);
		chatAdapter.getContentBitmap(chatting_content_iv, path_pic, id);
		ChattingItem.setNewsStatusToUIstatus(
				cursor.getInt(chatAdapter.int_chat_status), layoutProgressBar,
				chatting_state_iv);
	}

	/**
	 * Time in milliseconds of the last accepted tap; the initial 0 makes the first tap always pass
	 * the 2000 ms check.
	 */
	private long lastClick = 0;

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.chatting_click_area:
			// A tap within 2000 ms of the last accepted one is dropped without updating lastClick,
			// e.g. a tap at 10000 after one at 8500 gives 1500 < 2000 and is ignored.
			if (System.currentTimeMillis() - lastClick < 2000) {
				return;
			} else {
				lastClick = System.currentTimeMillis();
			}
			ArrayList<String> list = new ArrayList<String>();
			list.add(path_pic);
			Intent intent = new Intent(context, ImagePagerActivity.class);
			intent.putStringArrayListExtra("url", list);
			intent.putExtra("image_index", position);
			context.startActivity(intent);
			break;
		}

	}

}
