/*
 * Walks a checkup order through its screens against a StubServer. TCMOrderConfirmActivity prices
 * the order from the ware-info reply, applies coins and a chosen card, and posts it.
 * TCMOrderInfoActivity shows the order and pays through PayTask, and TCMOrderRefundActivity picks
 * a reason and posts a refund. Each screen is built directly from the intent its caller would
 * send, and a test overrides a default reply with server.reply before the screen opens. PayTask's
 * result status is cleared after every test, so a paid result cannot leak into the next.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.set.OrderActivity;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Order confirmation, card or coupon, order detail with payment, refund. */
@RunWith(RobolectricTestRunner.class)
public class TCMOrderTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TCMTest.start(1);
	}

	@After
	public void tearDown() {
		PayTask.setTestResultStatus(null);
		server.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thePriceTakesTheCoinsAndTheChosenCardAndTheOrderIsCreated() throws Exception {
		// As TCMPhyExamResultActivity starts it.
		Intent intent = new Intent().putExtra("title", "确认订单").putExtra("tjh", "T1").putExtra("isLeave", false).putExtra("wareCode", "1");
		TCMOrderConfirmActivity confirm = Robolectric.buildActivity(TCMOrderConfirmActivity.class, intent).setup().get();
		Backend.waitFor(() -> confirm.findViewById(R.id.tcm_order_confirm_activity_layout).getVisibility() == View.VISIBLE);
		// The ware code from the intent is sent as the ware_code form parameter of the info
		// request.
		assertEquals("1", Backend.last(server, "/ysjk/app/order/ware/info").params().get("ware_code"));
		assertEquals("100.00", text(confirm, R.id.tcm_order_confirm_activity_order_prise));
		assertEquals("100.00", text(confirm, R.id.tcm_order_confirm_activity_pay_total_fee));

		((CheckBox) confirm.findViewById(R.id.tcm_order_confirm_activity_gold_checkbox)).setChecked(true);
		// Checking the coin box takes the coin discount off the pay total: 100.00 − 2.00 = 98.00.
		assertEquals("98.00", text(confirm, R.id.tcm_order_confirm_activity_pay_total_fee));

		confirm.findViewById(R.id.tcm_order_confirm_activity_card_layout).performClick();
		// Tapping the card row starts the card list with cardType "1"; its result is then fed back
		// through receiveResult, as that list would return it.
		Intent cards = shadowOf(confirm).getNextStartedActivity();
		assertEquals(TCMCardListctivity.class.getName(), cards.getComponent().getClassName());
		assertEquals("1", cards.getStringExtra("cardType"));
		shadowOf(confirm).receiveResult(cards, Activity.RESULT_OK,
				new Intent().putExtra("coupon", "C123").putExtra("discount_type", "1").putExtra("discount_data", "30"));
		assertEquals("C123", text(confirm, R.id.tcm_order_confirm_activity_card_select_no));
		// The card's discount_data of 30 is subtracted on top of the coins: 100 − 2 − 30 = 68.00.
		assertEquals("68.00", text(confirm, R.id.tcm_order_confirm_activity_pay_total_fee));

		((EditText) confirm.findViewById(R.id.tcm_order_confirm_activity_order_note)).setText("上午联系");
		confirm.findViewById(R.id.tcm_order_confirm_activity_submit_btn).performClick();
		// Submitting first asks for confirmation; the order is posted only after the positive
		// button is pressed.
		confirmDialog();
		// A started activity marks the end of the order request, after which the request log can
		// be read.
		Backend.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Map<String, String> sent = Backend.last(server, "/ysjk/app/order/newV2").params();
		assertEquals("T1", sent.get("tjh"));
		// total_fee carries the final amount as a plain double string, "68.0", not the two-decimal
		// display text.
		assertEquals("68.0", sent.get("total_fee"));
		assertEquals("C123", sent.get("coupon_no"));
		assertEquals("上午联系", sent.get("remark"));
		// The discounts array lists the coin discount first, with the coin count 200, then the
		// card under discount_type 3 with the coupon number as its data.
		JSONArray discounts = JSON.parseArray(sent.get("discounts"));
		assertEquals("200", discounts.getJSONObject(0).getString("discount_data"));
		assertEquals(3, discounts.getJSONObject(1).getIntValue("discount_type"));
		assertEquals("C123", discounts.getJSONObject(1).getString("discount_data"));
		Intent info = shadowOf(confirm).getNextStartedActivity();
		assertEquals(TCMOrderInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("T100", info.getStringExtra("order_no"));
		// On success, the detail screen opens for the order number the server returned, with
		// actionType "1".
		assertEquals("1", info.getStringExtra("actionType"));
	}

	@Test
	public void coinsWorthHalfAYuanTakeOffExactlyThatMuch() throws Exception {
		// A coin discount worth 2.5 checks that fractional amounts are not rounded: 100.0 − 2.5 =
		// 97.50.
		server.reply("/ysjk/app/order/ware/info", "{\"msgCode\":0,\"data\":{\"price\":100.0,\"total_fee\":100.0,"
				+ "\"discountGold\":{\"discount_info\":\"使用250金币抵2.5元\",\"discount_type\":2,\"discount\":2.5,\"discount_data\":\"250\"}}}");
		Intent intent = new Intent().putExtra("tjh", "T1").putExtra("isLeave", false).putExtra("wareCode", "1");
		TCMOrderConfirmActivity confirm = Robolectric.buildActivity(TCMOrderConfirmActivity.class, intent).setup().get();
		Backend.waitFor(() -> confirm.findViewById(R.id.tcm_order_confirm_activity_layout).getVisibility() == View.VISIBLE);
		((CheckBox) confirm.findViewById(R.id.tcm_order_confirm_activity_gold_checkbox)).setChecked(true);
		assertEquals("97.50", text(confirm, R.id.tcm_order_confirm_activity_pay_total_fee));
	}

	private TCMOrderInfoActivity openOrder() throws Exception {
		Intent intent = new Intent().putExtra("actionType", "1").putExtra("order_no", "T100");
		TCMOrderInfoActivity info = Robolectric.buildActivity(TCMOrderInfoActivity.class, intent).setup().get();
		// The caller can read the detail fields as soon as the content view turns visible.
		Backend.waitFor(() -> info.findViewById(R.id.tcm_order_info_activity_content).getVisibility() == View.VISIBLE);
		return info;
	}

	@Test
	public void theOrderDetailShowsAndPayingStaysUnpaidUnlessThePaymentSaysPaid() throws Exception {
		TCMOrderInfoActivity info = openOrder();
		assertEquals("T100", text(info, R.id.tcm_order_info_activity_order_code));
		assertEquals("100.00", text(info, R.id.tcm_order_info_activity_order_prise));
		// The price of 100.00, less the two discount lines (2 of coins and a 30.00 card), gives
		// the 68.00 actually paid.
		assertEquals("68.00", text(info, R.id.tcm_order_info_activity_real_pay_fee));
		assertEquals("-使用200金币抵2元", text(info, R.id.tcm_order_info_activity_discount_title1));
		assertEquals("-体检卡", text(info, R.id.tcm_order_info_activity_discount_title2));
		assertEquals("30.00", text(info, R.id.tcm_order_info_activity_discount2));
		assertEquals("待支付", text(info, R.id.tcm_order_info_activity_order_state));
		assertEquals("支付宝", text(info, R.id.tcm_order_info_activity_order_pay_type));
		assertEquals(info.getString(R.string.gotopay), text(info, R.id.tcm_order_info_activity_btn));

		info.findViewById(R.id.tcm_order_info_activity_btn).performClick();
		// With no result status set, payment ends as cancelled: a toast appears, the screen stays,
		// and no pay state is reported to the server.
		Backend.waitFor(() -> "支付取消！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		assertNull(Backend.last(server, "/ysjk/app/order/paystate/set"));

		// With this status set, the same click counts as paid: the screen finishes with actionType
		// "pay" in its result, and the pay state is posted for T100.
		PayTask.setTestResultStatus("9000");
		info.findViewById(R.id.tcm_order_info_activity_btn).performClick();
		Backend.waitFor(() -> info.isFinishing());
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("pay", shadowOf(info).getResultIntent().getStringExtra("actionType"));
		// waitRequest is used because the pay-state post may still be in flight after the screen
		// finishes.
		assertEquals("T100", TCMTest.waitRequest(server, "/ysjk/app/order/paystate/set").params().get("order_no"));
	}

	@Test
	public void aPaidOrderOffersARefundWithAChosenReasonAndANote() throws Exception {
		// A state of 2, a pay_state of 2 and a be_refund of "1" turn the detail button into the
		// refund action.
		server.reply("/ysjk/app/order/info", "{\"msgCode\":0,\"data\":{\"order_no\":\"T100\",\"total_fee\":68.0,\"state\":2,\"pay_state\":2,\"be_refund\":\"1\"}}");
		TCMOrderInfoActivity info = openOrder();
		assertEquals(info.getString(R.string.refund), text(info, R.id.tcm_order_info_activity_btn));
		info.findViewById(R.id.tcm_order_info_activity_btn).performClick();
		Intent refundIntent = shadowOf(info).getNextStartedActivity();
		assertEquals(TCMOrderRefundActivity.class.getName(), refundIntent.getComponent().getClassName());
		// The whole order travels to the refund screen as a serializable extra, not just its
		// number.
		assertEquals("T100", ((OrderInfo) refundIntent.getSerializableExtra("order")).order_no);

		TCMOrderRefundActivity refund = Robolectric.buildActivity(TCMOrderRefundActivity.class, refundIntent).setup().get();
		ListView reasons = (ListView) refund.findViewById(R.id.tcm_order_refund_activity_reason_listview);
		Backend.waitFor(() -> reasons.getAdapter().getCount() == 2);
		// A ListView creates its row views only during layout, so the list is measured and laid
		// out before a row can be clicked or read.
		reasons.measure(0, 0);
		reasons.layout(0, 0, 480, 800);
		// Row 1 of the two server reasons is chosen, and its text is what goes out below as the
		// reason.
		reasons.performItemClick(reasons.getChildAt(1), 1, 1);
		((EditText) refund.findViewById(R.id.tcm_order_refund_activity_order_note)).setText("时间冲突");
		// A second tap while the confirmation shows opens no second one.
		int dialogs = ShadowAlertDialog.getShownDialogs().size();
		// Two quick taps must still yield exactly one more shown dialog, so the button ignores
		// taps while its confirmation is open.
		refund.findViewById(R.id.tcm_order_refund_activity_refund).performClick();
		refund.findViewById(R.id.tcm_order_refund_activity_refund).performClick();
		assertEquals(dialogs + 1, ShadowAlertDialog.getShownDialogs().size());
		confirmDialog();
		Backend.waitFor(() -> refund.isFinishing());
		Map<String, String> sent = Backend.last(server, "/ysjk/app/order/refund/post").params();
		assertEquals("T100", sent.get("order_no"));
		assertEquals("重复下单", sent.get("reason"));
		assertEquals("时间冲突", sent.get("remark"));
		assertEquals(refund.getString(R.string.tcm_order_refund_success), ShadowToast.getTextOfLatestToast());
		assertEquals(OrderActivity.class.getName(), shadowOf(refund).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoReasonFromTheServerTheOnlyReasonIsNone() throws Exception {
		// An empty reasons array from the server still leaves one selectable row.
		server.reply("/ysjk/app/order/refund/reasons", "{\"msgCode\":0,\"data\":[]}");
		OrderInfo order = new OrderInfo();
		order.order_no = "T100";
		TCMOrderRefundActivity refund = Robolectric.buildActivity(TCMOrderRefundActivity.class, new Intent().putExtra("order", order)).setup().get();
		ListView reasons = (ListView) refund.findViewById(R.id.tcm_order_refund_activity_reason_listview);
		Backend.waitFor(() -> reasons.getAdapter().getCount() == 1);
		reasons.measure(0, 0);
		reasons.layout(0, 0, 480, 800);
		assertEquals("无", ((TextView) reasons.getChildAt(0).findViewById(R.id.tcm_order_refund_item_activity_reason_checkbox)).getText().toString());
	}

	@Test
	public void anOrderThatCostsNothingIsDoneAtOnce() throws Exception {
		// A reply total_fee of 0 makes the confirm screen skip payment: it finishes with RESULT_OK
		// and starts no detail screen.
		server.reply("/ysjk/app/order/newV2", "{\"msgCode\":0,\"data\":{\"order_no\":\"T101\",\"total_fee\":0}}");
		Intent intent = new Intent().putExtra("tjh", "T1").putExtra("isLeave", false).putExtra("wareCode", "1");
		TCMOrderConfirmActivity confirm = Robolectric.buildActivity(TCMOrderConfirmActivity.class, intent).setup().get();
		Backend.waitFor(() -> confirm.findViewById(R.id.tcm_order_confirm_activity_layout).getVisibility() == View.VISIBLE);
		confirm.findViewById(R.id.tcm_order_confirm_activity_submit_btn).performClick();
		confirmDialog();
		Backend.waitFor(() -> confirm.isFinishing());
		assertEquals("支付完成，下单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		assertTrue(shadowOf(confirm).peekNextStartedActivity() == null);
	}
}
