/*
 * Exercises the coupon list screen against the stub backend; setUp only stores the user, so each
 * test can queue a reply before launching the activity. The paging test walks page 1, a second
 * page, a tap that starts the detail screen for a result, and the reload that result triggers; the
 * other test covers an empty first page.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

@RunWith(RobolectricTestRunner.class)
public class PrizeActivityTest {

	private static final String LIST = "/ysjk/app/user/coupon/list";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void couponsArePagedAndATapOpensTheCouponThenReloadsOnItsResult() throws Exception {
		PrizeActivity activity = Robolectric.setupActivity(PrizeActivity.class);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Header plus the ten coupons of page 1, as in the other paged lists.
		Backend.waitFor(() -> list.getAdapter().getCount() == 11);
		View third = Lists.row(list, 3);
		assertEquals("Coupon 3", Lists.text(third, R.id.prize_listview_item_title));
		// The left amount and its unit depend on the coupon's type and discount fields; this row
		// shows a count unit, while the page-2 coupon below shows a money unit.
		assertEquals("1", Lists.text(third, R.id.prize_listview_item_left_num));
		assertEquals("次", Lists.text(third, R.id.prize_listview_item_left_unit));

		// A type 2 coupon with discount type 1 and data 20 should render as 20 with a money unit
		// and a visible status mark.
		server.reply(LIST, "{\"msgCode\":0,\"data\":[{\"code\":11,\"type\":2,\"discount_type\":\"1\",\"discount_data\":\"20\",\"title\":\"Coupon 11\",\"status\":2}]}");
		Lists.scrollToEnd(list);
		Backend.waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("2", Backend.last(server, LIST).query.get("page"));
		View eleventh = Lists.row(list, 11);
		assertEquals("20", Lists.text(eleventh, R.id.prize_listview_item_left_num));
		assertEquals("元", Lists.text(eleventh, R.id.prize_listview_item_left_unit));
		assertEquals(View.VISIBLE, eleventh.findViewById(R.id.prize_listview_item_status).getVisibility());

		list.performItemClick(null, 3, 0);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PrizeInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("C0003", ((PrizeInfo) started.getSerializableExtra("prizeInfo")).cipher_no);

		// Taken before the result arrives, so the wait below passes only on a request sent because
		// of that result.
		int sent = server.requests().size();
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
		Backend.waitFor(() -> server.requests().size() > sent);
		// An OK result reloads from page 1 rather than continuing the paging.
		assertEquals("1", Backend.last(server, LIST).query.get("page"));
	}

	@Test
	public void emptyFirstPageShowsTheNoDataImage() throws Exception {
		server.reply(LIST, "{\"msgCode\":0,\"data\":[]}");
		PrizeActivity activity = Robolectric.setupActivity(PrizeActivity.class);
		View image = activity.findViewById(R.id.prize_activity_error);
		Backend.waitFor(() -> image.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.prize_activity_layout).getVisibility());
		// An empty list is not a load error: the no-data image shows while the list layout is
		// gone.
		assertEquals(false, activity.loadError);
	}
}
