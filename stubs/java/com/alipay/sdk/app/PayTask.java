// Stand-in for the Alipay SDK's payment call: no payment service, so every payment answers
// "not paid" (6001) unless a test has called setTestResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String sTestResultStatus;

	public PayTask(Activity activity) {
	}

	/** For tests only: the status that later payments answer (e.g. "9000"); null restores 6001. */
	public static void setTestResultStatus(String resultStatus) {
		sTestResultStatus = resultStatus;
	}

	public String pay(String orderInfo) {
		String status = sTestResultStatus;
		if (status == null) {
			return "resultStatus={6001};result={};memo={no payment service: not paid}";
		}
		return "resultStatus={" + status + "};result={" + orderInfo + "};memo={test result}";
	}

	/**
	 * isShowPayLoading is ignored: the Alipay SDK can show its loading screen, but here nothing is
	 * shown and the answer returns at once.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return pay(orderInfo);
	}

	/** There is no Alipay account on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
