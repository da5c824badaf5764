/*
 * Robolectric tests that drive MineDynamicActivity against a StubServer, which is started and
 * logged in before each test and stopped after it. Each test calls open() first. server.reply
 * primes what a path answers, and Backend.last reads the parameters of the latest request to that
 * path. The first test covers paging, the new-messages banner and refresh; the second covers
 * praise, comments, replies and deleting a post.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.forum.view.Feeds;
import com.garbevik.tuanxunHealth.ui.forum.view.MsgListActivity;
import com.garbevik.tuanxunHealth.view.ListViewNoRoll;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My posts (test data habits/share/mine.json, two new messages in unotice/habits/share.json). */
@RunWith(RobolectricTestRunner.class)
public class MineDynamicActivityTest {

	/**
	 * The list endpoint: its user_code and page parameters are checked, and its replies feed the
	 * rows.
	 */
	private static final String MINE = "/ysjk/app/habits/share/mine";
	private static final String REVIEW = "/ysjk/app/habits/share/review/post";

	private StubServer server;
	private MineDynamicActivity activity;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Feeds.login();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As the "more" page's posts entry opens it. */
	private void open() throws Exception {
		activity = Robolectric.buildActivity(MineDynamicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MineDynamicActivity.class)).setup().get();
		pull = (PullToRefreshListView) activity.findViewById(R.id.mine_dynamic_activity_listview);
		list = pull.getRefreshableView();
		// Waiting for at least one row lets every later step index rows 0 and 1 without racing the
		// first load.
		Backend.waitFor(() -> Feeds.count(list) > 0);
	}

	/**
	 * Reads the text of the view with this id inside the given list row; the view must be a
	 * TextView or the cast fails.
	 */
	private String text(int row, int id) {
		return ((TextView) Feeds.row(list, row).findViewById(id)).getText().toString();
	}

	@Test
	public void myPostsArePagedWithTheNewMessagesBanner() throws Exception {
		// A full first page of ten posts, so scrolling to the end is expected to ask for page 2.
		server.reply(MINE, Feeds.page(1, 10));
		open();
		assertEquals("1001", Backend.last(server, MINE).params().get("user_code"));
		// The banner shows only on row 0, carrying the count of two new messages; row 1 keeps it
		// hidden.
		Backend.waitFor(() -> Feeds.row(list, 0).findViewById(R.id.ll_msg).getVisibility() == View.VISIBLE);
		assertEquals("您有2条新消息", text(0, R.id.msg_count));
		assertEquals(View.GONE, Feeds.row(list, 1).findViewById(R.id.ll_msg).getVisibility());
		Feeds.row(list, 0).findViewById(R.id.ll_msg).performClick();
		assertEquals(MsgListActivity.class.getName(), Feeds.next(activity).getComponent().getClassName());
		// The messages were read: the banner goes.
		activity.getContentResolver().notifyChange(ConnectService.URI_CLEAR_DYNAMIC_NOTICE, null);
		// A change on the clear-notice URI alone is enough to hide the banner again.
		Backend.waitFor(() -> Feeds.row(list, 0).findViewById(R.id.ll_msg).getVisibility() == View.GONE);

		// Two more posts appended to the first ten give the 10 + 2 = 12 rows awaited below.
		server.reply(MINE, Feeds.page(11, 2));
		Feeds.scrollToEnd(pull);
		Backend.waitFor(() -> Feeds.count(list) == 12);
		assertEquals("2", Backend.last(server, MINE).params().get("page"));
		server.reply(MINE, null);
		// A refresh replaces the list rather than appending to it: the count falls from 12 to 2.
		pull.setRefreshing(false);
		Backend.waitFor(() -> Feeds.count(list) == 2);
		assertEquals("Slept at ten", text(0, R.id.chatting_content_itv));
	}

	@Test
	public void aPostIsPraisedCommentedRepliedToAndDeleted() throws Exception {
		open();
		Feeds.row(list, 0).findViewById(R.id.tv_prase).performClick();
		Backend.waitFor(() -> "1".equals(text(0, R.id.tv_prase)));
		// Praising sends the post's share_code, and the count on row 0 goes from 0 to 1.
		assertEquals("701", Backend.last(server, REVIEW).params().get("share_code"));
		// Taken back even when the next post's comment is tapped before the reply comes.
		Feeds.row(list, 0).findViewById(R.id.tv_prase).performClick();
		Feeds.row(list, 1).findViewById(R.id.tv_coment).performClick();
		// The second tap must still undo the praise by review_code, and the comment tap on row 1
		// must not disturb it.
		Backend.waitFor(() -> "0".equals(text(0, R.id.tv_prase)));
		assertEquals("802", Backend.last(server, "/ysjk/app/habits/share/review/delete").params().get("review_code"));

		Feeds.row(list, 0).findViewById(R.id.tv_coment).performClick();
		// One input and one send button serve both comments on a post and replies to a review.
		TextView input = (TextView) activity.findViewById(R.id.mine_dynamic_activity_content);
		activity.findViewById(R.id.mine_dynamic_activity_send_btn).performClick();
		// An empty input is rejected with a toast.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("Early again [/img_002]");
		activity.findViewById(R.id.mine_dynamic_activity_send_btn).performClick();
		Backend.waitFor(() -> "1".equals(text(0, R.id.tv_coment)));
		// Text with an image tag is sent exactly as typed.
		assertEquals("Early again [/img_002]", Backend.last(server, REVIEW).params().get("content"));

		((ListViewNoRoll) Feeds.row(list, 1).findViewById(R.id.lvReview)).getChildAt(0).performClick();
		input.setText("Thanks");
		activity.findViewById(R.id.mine_dynamic_activity_send_btn).performClick();
		Backend.waitFor(() -> "2".equals(text(1, R.id.tv_coment)));
		assertEquals("811", Backend.last(server, REVIEW).params().get("review_code"));
		assertEquals("702", Backend.last(server, REVIEW).params().get("share_code"));

		Feeds.row(list, 1).findViewById(R.id.tvDelete).performClick();
		Feeds.confirm();
		// Delete needs the confirm dialog; afterwards one row remains, and the request names the
		// deleted post.
		Backend.waitFor(() -> Feeds.count(list) == 1);
		assertEquals("702", Backend.last(server, "/ysjk/app/habits/share/record/delete").params().get("share_code"));
	}
}
