/*
 * Extends the voice row with a sending view and, after the parent has bound the playback state,
 * switches which parts of the row are visible according to the cursor's chat status.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;

public class ChattingItemToVoice extends ChattingItemVoice {
	private View chatting_voice_layout_send;

	public ChattingItemToVoice(Context context) {
		super(context, R.layout.chatting_item_to_voice);
	}

	@Override
	void init() {
		super.init();
		chatting_voice_layout_send = findViewById(R.id.chatting_voice_layout_send);
		final View chatting_voice_play_content = findViewById(R.id.chatting_voice_play_content);
		// The parent init already registers this listener on the same view; this subclass also
		// attaches the long-press dialog to it.
		chatting_voice_play_content.setOnClickListener(this);
		longShowDialog(chatting_voice_play_content);
	}

	@Override
	public void refreshUI(Cursor cursor, MessageTuan msg) {
		super.refreshUI(cursor, msg);
		int status = cursor.getInt(chatAdapter.int_chat_status);
		// Status 0 shows the play area and the state icon, 1 shows the play area and the duration,
		// and 2 shows only the sending layout; any other value keeps the visibilities set by the
		// previous bind.
		switch (status) {
		case 0:
			chatting_voice_play_content.setVisibility(View.VISIBLE);
			chatting_state_iv.setVisibility(View.VISIBLE);
			chatting_voice_layout_send.setVisibility(View.GONE);
			chatting_voice_time.setVisibility(View.GONE);
			break;
		case 1:
			chatting_voice_play_content.setVisibility(View.VISIBLE);
			chatting_state_iv.setVisibility(View.GONE);
			chatting_voice_layout_send.setVisibility(View.GONE);
			chatting_voice_time.setVisibility(View.VISIBLE);
			break;
		case 2:
			chatting_voice_play_content.setVisibility(View.GONE);
			chatting_state_iv.setVisibility(View.GONE);
			chatting_voice_layout_send.setVisibility(View.VISIBLE);
			chatting_voice_time.setVisibility(View.GONE);
			break;
		default:
		}
	}
}
