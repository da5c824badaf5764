// Stand-in for the QQ SDK's user-info call: there is no QQ here, so the request is cancelled.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	/** Reports onCancel() at once. */
	public void getVipUserInfo(IUiListener listener) {
		listener.onCancel();
	}
}
