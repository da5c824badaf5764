// Stand-in for the Weibo SDK's access token, read from the "uid" and "access_token" values of an
// authorisation; valid when it has a token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private final String mUid;
	private final String mToken;

	private Oauth2AccessToken(String uid, String token) {
		mUid = uid;
		mToken = token;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) {
			return null;
		}
		return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"));
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken);
	}

	public String getUid() {
		return mUid;
	}
}
