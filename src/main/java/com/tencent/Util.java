/*
 * A single static slot holds the current dialog, so any caller can close it without keeping a
 * reference.
 */
package com.tencent;

import android.app.Dialog;

/**
 * The QQ sign-in sample's dialog helper: dismissDialog closes the shared progress dialog, if one
 * is showing.
 */
public class Util {
	public static Dialog mProgressDialog;

	public static final void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The slot is cleared even when no dialog was showing, so a stale dialog is never
		// dismissed later.
		mProgressDialog = null;
	}
}
