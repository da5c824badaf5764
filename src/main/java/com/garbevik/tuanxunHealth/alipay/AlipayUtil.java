/*
 * Callers pass the activity the payment runs over and the handler that receives the result. Only
 * pay does any work, and the worker thread it starts touches nothing but the activity and the
 * handler.
 */
package com.garbevik.tuanxunHealth.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;

/**
 * Alipay payment: pay builds the order string and runs the SDK's PayTask on a worker thread; the
 * raw result string comes back to the handler as message 1 (parsed by PayResult, "9000" = paid).
 */
public class AlipayUtil {
	/**
	 * The what value of the result message, so callers can tell it from their other messages.
	 */
	public static final int SDK_PAY_FLAG = 1;

	// Merchant values are given by Alipay; replace these before use.
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	public static final String NOTIFY_URL = "http://www.health-service.example/ysjk/app/alipay/notify";

	private Activity mActivity;
	private Handler mHandler;

	public AlipayUtil(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
	}

	/**
	 * The SDK demo asks whether an Alipay account exists here; the callers handle only message 1,
	 * so nothing is asked.
	 */
	public void check(View v) {
	}

	public void pay(String subject, String body, float price, String orderNo, int type) {
		final String payInfo = getOrderInfo(subject, body, price, orderNo, type) + "&sign_type=\"RSA\"";
		// PayTask.pay runs off the main thread, and its result reaches the caller only through
		// mHandler.
		new Thread(new Runnable() {
			public void run() {
				String result = new PayTask(mActivity).pay(payInfo);
				Message msg = mHandler.obtainMessage(SDK_PAY_FLAG, result);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Every value is wrapped in double quotes and inserted unchanged. Locale.US keeps a dot
	 * separator in total_fee, so 12.5f becomes "12.50". notify_url gets the order type appended,
	 * e.g. type 2 ends it with "?type=2".
	 */
	private String getOrderInfo(String subject, String body, float price, String orderNo, int type) {
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + orderNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + String.format(Locale.US, "%.2f", price) + "\""
				+ "&notify_url=\"" + NOTIFY_URL + "?type=" + type + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}
}
