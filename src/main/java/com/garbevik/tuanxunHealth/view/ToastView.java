/*
 * Shows short or long toasts through one shared Toast built from the application context, so a new
 * message replaces the text of the one on screen rather than queueing another.
 */
package com.garbevik.tuanxunHealth.view;

import android.text.TextUtils;
import android.widget.Toast;

import com.garbevik.tuanxunHealth.SimpleImApp;

public class ToastView {
	/**
	 * Created when the class loads, so SimpleImApp.mContext must already be set by then.
	 */
	private static Toast toast = Toast.makeText(SimpleImApp.mContext, "",
			Toast.LENGTH_SHORT);

	public static void showToastLong(int resId) {
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setText(resId);
		toast.show();
	}

	public static void showToastShort(int resId) {
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setText(resId);
		toast.show();
	}
	
	public static void showToastShort(String msg){
		// A null or empty string is ignored and nothing is shown.
		if(!TextUtils.isEmpty(msg)){
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setText(msg);
			toast.show();
		}
	}
	
	public static void showToastLong(String msg){
		if(!TextUtils.isEmpty(msg)){
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setText(msg);
			toast.show();
		}
	}
}
