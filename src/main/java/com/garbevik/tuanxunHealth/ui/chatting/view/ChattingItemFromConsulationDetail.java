/*
 * Shows the user's consultation text using the outgoing message layout, with upload progress and
 * send state from the row. Tapping the text opens ConsulationInfoWriteActivity for the question id
 * taken from the MessageTuan. A long press gives the base popup.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.ui.management.ConsulationInfoWriteActivity;

/**
 * 显示用户发布的内容
 * 
 */
public class ChattingItemFromConsulationDetail extends ChattingItemBase {

    private TextView chatting_content_itv; // 内容
    private ImageView chatting_state_iv; // 状态(重发、转成功图片)
    private ProgressBar uploading_pb; // 上传中

    /**
     * Stays at its previous value when refreshUI gets a null MessageTuan.
     */
    private String questionId = "";

    public ChattingItemFromConsulationDetail(Context context) {
		super(context, null, R.layout.chatting_item_to_msg);
	}

	@Override
	void init() {
		super.init();
        chatting_content_itv = (TextView) findViewById(R.id.chatting_content_itv);
        chatting_state_iv = (ImageView) findViewById(R.id.chatting_state_iv);
        uploading_pb = (ProgressBar) findViewById(R.id.uploading_pb);
        longShowDialog(chatting_content_itv);
        // Clicks go to onClick below, which opens the question; long press is handled separately
        // through longShowDialog.
        chatting_content_itv.setOnClickListener(this);
    }

	@Override
	public void refreshUI(Cursor cursor,MessageTuan tuan) {
        super.refreshUI(cursor,tuan);
        if (tuan != null){
            questionId = tuan.questionId;
        }
        chatting_content_itv.setText(chatAdapter.getContentBody(cursor));
        // The row's status column decides, via ChattingItem, whether the progress bar or the state
        // icon is shown.
        ChattingItem.setNewsStatusToUIstatus(cursor.getInt(chatAdapter.int_chat_status), uploading_pb, chatting_state_iv);
    }
	
	@Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.chatting_content_itv:
                Intent intent = new Intent(context, ConsulationInfoWriteActivity.class);
                Bundle mBundle = new Bundle();
                // The activity receives edit_type false and the question id from the last refresh.
                intent.putExtra("edit_type",false);
                intent.putExtra("questionId",questionId);
                context.startActivity(intent);
                break;
        }
    }

}
