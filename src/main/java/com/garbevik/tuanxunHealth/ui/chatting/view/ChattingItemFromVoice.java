/*
 * Incoming voice row built on ChattingItemVoice; it adds the long-press popup to the play area and
 * shows an unread dot until the message counts as played.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;

/**
 * 语音
 * 
 */
public class ChattingItemFromVoice extends ChattingItemVoice
{

    public ChattingItemFromVoice(Context context) {
        super(context,R.layout.chatting_item_from_voice);
    }

	@Override
	void init()
	{
		super.init();
        View click_area=(View) findViewById(R.id.chatting_voice_play_content);
        click_area.setOnClickListener(this);
        longShowDialog(click_area);
	}
	
	@Override
    public void refreshUI(Cursor cursor,MessageTuan tuan)
	{
		super.refreshUI(cursor,tuan);
        // Registers the long-press listeners again on every refresh, replacing the ones set in
        // init.
        longShowDialog(findViewById(R.id.chatting_voice_play_content));
		// An id in the adapter's mChatReadVoice map counts as read even if the row column is still
		// 0; otherwise 1 hides the dot, 0 shows it, and other values leave it unchanged.
		if(chatAdapter.mChatReadVoice.containsKey(id)){
            chatting_state_iv.setVisibility(View.GONE);
		}else{
			int isRead=cursor.getInt(chatAdapter.int_chat_read_voice);
			if(isRead==1){
                chatting_state_iv.setVisibility(View.GONE);
			}else if(isRead==0){
                chatting_state_iv.setVisibility(View.VISIBLE);
			}
		}
	}

}
