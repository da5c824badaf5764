// Stand-in for the Baidu location SDK's options: accepted and ignored, since the stand-in client
// reports one fix from a setting whatever the options say.
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Only Hight_Accuracy exists here; the Baidu SDK's enum also has Battery_Saving and
	 * Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}
}
