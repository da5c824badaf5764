// Stand-in for the QQ SDK's session: there is no QQ here, so the session is never valid.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private final QQToken mToken = new QQToken();

	private QQAuth() {
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
