/*
 * Tests the coupon-card picker that TCMOrderConfirmActivity opens for a ware's coupon type. setUp
 * starts it with cardType 1 and waits for the two-row list. Picking a card row returns its number
 * and discount and finishes the screen, while the opt-out row at position 0 returns an empty
 * coupon. The add box sends the typed number to coupon/chkV2. A rejected number shows the server's
 * message and leaves the list alone, and an accepted one clears the box and reloads the list.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TCMCardListctivityTest {

	private StubServer server;
	private TCMCardListctivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TCMTest.start(1);
		// As TCMOrderConfirmActivity starts it: the ware's coupon type.
		Intent intent = new Intent().putExtra("cardType", "1");
		// The screen loads its list on start, so setUp waits for the two rows every test relies
		// on.
		activity = Robolectric.buildActivity(TCMCardListctivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.tcm_card_list_activity_listview);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void choosingACardReturnsItsNumberAndDiscount() throws Exception {
		// The cardType extra is passed on as the type parameter of the coupon list request.
		assertEquals("1", Backend.last(server, "/ysjk/app/order/coupon/list").params().get("type"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("C123", result.getStringExtra("coupon"));
		assertEquals("1", result.getStringExtra("discount_type"));
		assertEquals("30", result.getStringExtra("discount_data"));
	}

	@Test
	public void theOptOutRowReturnsNoCard() throws Exception {
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The opt-out row still returns a result intent, with an empty coupon, so the caller can
		// tell no card was chosen.
		assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("coupon"));
	}

	@Test
	public void aCardNumberTheServerRejectsIsRefused() throws Exception {
		// msgCode 1 marks a failure, and the screen shows msgInfo as a toast.
		server.reply("/ysjk/app/coupon/chkV2", "{\"msgCode\":1,\"msgInfo\":\"卡号不存在\"}");
		((EditText) activity.findViewById(R.id.tcm_card_list_activity_pwd)).setText("BAD1");
		activity.findViewById(R.id.tcm_card_list_activity_add_btn).performClick();
		Backend.waitFor(() -> "卡号不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("BAD1", Backend.last(server, "/ysjk/app/coupon/chkV2").params().get("cipher_no"));
		assertEquals("BAD1", ((EditText) activity.findViewById(R.id.tcm_card_list_activity_pwd)).getText().toString());
		// Only the load from setUp happened, so a rejected number does not reload the list.
		assertEquals(1, count("/ysjk/app/order/coupon/list"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anAcceptedCardIsAddedAndTheListReloaded() throws Exception {
		((EditText) activity.findViewById(R.id.tcm_card_list_activity_pwd)).setText("GOOD1");
		activity.findViewById(R.id.tcm_card_list_activity_add_btn).performClick();
		// A second coupon/list request is the reload after the server accepted the number.
		Backend.waitFor(() -> count("/ysjk/app/order/coupon/list") == 2);
		assertEquals("成功添加卡券", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.tcm_card_list_activity_pwd)).getText().toString());
		assertFalse(activity.findViewById(R.id.tcm_card_list_activity_add_btn).isEnabled());
	}

	/**
	 * Counts recorded requests whose path equals the given one exactly, in a linear scan. An
	 * unknown path gives 0, and query parameters play no part since only path is compared.
	 */
	private int count(String path) {
		int n = 0;
		for (StubServer.Request r : server.requests()) {
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}
}
