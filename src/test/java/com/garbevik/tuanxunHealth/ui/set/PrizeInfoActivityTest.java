/*
 * Exercises the coupon detail screen, opened with a PrizeInfo extra built in setUp, and its
 * gift-to-phone flow against the stub backend. The send helper types a number and taps send; the
 * screen checks the number locally, asks for confirmation in a dialog, then posts the gift and
 * either finishes with RESULT_OK or shows the server's message and stays.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrizeInfoActivityTest {

	private static final String HANDSEL = "/ysjk/app/coupon/handsel";

	private StubServer server;

	private PrizeInfoActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
		PrizeInfo info = new PrizeInfo();
		info.title = "体检八五折";
		info.type = 2;
		info.discount_type = "2";
		info.discount_data = "0.85";
		info.cipher_no = "C0003";
		info.coupon_no = "N0003";
		info.status = 3;
		info.end_time = "2015-12-31";
		info.instruction = "到店出示";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizeInfoActivity.class);
		intent.putExtra("prizeInfo", info);
		// The info must be in the launch intent, because every view asserted right after setup is
		// already filled from it.
		activity = Robolectric.buildActivity(PrizeInfoActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void send(String phone) {
		((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
		activity.findViewById(R.id.tv_send).performClick();
	}

	@Test
	public void couponShowsItsDetailAndIsGivenToAPhoneNumber() throws Exception {
		assertEquals("体检八五折", text(R.id.prize_info_activity_item_title));
		// Discount type 2 with data 0.85 renders as 8.50 with a discount unit: the rate is
		// multiplied by ten and shown with two decimals.
		assertEquals("8.50", text(R.id.prize_info_activity_item_left_num));
		assertEquals("折", text(R.id.prize_info_activity_item_left_unit));
		assertEquals("2015-12-31", text(R.id.prize_info_activity_item_time));
		assertEquals("兑换码：C0003", text(R.id.prize_info_activity_code));
		assertNotNull(((ImageView) activity.findViewById(R.id.prize_info_activity_img)).getDrawable());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.prize_info_activity_item_status).getVisibility());

		send("13812345678");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bt_confirm).performClick();
		// Finishing is the sign that the gift request came back successful; the request is read
		// only after it.
		Backend.waitFor(() -> activity.isFinishing());
		StubServer.Request request = Backend.last(server, HANDSEL);
		assertEquals("N0003", request.query.get("coupon_no"));
		assertEquals("13812345678", request.query.get("to_mobile"));
		// The type sent is the coupon's own type, 2, and the coupon is identified by its coupon
		// number, not its cipher number.
		assertEquals("2", request.query.get("type"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_to_phone_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyOrMalformedNumberIsRefusedWithoutAsking() {
		// A blank number is refused before any dialog or request.
		send("  ");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_null), ShadowToast.getTextOfLatestToast());
		// 154 is no mobile prefix for this screen's own check
		send("15412345678");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_no), ShadowToast.getTextOfLatestToast());
		// Neither refusal opened the confirm dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void refusedGiftShowsTheServerMessageAndStays() throws Exception {
		// msgCode 3 is handled as a refusal whose msgInfo becomes the toast.
		server.reply(HANDSEL, "{\"msgCode\":3,\"msgInfo\":\"该号码未注册\"}");
		send("13812345678");
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		Backend.waitFor(() -> "该号码未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// Exactly one request means the refusal was neither retried nor followed by a login.
		assertTrue(server.requests().size() == 1);
	}
}
