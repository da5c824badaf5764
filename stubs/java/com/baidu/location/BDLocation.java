// Stand-in for the Baidu location SDK's fix: a position with its province and city, or a failure,
// told apart by the location type.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;
	private final String mProvince;
	private final String mCity;

	/**
	 * Package-private and immutable here, whereas the Baidu SDK's BDLocation has a public
	 * constructor and setters, so app code cannot build or change one.
	 */
	BDLocation(int locType, double latitude, double longitude, String province, String city) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mProvince = province;
		mCity = city;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}
}
