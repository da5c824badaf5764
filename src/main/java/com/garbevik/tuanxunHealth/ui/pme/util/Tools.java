/*
 * Static helpers for the physical-exam screens: the storage root path, short toasts, closing a
 * shared progress dialog, an empty-string test and dp-to-pixel conversion, mostly one-line calls
 * into platform or app code.
 */
package com.garbevik.tuanxunHealth.ui.pme.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.garbevik.tuanxunHealth.ui.BaseActivity;

/**
 * Small helpers of the physical-exam screens.
 */
public class Tools {
	/** The progress dialog shown "with message"; DismissDialog_Message closes it. */
	public static Dialog mDialog_Message;

	/** The root of the external storage. */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static void showTextToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Dismisses only a dialog that exists and is on screen, but always clears the field, so a
	 * second call does nothing.
	 */
	public static void DismissDialog_Message() {
		if (mDialog_Message != null && mDialog_Message.isShowing()) {
			mDialog_Message.dismiss();
		}
		mDialog_Message = null;
	}

	/**
	 * Null and the empty string both count as empty.
	 */
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static int dip2px(Context context, float dpValue) {
		return BaseActivity.dp2px(context.getResources(), dpValue);
	}
}
