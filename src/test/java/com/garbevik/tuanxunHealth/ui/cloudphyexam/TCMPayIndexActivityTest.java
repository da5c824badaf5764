/*
 * Tests the card-or-Alipay payment screen. Each test opens the screen through open() with an order
 * from order() and clicks its buttons. It then checks the request the StubServer recorded on the
 * pay path, the latest toast, and whether the activity finished with RESULT_OK. setUp starts a
 * server for a signed-in user before every test. tearDown clears the PayTask test status, so one
 * test's Alipay answer never carries into the next test.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderInfo;
import com.garbevik.tuanxunHealth.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TCMPayIndexActivityTest {

	private StubServer server;
	/**
	 * Replaced by every open() call. A test acts only on the screen it opened last.
	 */
	private TCMPayIndexActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TCMTest.start(1);
	}

	@After
	public void tearDown() {
		// Resets the status that alipayAnswersUnpaidUnlessTheTestSaysPaid sets. Without this
		// reset, later tests would start with "9000" already in place.
		PayTask.setTestResultStatus(null);
		server.stop();
	}

	/**
	 * Starts the screen through Robolectric's full create-start-resume setup. A null order leaves
	 * out the "orderInfo" extra, so the screen sees no order at all; this is the case
	 * withoutAnOrderNothingIsSent relies on.
	 */
	private void open(OrderInfo order) {
		Intent intent = new Intent();
		if (order != null) {
			intent.putExtra("orderInfo", order);
		}
		activity = Robolectric.buildActivity(TCMPayIndexActivity.class, intent).setup().get();
	}

	/**
	 * Builds the order the tests share. The price label, the sent order_no and the sent type all
	 * come from here. For example, total_fee 98.5 is shown as "￥98.5元/次", and type 1 is sent as
	 * "1".
	 */
	private static OrderInfo order() {
		OrderInfo order = new OrderInfo();
		order.order_no = "T100";
		order.type = 1;
		order.total_fee = 98.5f;
		order.pay_title = "中医体质辨识";
		order.content = "中医体质辨识报告";
		order.preferential = "体检卡可抵全部费用";
		return order;
	}

	@Test
	public void aScannedCardCodeIsCheckedAndPaysTheOrder() throws Exception {
		open(order());
		// The Alipay label is built from total_fee, so 98.5f must show as "98.5" with no trailing
		// zeros.
		assertEquals("支付宝支付（￥98.5元/次）", ((TextView) activity.findViewById(R.id.tcm_pay_index_activity_alipay_price)).getText().toString());
		activity.findViewById(R.id.tcm_pay_index_activity_scan).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertTrue(scan.getBooleanExtra("codeOnly", false));
		// Delivers the scanner's result as if CaptureActivity returned. The "code" extra must land
		// in the card field before the check button is clicked.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "CARD-77"));
		assertEquals("CARD-77", ((EditText) activity.findViewById(R.id.tcm_pay_index_activity_card_code)).getText().toString());

		activity.findViewById(R.id.tcm_pay_index_activity_check).performClick();
		// The card check is asynchronous, so the test waits for the screen to finish before it
		// reads the recorded request.
		Backend.waitFor(() -> activity.isFinishing());
		Map<String, String> sent = Backend.last(server, "/ysjk/app/order/pay").params();
		assertEquals("T100", sent.get("order_no"));
		assertEquals("CARD-77", sent.get("coupon_no"));
		// pay_tag is fixed at "3" for card payment. type echoes the order's type.
		assertEquals("3", sent.get("pay_tag"));
		assertEquals("1", sent.get("type"));
		assertEquals("使用体检卡支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void aCardTheServerRefusesLeavesTheOrderUnpaid() throws Exception {
		// Overrides the pay path's reply before the screen opens. The screen must show the
		// server's msgInfo as the toast and stay open.
		server.reply("/ysjk/app/order/pay", "{\"msgCode\":2,\"msgInfo\":\"体检卡已使用\"}");
		open(order());
		((EditText) activity.findViewById(R.id.tcm_pay_index_activity_card_code)).setText("USED1");
		activity.findViewById(R.id.tcm_pay_index_activity_check).performClick();
		Backend.waitFor(() -> "体检卡已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutAnOrderNothingIsSent() throws Exception {
		open(null);
		((EditText) activity.findViewById(R.id.tcm_pay_index_activity_card_code)).setText("CARD-77");
		// Clicks both the card button and the Alipay button with no order. Both clicks must end in
		// the same toast, and neither may reach the server.
		activity.findViewById(R.id.tcm_pay_index_activity_check).performClick();
		activity.findViewById(R.id.tcm_pay_index_activity_alipay).performClick();
		assertEquals("支付订单不存在！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void alipayAnswersUnpaidUnlessTheTestSaysPaid() throws Exception {
		open(order());
		// With no test status set, PayTask reports an unpaid result. The screen shows the cancel
		// toast and stays open.
		activity.findViewById(R.id.tcm_pay_index_activity_alipay).performClick();
		Backend.waitFor(() -> "支付取消！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		// After the status is set to "9000", the same button finishes the screen with RESULT_OK.
		PayTask.setTestResultStatus("9000");
		activity.findViewById(R.id.tcm_pay_index_activity_alipay).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
