/*
 * Drives the habit share feed under Robolectric against a stub server. It covers paging and
 * pull-to-refresh, the praise toggle, comments and replies with faces, and deleting the user's own
 * share and comment. Each test starts the server and logs in, then opens the screen through open()
 * or builds it directly and waits for rows. It then taps views and reads back row texts and the
 * last request the server saw for a path. Replies are queued with reply() before the action that
 * sends the request they answer, so that order matters.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingEditText;
import com.garbevik.tuanxunHealth.ui.forum.view.Feeds;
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

@RunWith(RobolectricTestRunner.class)
public class HabitDynamicActivityTest {

	/**
	 * Request paths that Backend.last looks requests up by; they must match what the screen sends
	 * or the lookups return null.
	 */
	private static final String LIST = "/ysjk/app/habits/share/list";
	private static final String REVIEW = "/ysjk/app/habits/share/review/post";
	private static final String DELETE_REVIEW = "/ysjk/app/habits/share/review/delete";

	private StubServer server;
	private HabitDynamicActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// A fresh stub server for each test; tearDown stops it after each one.
		server = Backend.start();
		// Runs before any screen is built, so every test starts logged in.
		Feeds.login();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As HabitInfoActivity opens a habit's feed. */
	private void open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HabitDynamicActivity.class);
		intent.putExtra("title", "Early run");
		intent.putExtra("habit_code", 7L);
		// setup() runs the create-to-resume sequence, which sends the first list request. The wait
		// then holds until at least one row shows, so callers can read row(0) at once.
		activity = Robolectric.buildActivity(HabitDynamicActivity.class, intent).setup().get();
		// The feed sits inside a PullToRefreshListView; rows are read from its inner ListView.
		list = pull().getRefreshableView();
		Backend.waitFor(() -> Feeds.count(list) > 0);
	}

	private PullToRefreshListView pull() {
		return (PullToRefreshListView) activity.findViewById(R.id.habit_dynamic_activity_listview);
	}

	private View row(int index) {
		return Feeds.row(list, index);
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void postsArePagedRefreshedAndARecordCarriesTheHabit() throws Exception {
		// Queued before open() so the first page returns ten posts. Ten is a full page, which lets
		// scrolling to the end ask for more.
		server.reply(LIST, Feeds.page(1, 10));
		open();
		assertEquals("Early run", text(activity.findViewById(R.id.layoutTitle), R.id.tv_TitleName));
		assertEquals("7", Backend.last(server, LIST).params().get("habit_code"));
		assertEquals("Post 1", text(row(0), R.id.chatting_content_itv));

		// Three posts numbered from 11 make a partial second page, so the list grows from 10 to 13
		// rows and the request carries page 2.
		server.reply(LIST, Feeds.page(11, 3));
		Feeds.scrollToEnd(pull());
		Backend.waitFor(() -> Feeds.count(list) == 13);
		assertEquals("2", Backend.last(server, LIST).params().get("page"));
		assertEquals("Post 13", text(row(12), R.id.chatting_content_itv));
		// 13 shares are not a full page: no more is asked for.
		int sent = server.requests().size();
		Feeds.scrollToEnd(pull());
		assertEquals(sent, server.requests().size());

		// With null queued, the test expects a two-row list whose first post is not one of the
		// paged ones. So a refresh replaces the rows and restarts at page 1 rather than appending.
		server.reply(LIST, null);
		pull().setRefreshing(false);
		Backend.waitFor(() -> Feeds.count(list) == 2);
		assertEquals("1", Backend.last(server, LIST).params().get("page"));
		assertEquals("Ran 5 km", text(row(0), R.id.chatting_content_itv));

		// The title's right button opens the record screen, and the habit code taken from the
		// extras must travel with it.
		activity.findViewById(R.id.btnTitleRight).performClick();
		Intent record = Feeds.next(activity);
		assertEquals(HabitRecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(7L, record.getLongExtra("habit_code", 0));
	}

	@Test
	public void withoutAHabitItIsTheWholeSquare() throws Exception {
		// As GoldActivity's task opens it: no extras.
		activity = Robolectric.buildActivity(HabitDynamicActivity.class).setup().get();
		// Without extras the screen still requests the list, sending habit_code 0, and titles
		// itself with the square string instead of a habit title.
		Backend.waitFor(() -> Backend.last(server, LIST) != null);
		assertEquals("0", Backend.last(server, LIST).params().get("habit_code"));
		assertEquals(activity.getString(R.string.health_square), text(activity.findViewById(R.id.layoutTitle), R.id.tv_TitleName));
	}

	@Test
	public void praiseIsGivenAndTakenBack() throws Exception {
		open();
		// The review_code 905 in this reply is what the later undo must send back to delete this
		// praise.
		server.reply(REVIEW, "{\"msgCode\":0,\"data\":{\"review_code\":905}}");
		// Praising the first share (code 501) sends action 2. The count on the tapped view becomes
		// 1 and the praise list shows the current user.
		row(0).findViewById(R.id.tv_prase).performClick();
		Backend.waitFor(() -> "1".equals(text(row(0), R.id.tv_prase)));
		StubServer.Request praise = Backend.last(server, REVIEW);
		assertEquals("2", praise.params().get("action"));
		assertEquals("501", praise.params().get("share_code"));
		assertEquals("Me", text(row(0), R.id.tvPriseList));

		// A second tap on the same share undoes the praise by deleting review 905, and the count
		// falls back to 0.
		row(0).findViewById(R.id.tv_prase).performClick();
		Backend.waitFor(() -> "0".equals(text(row(0), R.id.tv_prase)));
		assertEquals("905", Backend.last(server, DELETE_REVIEW).params().get("review_code"));
		// Amy's share, praised before: tapping takes my praise (901) back, even when the first
		// share's comment is tapped before the reply comes.
		row(1).findViewById(R.id.tv_prase).performClick();
		row(0).findViewById(R.id.tv_coment).performClick();
		// The count that drops is on the second row, not the first, and the delete carries review
		// 901.
		Backend.waitFor(() -> "0".equals(text(row(1), R.id.tv_prase)));
		assertEquals("901", Backend.last(server, DELETE_REVIEW).params().get("review_code"));
	}

	@Test
	public void aCommentAndAReplyWithFacesAreSentAndShown() throws Exception {
		open();
		// Tapping comment on the second share (code 502) shows the input bar. An empty send only
		// shows a toast and posts nothing.
		row(1).findViewById(R.id.tv_coment).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.habit_dynamic_activity_layout).getVisibility());
		activity.findViewById(R.id.habit_dynamic_activity_send_btn).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.last(server, REVIEW));

		ChattingEditText input = (ChattingEditText) activity.findViewById(R.id.habit_dynamic_activity_content);
		input.setText("Nice ");
		input.setSelection(5);
		// With the cursor after "Nice ", picking face 1 inserts its tag at the cursor, so the
		// content sent is "Nice [/img_001]".
		activity.findViewById(R.id.habit_dynamic_activity_face_cb).performClick();
		GridView faces = (GridView) activity.findViewById(R.id.gvFaces);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.habit_dynamic_activity_face_layout).getVisibility());
		faces.performItemClick(faces.getAdapter().getView(1, null, faces), 1, 1);
		activity.findViewById(R.id.habit_dynamic_activity_send_btn).performClick();
		Backend.waitFor(() -> Backend.last(server, REVIEW) != null);
		StubServer.Request comment = Backend.last(server, REVIEW);
		assertEquals("Nice [/img_001]", comment.params().get("content"));
		assertEquals("502", comment.params().get("share_code"));
		// action 1 marks a comment; the absent review_code shows it answers the share, not another
		// comment.
		assertEquals("1", comment.params().get("action"));
		assertNull(comment.params().get("review_code"));
		// On success the row's comment count reads 1, the input bar hides and the send button is
		// disabled again.
		Backend.waitFor(() -> "1".equals(text(row(1), R.id.tv_coment)));
		assertEquals(View.GONE, activity.findViewById(R.id.habit_dynamic_activity_layout).getVisibility());
		assertFalse(activity.findViewById(R.id.habit_dynamic_activity_send_btn).isEnabled());
	}

	@Test
	public void aReplyGoesToTheTappedComment() throws Exception {
		open();
		// Each share row holds its own ListViewNoRoll of comments; tapping its first child picks
		// that comment as the reply target.
		ListViewNoRoll reviews = (ListViewNoRoll) row(0).findViewById(R.id.lvReview);
		reviews.getChildAt(0).performClick();
		// The hint naming the tapped comment's author shows the reply target was set before
		// sending.
		assertEquals("对 Amy 说:", ((TextView) activity.findViewById(R.id.habit_dynamic_activity_content)).getHint().toString());
		((TextView) activity.findViewById(R.id.habit_dynamic_activity_content)).setText("Me too");
		activity.findViewById(R.id.habit_dynamic_activity_send_btn).performClick();
		// The reply lifts the first row's comment count to 3. Both review_code and review_root
		// carry 801, the tapped comment.
		Backend.waitFor(() -> "3".equals(text(row(0), R.id.tv_coment)));
		StubServer.Request reply = Backend.last(server, REVIEW);
		assertEquals("801", reply.params().get("review_code"));
		assertEquals("801", reply.params().get("review_root"));
	}

	@Test
	public void myPostAndMyCommentAreDeleted() throws Exception {
		open();
		// The delete link shows on the first share and stays hidden on the second, so only the
		// user's own share can be removed.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.tvDelete).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.tvDelete).getVisibility());

		ListViewNoRoll reviews = (ListViewNoRoll) row(0).findViewById(R.id.lvReview);
		// A long press on the second comment asks for confirmation. Once it is confirmed, review
		// 803 is deleted and the count falls to 1.
		reviews.getChildAt(1).performLongClick();
		Feeds.confirm();
		Backend.waitFor(() -> "1".equals(text(row(0), R.id.tv_coment)));
		assertEquals("803", Backend.last(server, DELETE_REVIEW).params().get("review_code"));

		// Deleting the share itself, once confirmed, removes its row, so the former second post
		// moves to index 0.
		row(0).findViewById(R.id.tvDelete).performClick();
		Feeds.confirm();
		Backend.waitFor(() -> Feeds.count(list) == 1);
		assertEquals("501", Backend.last(server, "/ysjk/app/habits/share/record/delete").params().get("share_code"));
		assertEquals("Worth a read", text(row(0), R.id.chatting_content_itv));
	}
}
