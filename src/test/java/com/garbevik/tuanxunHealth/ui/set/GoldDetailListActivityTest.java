/*
 * Checks the coin history list: the first page, loading the next page when the list is scrolled to
 * its end, and the error image when the first load fails. Each test starts a StubServer and saves
 * a user that holds only a usercode. Paging is driven through Lists.scrollToEnd, and requests are
 * read back with Backend.last to see which page was asked for.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoldDetailListActivityTest {

	private static final String RECORD = "/ysjk/app/gold/mycoin/record";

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
	public void historyShowsGainsAndSpendingAndLoadsTheNextPage() throws Exception {
		// setupActivity runs the activity up to resumed, so the request for page 1 is already
		// under way.
		GoldDetailListActivity activity = Robolectric.setupActivity(GoldDetailListActivity.class);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The first record is read at position 1, so a count above one means the records have
		// arrived.
		Backend.waitFor(() -> activity.findViewById(R.id.gold_history_view_layout).getVisibility() == View.VISIBLE
				&& list.getAdapter().getCount() > 1);
		assertEquals("1", Backend.last(server, RECORD).query.get("page"));
		View first = Lists.row(list, 1);
		assertEquals("签到0", Lists.text(first, R.id.gold_history_listview_item_title));
		assertEquals("+5", Lists.text(first, R.id.gold_history_listview_item_amount));
		// Spending shows with a minus sign and gains with a plus sign.
		assertEquals("-20", Lists.text(Lists.row(list, 10), R.id.gold_history_listview_item_amount));

		// The reply to page 2 holds a single record, fewer than a full page.
		server.reply(RECORD, "{\"msgCode\":0,\"data\":{\"mycoin\":5,\"record\":[{\"title\":\"评论\",\"coin\":2,\"create_time\":\"2015-02-01 08:00:00\"}]}}");
		Lists.scrollToEnd(list);
		// the page-2 row takes the place of the "more" footer
		Backend.waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals("2", Backend.last(server, RECORD).query.get("page"));
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("评论", Lists.text(Lists.row(list, 11), R.id.gold_history_listview_item_title));
		// a short page ends the paging
		int sent = server.requests().size();
		Lists.scrollToEnd(list);
		// An always-true condition only lets pending work run once, so any request sent by the
		// second scroll would be counted.
		Backend.waitFor(() -> true);
		assertEquals(sent, server.requests().size());
	}

	@Test
	public void failedFirstLoadShowsTheErrorImage() throws Exception {
		// A nonzero msgCode makes the reply a failure.
		server.reply(RECORD, "{\"msgCode\":1,\"msgInfo\":\"busy\"}");
		GoldDetailListActivity activity = Robolectric.setupActivity(GoldDetailListActivity.class);
		View error = activity.findViewById(R.id.gold_history_view_error_img);
		Backend.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.gold_history_view_layout).getVisibility());
	}
}
