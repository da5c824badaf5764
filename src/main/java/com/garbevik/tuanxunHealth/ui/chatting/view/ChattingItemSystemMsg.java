/*
 * System notice row: the body text goes into chatting_item_system_msg_content, which also opens
 * the base long-press popup.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;

/**
 * 系统通知消息
 * 
 */
public class ChattingItemSystemMsg extends ChattingItemBase {

	private TextView chatting_content_itv; // 内容

	public ChattingItemSystemMsg(Context context) {
		super(context, null, R.layout.chatting_item_system_msg);
	}

	@Override
	void init() {
		super.init();
		chatting_content_itv = (TextView) findViewById(R.id.chatting_item_system_msg_content);
		longShowDialog(chatting_content_itv);
	}

	@Override
	public void refreshUI(Cursor cursor,MessageTuan tuan) {
		super.refreshUI(cursor,tuan);
        chatting_content_itv.setText(chatAdapter.getContentBody(cursor));
	}

}
