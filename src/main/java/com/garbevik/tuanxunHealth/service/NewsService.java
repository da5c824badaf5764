/*
 * An empty Service: it does nothing when started and returns null to refuse binding.
 */
package com.garbevik.tuanxunHealth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NewsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
