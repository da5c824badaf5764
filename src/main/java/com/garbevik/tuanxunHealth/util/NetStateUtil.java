/*
 * Reports whether the device has a network connection by handing the check to
 * NetUtils.isConnected.
 */
package com.garbevik.tuanxunHealth.util;

import android.content.Context;

import com.garbevik.tuanxunHealth.util.http.NetUtils;

public class NetStateUtil {

	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isConnected(context);
	}
}
