/*
 * Image row. refreshUI asks the adapter to load the picture for the local path in the body and
 * keeps the download address from the JSON body. A tap on the click area opens PicBrowseActivity.
 * The exception is a received image whose file is missing, in which case the file is downloaded
 * first.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.view.PicBrowseActivity;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.File;

/**
 * 显示用户发布的图片
 * 
 */
public class ChattingItemFromPicture extends ChattingItemBase
{

    private ImageView chatting_content_iv; // 图片
    private String path_pic;
    /**
     * Shadows the base valType; both are read from the same column.
     */
    private int valType;
    private String fileUrl;
    public ChattingItemFromPicture(Context context)
	{
		super(context, null, R.layout.chatting_item_from_picture);
	}

	@Override
	void init()
	{
		super.init();

		chatting_content_iv = (ImageView) findViewById(R.id.chatting_content_iv);
		View click_area=(View) findViewById(R.id.chatting_click_area);
		click_area.setOnClickListener(this);
		longShowDialog(click_area);
	}

	@Override
    public void refreshUI(Cursor cursor,MessageTuan tuan)
	{
        super.refreshUI(cursor,tuan);
        MessageTuan fileTuan = MessageTuan.getMessageTuan(cursor.getString(chatAdapter.int_chat_body_json));
        // The Context field of the parsed JSON body holds the download address; it is null when
        // parsing yields nothing.
        fileUrl = fileTuan == null ? null : fileTuan.Context;
        valType = cursor.getInt(chatAdapter.int_type);
        path_pic = cursor.getString(chatAdapter.int_chat_body);
		chatAdapter.getContentBitmap(chatting_content_iv, path_pic,id);
	}

    private long lastClick = 0;
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.chatting_click_area:
			// Taps within 2000 ms of the last accepted one are ignored; taps at 1000 and 2500 ms
			// open the image only once.
			if(System.currentTimeMillis()-lastClick<2000)return;
			lastClick=System.currentTimeMillis();
			if(valType==1){
				// 本地没有图片时先下载
				File picFile=new File(FileUtils.getFilePath(path_pic));
				// A download starts and the tap stops only when the file is missing, a URL is
				// known and the adapter exists; otherwise the browser opens even without a local
				// file.
				if(picFile==null||!picFile.exists()){
					if(!TextUtils.isEmpty(fileUrl)){
						if(chatAdapter!=null){
							chatAdapter.mChattingManager.downFile(fileUrl);
							ToastView.showToastShort("正在下载");
							break;
						}
					}
				}
			}
			Intent intent = new Intent(context,PicBrowseActivity.class);
			// The viewer receives the local path under the key "dsaf".
			intent.putExtra("dsaf", path_pic);
			context.startActivity(intent);
			break;
        }
    }


}
