/*
 * Tests the doctor's comment list and the flower list, both paged pull-to-refresh lists fed by
 * StubServer. commentsOfAFullPage queues a ten-comment page before building the comments screen,
 * so a full first page shows. The next-page hook, reached through
 * HealthActivityTest.lastItemListener, then asks for page 2. The flower test drives the count
 * buttons and checks both the post and the list reload that follows it.
 */
package com.garbevik.tuanxunHealth.ui.health;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageListsTest {

	private static final String COMMENTS = "/ysjk/app/doctor/comment/list";
	private static final String FLOWERS = "/ysjk/app/user/flower/list";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = HealthSupport.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A full first page: ten comments, N0 to N9. */
	private static String fullPage() {
		StringBuilder page = new StringBuilder("{\"msgCode\":0,\"data\":[");
		for (int i = 0; i < 10; i++) {
			page.append(i > 0 ? "," : "").append("{\"NICKNAME\":\"N").append(i)
					.append("\",\"content\":\"Good\",\"create_Time\":\"2026-12-01 10:00:00\"}");
		}
		return page.append("]}").toString();
	}

	/** Opens the doctor's comments with a full first page shown: the header and ten rows. */
	private PullToRefreshListView commentsOfAFullPage() throws Exception {
		// Queued before build because the screen requests page 1 while it sets up; 11 is the
		// header plus ten comments.
		server.reply(COMMENTS, fullPage());
		// user_code is passed as a String here and sent as doctor_code.
		Activity activity = HealthSupport.build("HomePageCommentListActivity", new Intent().putExtra("user_code", "66")).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.homepage_comment_list_activity_listview);
		Backend.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 11);
		return pull;
	}

	@Test
	public void doctorsCommentsArePaged() throws Exception {
		PullToRefreshListView pull = commentsOfAFullPage();
		ListView list = pull.getRefreshableView();
		assertEquals("66", Backend.last(server, COMMENTS).params().get("doctor_code"));
		assertEquals("1", Backend.last(server, COMMENTS).params().get("page"));
		// Position 1 is the first comment, N0.
		assertEquals("N0", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.homepage_comment_list_itme_name)).getText().toString());

		server.reply(COMMENTS, "{\"msgCode\":0,\"data\":[{\"NICKNAME\":\"Last\",\"content\":\"Ok\",\"create_Time\":\"2026-11-01 10:00:00\"}]}");
		HealthActivityTest.lastItemListener(pull).onLastItemVisible();
		// The one-comment page 2 is appended, taking the count from 11 to 12.
		Backend.waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("2", Backend.last(server, COMMENTS).params().get("page"));
	}

	@Test
	public void anEmptySecondPageOfCommentsKeepsTheFirstPageShown() throws Exception {
		PullToRefreshListView pull = commentsOfAFullPage();
		ListView list = pull.getRefreshableView();

		server.reply(COMMENTS, "{\"msgCode\":0,\"data\":[]}");
		HealthActivityTest.lastItemListener(pull).onLastItemVisible();
		// Waits on the page-2 request itself, because an empty reply leaves the count at 11 and
		// gives no change to wait for.
		Backend.waitFor(() -> "2".equals(Backend.last(server, COMMENTS).params().get("page")));
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("N0", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.homepage_comment_list_itme_name)).getText().toString());
	}

	@Test
	public void flowersAreListedAndSent() throws Exception {
		// Here user_code is a long; it is sent as people_code.
		Activity activity = HealthSupport.build("HomePageFlowerListActivity", new Intent().putExtra("user_code", 66L)).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.homepage_flower_list_activity_listview)).getRefreshableView();
		// The header plus two flowers.
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("66", Backend.last(server, FLOWERS).params().get("people_code"));
		assertEquals("Amy", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.homepage_flower_list_itme_name)).getText().toString());

		activity.findViewById(R.id.homepage_flower_list_activity_increase).performClick();
		activity.findViewById(R.id.homepage_flower_list_activity_increase).performClick();
		activity.findViewById(R.id.homepage_flower_list_activity_minus).performClick();
		// The count must start at 1: up twice to 3, then down once to 2.
		assertEquals("2", ((TextView) activity.findViewById(R.id.homepage_flower_list_activity_flower_num)).getText().toString());
		// Counting requests before the send lets the next wait see the post plus one more request,
		// which the assert shows is the list reload.
		int before = server.requests().size();
		activity.findViewById(R.id.homepage_flower_list_activity_send_flower).performClick();
		HealthSupport.confirm();
		Backend.waitFor(() -> Backend.last(server, "/ysjk/app/user/flower/post") != null);
		StubServer.Request sent = Backend.last(server, "/ysjk/app/user/flower/post");
		assertEquals("66", sent.params().get("friend_code"));
		assertEquals("2", sent.params().get("flower_num"));
		Backend.waitFor(() -> server.requests().size() > before + 1);
		assertEquals(FLOWERS, server.requests().get(server.requests().size() - 1).path);
		// The success toast's text includes the number sent, 2.
		assertEquals("成功送出2朵鲜花", ShadowToast.getTextOfLatestToast());
	}
}
