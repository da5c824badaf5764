/*
 * Drives the health record list screen under Robolectric against a StubServer, checking which list
 * requests it sends and how the rows follow the replies. setUp starts the server and the signed-in
 * user through HealthSupport, builds the activity and waits for four adapter entries: the
 * pull-to-refresh header plus three records. Every test therefore begins from that loaded list.
 * Tests queue replies with server.reply, then trigger a refresh, a filter or a next-page load, and
 * read the sent parameters back with Backend.last. lastItemListener reaches the paging hook by
 * reflection, and HomePageListsTest reuses it.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.app.Activity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HealthActivityTest {

	/**
	 * Path of the list request; tests both queue replies under it and read its sent parameters.
	 */
	private static final String LIST = "/ysjk/app/health/event/list";

	private StubServer server;
	private Activity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Must run before the activity is built, because the activity's first list request already
		// carries user_code 1001, the user that HealthSupport.start stores.
		server = HealthSupport.start();
		activity = HealthSupport.build("HealthActivity", null).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.health_activity_listview)).getRefreshableView();
		// Four entries are the header plus three records; waiting here keeps tests from reading a
		// half-loaded list.
		Backend.waitFor(() -> list.getAdapter().getCount() == 4);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String rowTitle(int row) {
		// Adapter position 0 is the pull-to-refresh header, so row 0 is position 1; for example,
		// rowTitle(2) reads position 3.
		View view = list.getAdapter().getView(row + 1, null, list);
		return ((TextView) view.findViewById(R.id.health_physical_view_common_item_title)).getText().toString();
	}

	private int requests(String path) {
		int n = 0;
		for (StubServer.Request r : server.requests()) {
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void listsAllRecordsFiltersByTypeAndPages() throws Exception {
		// The latest request to LIST is still the one made during setUp: page 1, type -1 for all
		// records, and the signed-in user's code.
		StubServer.Request first = Backend.last(server, LIST);
		assertEquals("1", first.params().get("page"));
		assertEquals("-1", first.params().get("type"));
		assertEquals("1001", first.params().get("user_code"));
		assertEquals("Annual exam", rowTitle(0));
		assertEquals("Visit", rowTitle(2));

		// The title opens the filter; "physical" asks again from page 1 with type 1.
		activity.findViewById(R.id.tv_TitleName).performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.health_record_popup_view_phy).performClick();
		// Waits for a new request that carries type 1, the physical filter; the page resets to 1,
		// as asserted next.
		Backend.waitFor(() -> "1".equals(Backend.last(server, LIST).params().get("type")));
		assertEquals("1", Backend.last(server, LIST).params().get("page"));

		// A full page of 10 lets the last row ask for page 2, which is appended.
		StringBuilder page = new StringBuilder("{\"msgCode\":0,\"data\":[");
		for (int i = 0; i < 10; i++) {
			// Builds ten type-1 records with rpt_id 700 to 709, which is exactly one full page.
			page.append(i > 0 ? "," : "").append("{\"type\":1,\"rpt_id\":").append(700 + i)
					.append(",\"event_title\":\"R").append(i).append("\",\"event_time\":\"20261101\"}");
		}
		server.reply(LIST, page.append("]}").toString());
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.health_activity_listview);
		// Triggers a refresh that takes the queued full page; the count of 11 is the header plus
		// ten rows.
		pull.setRefreshing(false);
		Backend.waitFor(() -> list.getAdapter().getCount() == 11);
		server.reply(LIST, "{\"msgCode\":0,\"data\":[{\"type\":3,\"event_code\":9,\"event_title\":\"Page two\",\"event_time\":\"20261001\"}]}");
		// Fires the last-item hook directly instead of scrolling; because page 1 was full, it asks
		// for page 2 with the same type and appends the single record, giving 12.
		lastItemListener(pull).onLastItemVisible();
		Backend.waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("2", Backend.last(server, LIST).params().get("page"));
		assertEquals("1", Backend.last(server, LIST).params().get("type"));
		// Row 10 is the eleventh record, the first one from page 2.
		assertEquals("Page two", rowTitle(10));
	}

	@Test
	public void longPressSetsAReportAsMineAndDeletesAManualRecord() throws Exception {
		// Queues is_self 1 so the set-as-mine call succeeds; the row's self marker is then
		// expected to become visible.
		server.reply("/ysjk/app/report/self", "{\"msgCode\":0,\"data\":{\"is_self\":1}}");
		// Row 0 is the report with rpt_id 501; confirming the dialog sends action 1 for it.
		HealthSupport.longClick(list, 0);
		HealthSupport.confirm();
		Backend.waitFor(() -> Backend.last(server, "/ysjk/app/report/self") != null);
		StubServer.Request self = Backend.last(server, "/ysjk/app/report/self");
		assertEquals("501", self.params().get("rpt_id"));
		assertEquals("1", self.params().get("action"));
		// Position 1 is row 0 beneath the header.
		Backend.waitFor(() -> list.getAdapter().getView(1, null, list)
				.findViewById(R.id.health_physical_view_common_item_self).getVisibility() == View.VISIBLE);

		// Row 1 is a manual record with event_code 602; deleting it drops the count from 4 to 3,
		// and the former row 2 moves up to row 1.
		HealthSupport.longClick(list, 1);
		HealthSupport.confirm();
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("602", Backend.last(server, "/ysjk/app/health/event/delete").params().get("event_code"));
		assertEquals("Visit", rowTitle(1));
	}

	@Test
	public void rowsOpenTheirRecordScreens() throws Exception {
		// Tapping report row 0 starts a screen with extra rptId 501; tapping manual row 1 opens
		// HealthRecordPhysicalManualActivity instead.
		HealthSupport.click(list, 0);
		assertEquals(501L, shadowOf(activity).getNextStartedActivity().getLongExtra("rptId", 0));
		HealthSupport.click(list, 1);
		assertEquals(HealthSupport.name("HealthRecordPhysicalManualActivity"),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btnTitleRight).performClick();
		assertEquals(HealthSupport.name("HealthRecordTypeActivity"),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Each getNextStartedActivity call takes one intent off the queue, so null here proves the
		// three actions started exactly three screens.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failedEmptyAndLatePagesKeepTheListRight() throws Exception {
		View error = activity.findViewById(R.id.health_activity_error_img);
		View content = activity.findViewById(R.id.health_activity_layout);
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.health_activity_listview);

		// A later page that comes back empty keeps the rows and says all is loaded.
		StringBuilder ten = new StringBuilder("{\"msgCode\":0,\"data\":[");
		for (int i = 0; i < 10; i++) {
			ten.append(i > 0 ? "," : "").append("{\"type\":3,\"event_code\":").append(i).append(",\"event_time\":\"20261101\"}");
		}
		server.reply(LIST, ten.append("]}").toString());
		pull.setRefreshing(false);
		Backend.waitFor(() -> list.getAdapter().getCount() == 11);
		server.reply(LIST, "{\"msgCode\":0,\"data\":[]}");
		lastItemListener(pull).onLastItemVisible();
		// The toast is the screen's all-loaded message; seeing it proves the empty page was
		// handled and not ignored.
		Backend.waitFor(() -> "已加载全部数据".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(11, list.getAdapter().getCount());

		// An empty first page clears the list and shows "no data".
		pull.setRefreshing(false);
		// No new reply is queued, so the empty one still answers; a refresh from page 1 leaves
		// only the header, a count of 1.
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, content.getVisibility());

		// A failed first load shows the error image; tapping it loads again.
		server.reply(LIST, "{\"msgCode\":5,\"msgInfo\":\"down\"}");
		pull.setRefreshing(false);
		Backend.waitFor(() -> "down".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, error.getVisibility());
		// Passing null drops the queued reply; the reload then yields the same four entries as in
		// setUp.
		server.reply(LIST, null);
		error.performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
	}

	/**
	 * Reads PullToRefreshListView's private mOnLastItemVisibleListener so tests can fire the
	 * paging hook without scrolling; it is static and package-visible so other tests here reuse
	 * it.
	 */
	static PullToRefreshBase.OnLastItemVisibleListener lastItemListener(PullToRefreshListView pull) throws Exception {
		return (PullToRefreshBase.OnLastItemVisibleListener) field(PullToRefreshListView.class, pull, "mOnLastItemVisibleListener");
	}

	/**
	 * getDeclaredField looks only at the given class, not its superclasses, so a wrong class or
	 * name throws NoSuchFieldException.
	 */
	private static Object field(Class<?> type, Object target, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
}
