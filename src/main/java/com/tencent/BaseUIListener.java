/*
 * Turns the Tencent SDK's UI callbacks into Handler messages. onComplete, onError and onCancel
 * each post a message tagged ON_COMPLETE, ON_ERROR or ON_CANCEL, carrying the response or UiError
 * as obj. No message is posted once cancel() has run or when no handler was given. The cancel flag
 * is never cleared, so every later callback is dropped.
 */
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUIListener  implements IUiListener  {

	private Context mContext;
	private boolean mIsCaneled;
	private Handler mHandler;
	
	public static final int ON_COMPLETE=10;
	public static final int ON_ERROR=11;
	public static final int ON_CANCEL=12;
	
	/**
	 * The handler stays null here, so callbacks send no message.
	 */
	public BaseUIListener(Context context) {
		this.mContext=context;
	}
	public BaseUIListener(Context context,Handler handler) {
		this.mContext=context;
		this.mHandler=handler;
	}
	public void cancel(){
		mIsCaneled=true;
	}
	@Override
	public void onComplete(Object response) {
		if(!mIsCaneled && mHandler!=null){
			Message msg=mHandler.obtainMessage();
			msg.what=ON_COMPLETE;
			msg.obj=response;
			mHandler.sendMessage(msg);
		}
	} 

	@Override
	public void onError(UiError e) {
		if(!mIsCaneled && mHandler!=null){
			Message msg=mHandler.obtainMessage();
			msg.what=ON_ERROR;
			msg.obj=e;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCancel() {
		if(!mIsCaneled && mHandler!=null){
			Message msg=mHandler.obtainMessage();
			msg.what=ON_CANCEL;
			// No obj is set, so the receiver gets only the what code.
			mHandler.sendMessage(msg);
		}
	}
	
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context pContext) {
		this.mContext = pContext;
	}

}
