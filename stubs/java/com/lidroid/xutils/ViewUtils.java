// Stand-in for xUtils' view injection: the app has no injection annotations, so it does nothing.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

	public static void inject(Activity activity) {
	}
}
