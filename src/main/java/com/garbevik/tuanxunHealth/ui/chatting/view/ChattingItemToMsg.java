/*
 * Renders a text message row in the chat list: init binds the text view, the status icon and the
 * upload progress bar and attaches the long-press dialog to the text, and refreshUI fills the text
 * from the cursor's content body and passes the cursor's chat status to
 * ChattingItem.setNewsStatusToUIstatus to set the progress bar and status icon.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;

public class ChattingItemToMsg extends ChattingItemBase {

	private ImageView chatting_state_iv;
	private TextView chatting_content_itv;
	private ProgressBar uploading_pb;

	public ChattingItemToMsg(Context context) {
		super(context, null, R.layout.chatting_item_to_msg);
	}

	@Override
	void init() {
		super.init();
		chatting_content_itv = (TextView) findViewById(R.id.chatting_content_itv);
		chatting_state_iv = (ImageView) findViewById(R.id.chatting_state_iv);
		uploading_pb = (ProgressBar) findViewById(R.id.uploading_pb);
		longShowDialog(chatting_content_itv);
		}

	@Override
	public void refreshUI(Cursor cursor, MessageTuan msg) {
		super.refreshUI(cursor, msg);
		chatting_content_itv.setText(chatAdapter.getContentBody(cursor));
		ChattingItem.setNewsStatusToUIstatus(
				cursor.getInt(chatAdapter.int_chat_status), uploading_pb,
				chatting_state_iv);
	}

}
