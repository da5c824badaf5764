// Stand-in for the QQ SDK's entry point: there is no QQ here, so a login is always cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Reports onCancel() at once. */
	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
	}
}
