/*
 * Outgoing sticker row. Like the incoming one, it loads the asset HTML page named by the body into
 * a transparent WebView. It also shows the send status through a progress layout and a state icon.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;

import java.util.Locale;

/**
 * 自己表情
 * 
 */
public class ChattingItemToGif extends ChattingItemBase
{
    private WebView chatting_content_iv; // 内容(暂时只处理了动画的显示)
	private ImageView chatting_state_iv; // 状态(重发、转成功图片)
    private String path_pic;
    private View layoutProgressBar;

	public ChattingItemToGif(Context context)
	{
		super(context, null, R.layout.chatting_item_to_gif);

	}

	@Override
	void init()
	{
		super.init();
		chatting_content_iv = (WebView) findViewById(R.id.chatting_content_iv);
        chatting_state_iv = (ImageView) findViewById(R.id.chatting_state_iv);
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
		longShowDialog(chatting_content_iv);
    }

	@Override
    public void refreshUI(Cursor cursor,MessageTuan tuan)
	{
		super.refreshUI(cursor,tuan);
        path_pic = cursor.getString(chatAdapter.int_chat_body);
        chatting_content_iv.setBackgroundColor(0); // 设置透明
        chatting_content_iv.getBackground().setAlpha(0);
        // Lowercasing with the default locale means the asset file name must be lowercase.
        chatting_content_iv.loadUrl("file:///android_asset/html/" + path_pic.toLowerCase(Locale.getDefault()) + ".html");
        // The status column picks between the progress layout and the state icon; the resend
        // choice in the popup depends on the base state field instead.
        ChattingItem.setNewsStatusToUIstatus(cursor.getInt(chatAdapter.int_chat_status),layoutProgressBar,chatting_state_iv);
	}
	
	@Override
    public void onClick(View view)
	{
        super.onClick(view);
        switch (view.getId())
        {
			default:
		}
	}

    public void stopAnimation(){
     }
}
