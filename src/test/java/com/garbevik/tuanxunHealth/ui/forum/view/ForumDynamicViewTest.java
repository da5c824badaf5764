/*
 * Tests the square's feed view, ForumDynamicView, by hosting it as the content of a fully set-up
 * MainActivity, with a signed-in user and a StubServer answering the share list. The first test
 * pages through the list with the end-of-list listener and then checks that a newly built view
 * shows the saved first page before the server's empty answer arrives. The second test opens a
 * row's comment bar and its face panel, and checks that an empty comment is refused with a toast
 * and is never posted.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The square's feed page: a page of the main screen, built on it. */
@RunWith(RobolectricTestRunner.class)
public class ForumDynamicViewTest {

	private static final String LIST = "/ysjk/app/habits/share/list";

	private StubServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Feeds.login();
		// MainActivity is fully set up so the view gets a running activity as its context.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Each call builds a new view and replaces the content, which is how the first test gets a
	 * freshly opened square.
	 */
	private ForumDynamicView page() {
		ForumDynamicView page = new ForumDynamicView(main);
		main.setContentView(page);
		return page;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theSquareIsPagedAndItsFirstPageKeptForNextTime() throws Exception {
		server.reply(LIST, Feeds.page(1, 10));
		ForumDynamicView page = page();
		ListView list = page.mPullRefreshListView.getRefreshableView();
		Backend.waitFor(() -> Feeds.count(list) == 10);
		// The first request asks for habit_code 0, page 1.
		assertEquals("0", Backend.last(server, LIST).params().get("habit_code"));
		assertEquals("1", Backend.last(server, LIST).params().get("page"));
		// The second answer is queued before scrolling, so page 2 brings 4 shares for 14 in all;
		// row 13 is code 14.
		server.reply(LIST, Feeds.page(11, 4));
		Feeds.scrollToEnd(page.mPullRefreshListView);
		Backend.waitFor(() -> Feeds.count(list) == 14);
		assertEquals("2", Backend.last(server, LIST).params().get("page"));
		assertEquals("Post 14", text(Feeds.row(list, 13), R.id.chatting_content_itv));

		// Opened again: the saved first page shows before the server answers.
		server.reply(LIST, "{\"msgCode\":0,\"data\":[]}");
		ForumDynamicView again = page();
		ListView shown = again.mPullRefreshListView.getRefreshableView();
		assertEquals(10, Feeds.count(shown));
		assertEquals("Post 1", text(Feeds.row(shown, 0), R.id.chatting_content_itv));
	}

	@Test
	public void aCommentBarOpensAndRefusesAnEmptyComment() throws Exception {
		ForumDynamicView page = page();
		ListView list = page.mPullRefreshListView.getRefreshableView();
		// With no reply set, the default list answer gives two shares.
		Backend.waitFor(() -> Feeds.count(list) == 2);
		Feeds.row(list, 1).findViewById(R.id.tv_coment).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.forum_dynnamic_view_layout).getVisibility());
		page.findViewById(R.id.forum_dynnamic_view_face_btn).performClick();
		// The face panel appears asynchronously after the click, hence the wait.
		Backend.waitFor(() -> page.findViewById(R.id.forum_dynnamic_view_face_layout).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.forum_dynnamic_view_send_btn).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// No request to the review post path was recorded.
		assertNull(Backend.last(server, "/ysjk/app/habits/share/review/post"));
	}
}
