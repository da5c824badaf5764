/*
 * Incoming sticker row. The message body names an HTML page in the app's assets, which the WebView
 * loads over a transparent background. A long press opens the base popup.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;

import java.util.Locale;

/**
 * 表情
 * 
 */
public class ChattingItemFromGif extends ChattingItemBase
{
    private WebView chatting_content_iv; // 内容(暂时只处理了动画的显示)
    private String path_pic;

	public ChattingItemFromGif(Context context)
	{
		super(context, null, R.layout.chatting_item_from_gif);
	}

	@Override
	void init()
	{
		super.init();
		chatting_content_iv = (WebView) findViewById(R.id.chatting_content_iv);
		longShowDialog(chatting_content_iv);
	}

	@Override
    public void refreshUI(Cursor cursor,MessageTuan useTuan)
	{
		super.refreshUI(cursor,useTuan);
        path_pic = cursor.getString(chatAdapter.int_chat_body);
        chatting_content_iv.setBackgroundColor(0); // 设置透明
        chatting_content_iv.getBackground().setAlpha(0);
        chatting_content_iv.loadUrl("file:///android_asset/html/" + path_pic.toLowerCase(Locale.getDefault()) + ".html");
    }

	@Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
		}
	}

    public void stopAnimation(){
    }
}
