/*
 * Robolectric tests for the two single-post screens and the health record detail screen, each
 * started from a hand-built intent. setUp starts the server with Backend.start and signs in
 * through Feeds.login, and tearDown stops the server. The post tests wait on list counts or
 * request paths because replies arrive later. They read rows through Feeds.row and accept dialogs
 * through Feeds.confirm. The health record test passes the whole record in extras, and it checks
 * the shown values without waiting.
 */
package com.garbevik.tuanxunHealth.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_prise_list;
import com.garbevik.tuanxunHealth.ui.forum.view.Feeds;
import com.garbevik.tuanxunHealth.ui.habit.PriseDetailActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.ui.health.view.SingleHabitDynamicActivity;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;
import com.garbevik.tuanxunHealth.view.ListViewNoRoll;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** One post with its comments (SingleHabitDynamicActivity, HomepageShareDetailActivity) and one health record. */
@RunWith(RobolectricTestRunner.class)
public class SharePostTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Feeds.login();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Both post screens use the same pull-to-refresh list id, so this one helper serves both of
	 * them.
	 */
	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.habit_dynamic_activity_listview)).getRefreshableView();
	}

	@Test
	public void aPostShowsItsCommentsAndPraisersAndMyPostIsDeleted() throws Exception {
		// As a share row's text opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleHabitDynamicActivity.class)
				.putExtra("share_id", "501").putExtra("habit_code", 1L);
		// The controller is kept so that the test can destroy the activity at the end and check
		// the static state it resets.
		ActivityController<SingleHabitDynamicActivity> controller = Robolectric.buildActivity(SingleHabitDynamicActivity.class, intent).setup();
		SingleHabitDynamicActivity activity = controller.get();
		ListView list = list(activity);
		// One post is loaded, asked for by share_code 501 from the share_id extra.
		Backend.waitFor(() -> Feeds.count(list) == 1);
		assertEquals("501", Backend.last(server, "/ysjk/app/user/share/info").params().get("share_code"));
		View post = Feeds.row(list, 0);
		assertEquals("Ran 5 km", text(post, R.id.chatting_content_itv));
		LinearLayout comments = (LinearLayout) post.findViewById(R.id.ll_comment_list);
		assertTrue(comments.isShown());
		assertEquals(2, comments.getChildCount());
		assertEquals("Me@Amy", text(comments.getChildAt(1), R.id.tv_name));
		assertEquals("Thanks", text(comments.getChildAt(1), R.id.tv_content));
		assertEquals("2人评论", text(post, R.id.tv_comment_num));
		assertEquals(5, ((GridView) post.findViewById(R.id.gv_prise_item)).getCount());

		// Seven praised it: five faces and "+2", which lists them all.
		assertEquals("+2", text(post, R.id.tv_comment_add));
		// The face grid shows at most five praisers, and the label shows the rest: 7 − 5 = 2.
		// Tapping the label hands all seven, the seventh being Gus, to PriseDetailActivity.
		post.findViewById(R.id.tv_comment_add).performClick();
		Intent praisers = Feeds.next(activity);
		assertEquals(PriseDetailActivity.class.getName(), praisers.getComponent().getClassName());
		assertEquals(7, ((ArrayList<?>) praisers.getSerializableExtra("prise_data")).size());
		assertEquals("Gus", ((ShareList_data_prise_list) ((ArrayList<?>) praisers.getSerializableExtra("prise_data")).get(6)).NICK_NAME);

		// The post's own praise and comment open the popup: praise it, then comment.
		post.findViewById(R.id.tv_prase).performClick();
		// The popup is looked up as the application's latest popup window because it is not part
		// of the activity's view tree.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_prase_click).performClick();
		Backend.waitFor(() -> Backend.last(server, "/ysjk/app/habits/share/review/post") != null);
		// Praising through the popup sends action 2 on the review path.
		assertEquals("2", Backend.last(server, "/ysjk/app/habits/share/review/post").params().get("action"));
		Feeds.row(list, 0).findViewById(R.id.tv_coment).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_coment_click).performClick();
		// Choosing comment in the popup shows the bottom input layout.
		assertTrue(activity.findViewById(R.id.habit_dynamic_activity_layout).isShown());

		post = Feeds.row(list, 0);
		post.findViewById(R.id.tvDelete).performClick();
		Feeds.confirm();
		// Once the dialog is confirmed, the row leaves the list and the delete request carries
		// share_code 501.
		Backend.waitFor(() -> Feeds.count(list) == 0);
		assertEquals("501", Backend.last(server, "/ysjk/app/habits/share/record/delete").params().get("share_code"));
		activity.findViewById(R.id.iBtn_Back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Going back finishes with RESULT_OK and the deleted code as a long, which is the form the
		// home page test feeds back to its posts list.
		assertEquals(501L, shadowOf(activity).getResultIntent().getLongExtra("delete_share_code", 0));
		controller.destroy();
		// Destroying the activity must reset the static Share.commentShow to 0, so the next screen
		// does not inherit it.
		assertEquals(0, Share.commentShow);
	}

	@Test
	public void theShareDetailShowsOnePostWithItsComments() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomepageShareDetailActivity.class)
				.putExtra("habit_code", 7L).putExtra("view_type", "1").putExtra("title", "Early run");
		Activity activity = Robolectric.buildActivity(HomepageShareDetailActivity.class, intent).setup().get();
		ListView list = list(activity);
		// view_type "1": only the first share of the page.
		Backend.waitFor(() -> Feeds.count(list) == 1);
		assertEquals("7", Backend.last(server, "/ysjk/app/habits/share/list").params().get("habit_code"));
		// The title bar shows the details string, not the title extra that was passed in.
		assertEquals(activity.getString(R.string.details), text(activity.findViewById(R.id.layoutTitle), R.id.tv_TitleName));
		ListViewNoRoll comments = (ListViewNoRoll) Feeds.row(list, 0).findViewById(R.id.lvReview);
		// ListViewNoRoll holds every comment row as a child, so its child count equals the comment
		// count, 2.
		assertEquals(2, comments.getChildCount());

		Feeds.row(list, 0).findViewById(R.id.tv_coment).performClick();
		((TextView) activity.findViewById(R.id.habit_dynamic_activity_content)).setText("Good one");
		activity.findViewById(R.id.habit_dynamic_activity_send_btn).performClick();
		// Sending raises the count shown on tv_coment from 2 to 3. The request carries share_code
		// 501 and the typed text.
		Backend.waitFor(() -> "3".equals(text(Feeds.row(list, 0), R.id.tv_coment)));
		StubServer.Request sent = Backend.last(server, "/ysjk/app/habits/share/review/post");
		assertEquals("501", sent.params().get("share_code"));
		assertEquals("Good one", sent.params().get("content"));
	}

	@Test
	public void aHealthRecordShowsAndIsEditedAndDeleted() throws Exception {
		ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
		ImageInfo picture = new ImageInfo();
		picture.url = "http://www.health-service.example/p.png";
		images.add(picture);
		Bundle extras = new Bundle();
		extras.putLong("event_code", 42L);
		extras.putInt("type", 2);
		extras.putString("event_time", "2026-12-01 08:00");
		extras.putString("content", "Swam 1 km");
		extras.putSerializable("images", images);
		// The whole record arrives in extras, with type 2, event_code 42 and one picture.
		Activity activity = Robolectric.buildActivity(HealthRecordActivity.class, new Intent().putExtras(extras)).setup().get();
		assertEquals("运动", text(activity.findViewById(R.id.layoutTitle), R.id.tv_TitleName));
		// Only the date part of event_time, the text before the space, is shown.
		assertEquals("2026-12-01", text(activity.getWindow().getDecorView(), R.id.health_record_activity_date));
		assertEquals("Swam 1 km", text(activity.getWindow().getDecorView(), R.id.health_record_activity_content));
		GridView photos = (GridView) activity.findViewById(R.id.health_record_activity_photo);
		photos.performItemClick(null, 0, 0);
		Intent viewer = Feeds.next(activity);
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		// Tapping photo 0 opens ImagePagerActivity with the picture urls as a string list.
		assertEquals(picture.url, viewer.getStringArrayListExtra("url").get(0));

		// The title's right button opens a popup that offers edit and delete.
		activity.findViewById(R.id.btnTitleRight).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.operate_popup_view_edit).performClick();
		Intent edit = Feeds.next(activity);
		assertEquals(ModifyHealthRecordActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(42L, edit.getLongExtra("event_code", 0));
		// The edit screen receives event_code 42 as a long and only the date part as time.
		assertEquals("2026-12-01", edit.getStringExtra("time"));
		Bundle edited = new Bundle();
		edited.putInt("type", 4);
		edited.putString("content", "Rice");
		edited.putString("event_time", "2026-12-02");
		edited.putSerializable("photos", new ArrayList<ImageInfo>());
		// The edit result replaces the shown type, content and photos. Type 4 changes the title,
		// and the content becomes Rice.
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtras(edited));
		assertEquals("饮食", text(activity.findViewById(R.id.layoutTitle), R.id.tv_TitleName));
		assertEquals("Rice", text(activity.getWindow().getDecorView(), R.id.health_record_activity_content));

		activity.findViewById(R.id.btnTitleRight).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.operate_popup_view_delete).performClick();
		Feeds.confirm();
		Backend.waitFor(activity::isFinishing);
		assertEquals("42", Backend.last(server, "/ysjk/app/health/event/delete").params().get("event_code"));
		// Deleting finishes with modify 2 and event_code 42, so the calling screen can tell which
		// record went and how.
		assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("modify", 0));
		assertEquals(42L, shadowOf(activity).getResultIntent().getLongExtra("event_code", 0));
	}
}
