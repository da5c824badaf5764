/*
 * Welcome row in the incoming style: it shows the adapter's formatted body with the base avatar
 * handling, and unlike the other text rows it registers no long-press popup.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;

public class ChattingItemFromWelcome extends ChattingItemBase {

    private TextView chatting_content_itv; // 内容

	public ChattingItemFromWelcome(Context context) {
		super(context, null, R.layout.chatting_item_from_welcome);
	}

	@Override
	void init() {
		super.init();
        chatting_content_itv = (TextView) findViewById(R.id.chatting_content_itv);
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}


	@Override
	public void refreshUI(Cursor cursor,MessageTuan tuan) {
		super.refreshUI(cursor,tuan);
        chatting_content_itv.setText(chatAdapter.getContentBody(cursor));
	}
}
