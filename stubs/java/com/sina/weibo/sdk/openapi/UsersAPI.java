// Stand-in for the Weibo SDK's users API: there is no Weibo service here, so a request fails.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/** Reports onWeiboException at once. */
	public void show(long uid, RequestListener listener) {
		listener.onWeiboException(new WeiboException("no Weibo service"));
	}
}
