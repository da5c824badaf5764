/*
 * Exercises the order list screen against the stub backend: setUp stores a signed-in user,
 * launches the activity and waits until page 1 is shown, then each test works on the live
 * ListView. Position 0 is a header, so position n holds the order with index n-1 in the stub data.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMOrderInfoActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

	private static final String LIST = "/ysjk/app/order/list";

	private StubServer server;

	private OrderActivity activity;

	private ListView list;

	@Before
	public void setUp() throws Exception {
		// The server must be running before the activity starts, since the first page is requested
		// while the activity is being set up.
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
		activity = Robolectric.setupActivity(OrderActivity.class);
		list = (ListView) activity.findViewById(android.R.id.list);
		// Eleven rows are the header plus the ten orders of page 1; the list fills asynchronously,
		// so this wait must come before any row is read.
		Backend.waitFor(() -> list.getAdapter().getCount() == 11);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void ordersArePagedWithTheirStatesAndATapOpensTheOrder() throws Exception {
		View row = Lists.row(list, 3);
		assertEquals("订单2", Lists.text(row, R.id.order_listview_item_title));
		assertEquals("12.50", Lists.text(row, R.id.order_listview_item_price));
		assertEquals("订单号: NO002", Lists.text(row, R.id.order_listview_item_orderno));
		assertEquals("状态3", Lists.text(row, R.id.order_listview_item_statestr));
		assertEquals(View.VISIBLE, row.findViewById(R.id.order_listview_item_state).getVisibility());

		// Queued before the scroll so that the page-2 request gets exactly one order, which takes
		// the count from 11 to 12.
		server.reply(LIST, "{\"msgCode\":0,\"data\":[{\"order_no\":\"NO010\",\"title\":\"订单10\",\"state\":4}]}");
		Lists.scrollToEnd(list);
		Backend.waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("2", Backend.last(server, LIST).query.get("page"));

		// Position 3 is the order NO002 checked above, so the started intent must carry that
		// number.
		list.performItemClick(null, 3, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TCMOrderInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("NO002", started.getStringExtra("order_no"));
		assertEquals("2", started.getSerializableExtra("actionType"));
		assertEquals("1", started.getSerializableExtra("orderType"));
	}

	@Test
	public void longPressDeletesTheOrderAfterConfirming() throws Exception {
		// A long press at position 2 targets the second order, NO001; the deletion runs only after
		// the dialog's positive button is clicked.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 10);
		StubServer.Request del = Backend.last(server, "/ysjk/app/order/del");
		assertEquals("NO001", del.query.get("order_no"));
		assertEquals("1", del.query.get("type"));
		// Once NO001 is gone, the order after it moves up into position 2.
		assertEquals("订单0", Lists.text(Lists.row(list, 1), R.id.order_listview_item_title));
		assertEquals("订单2", Lists.text(Lists.row(list, 2), R.id.order_listview_item_title));
	}
}
