// Stand-in for the Baidu location client: after start() it reports, once and on the main looper,
// the location set by the system property baidu.location ("lat,lng[,province[,city]]"), or a
// TypeServerError failure when the property is unset or malformed.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String LOCATION_PROPERTY = "baidu.location";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	/**
	 * The option is ignored: with a positive scan span Baidu's client keeps reporting fixes, but
	 * here each start() after a stop() posts just one more report.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mReport);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	public boolean isStarted() {
		return mStarted;
	}

	private static BDLocation readLocation() {
		String setting = System.getProperty(LOCATION_PROPERTY);
		if (setting != null) {
			String[] parts = setting.split(",", -1);
			try {
				if (parts.length >= 2) {
					return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(parts[0].trim()),
							Double.parseDouble(parts[1].trim()), parts.length > 2 ? parts[2].trim() : null,
							parts.length > 3 ? parts[3].trim() : null);
				}
			} catch (NumberFormatException e) {
				// reported as a failure below
			}
		}
		return new BDLocation(BDLocation.TypeServerError, 0, 0, null, null);
	}
}
