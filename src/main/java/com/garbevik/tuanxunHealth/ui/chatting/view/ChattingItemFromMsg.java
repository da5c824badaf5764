/*
 * Incoming text row: the base handles avatar and name, and this view only puts the adapter's
 * formatted body into its TextView, which also opens the long-press popup.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;

/**
 * 显示用户发布的内容
 * 
 */
public class ChattingItemFromMsg extends ChattingItemBase {

	private TextView chatting_content_itv; // 内容

	public ChattingItemFromMsg(Context context) {
		super(context, null, R.layout.chatting_item_from_msg);
	}

	@Override
	void init() {
		super.init();
		chatting_content_itv = (TextView) findViewById(R.id.chatting_content_itv);
		longShowDialog(chatting_content_itv);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}


	@Override
	public void refreshUI(Cursor cursor,MessageTuan tuan) {
		super.refreshUI(cursor,tuan);
        // getContentBody formats the current cursor row, so the cursor must still point at it.
        chatting_content_itv.setText(chatAdapter.getContentBody(cursor));
	}
}
