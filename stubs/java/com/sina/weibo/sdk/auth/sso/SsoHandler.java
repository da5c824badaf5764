// Stand-in for the Weibo SDK's sign-in: there is no Weibo here, so authorisation is always cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/** Reports onCancel() at once. */
	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}
}
