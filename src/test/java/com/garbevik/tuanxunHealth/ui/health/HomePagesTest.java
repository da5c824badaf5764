/*
 * Robolectric tests that open a person's home page, a doctor's home page and the fans and follows
 * lists, all against the server that Backend.start returns. Each test checks what a screen
 * requested, what it showed and what it tried to open. setUp starts a new server and signs in
 * through Feeds.login before any activity is built, and tearDown stops the server, so no test sees
 * another test's replies. Replies arrive later, so every check on loaded data first passes through
 * Backend.waitFor. Screens that a click would open are taken back as intents through Feeds.next
 * and checked by class name and extras.
 */
package com.garbevik.tuanxunHealth.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.forum.view.Feeds;
import com.garbevik.tuanxunHealth.ui.habit.HabitInfoActivity;
import com.garbevik.tuanxunHealth.ui.health.view.SingleHabitDynamicActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** People's home pages: a person's and a doctor's, and their fans and follows. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

	/**
	 * The person screen, the doctor screen and both lists all post follow changes to this one
	 * path. The tests below show that action_code 1 follows and action_code 2 unfollows, with
	 * friend_code naming the person.
	 */
	private static final String FOLLOW = "/ysjk/app/user/follow/post";

	/**
	 * A new server is created for each test in setUp and stopped in tearDown, and a test may
	 * replace a path's reply through server.reply.
	 */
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

	/**
	 * Reads a view's current text. If the id no longer points at a TextView, the cast fails here
	 * rather than inside an assertion.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** As a share row's avatar opens it. */
	private static Intent home(Class<? extends Activity> screen, long user) {
		// Every screen in these tests takes the person's code from the long extra user_code, so
		// this one builder serves the home pages and both lists.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("user_code", user);
	}

	@Test
	public void aPersonsPageShowsHabitsAndPostsAndIsFollowedAndUnfollowed() throws Exception {
		// Code 2002 is someone else's page, so the follow button must be visible further down this
		// test.
		Activity page = Robolectric.buildActivity(PersonHomePageActivity.class, home(PersonHomePageActivity.class, 2002L)).setup().get();
		// The name arrives with the user/home reply. Waiting on it means the counters and the
		// habit list are already filled before they are read.
		Backend.waitFor(() -> "Amy".equals(text(page, R.id.person_homepage_activity_name)));
		// The page sends the intent's user_code as people_code.
		assertEquals("2002", Backend.last(server, "/ysjk/app/user/home").params().get("people_code"));
		assertEquals("粉丝：3", text(page, R.id.person_homepage_activity_fans_title));
		assertEquals("关注：4", text(page, R.id.person_homepage_activity_focus_title));
		ListView habits = (ListView) page.findViewById(R.id.home_page_habit_list_view_content);
		assertEquals(1, habits.getAdapter().getCount());
		// getView is called with a null convertView, so the row is inflated fresh and never
		// attached to the list. Clicks on it still run its own listeners.
		View habit = habits.getAdapter().getView(0, null, habits);
		assertEquals("Early run", ((TextView) habit.findViewById(R.id.habit_listview_item_title)).getText().toString());
		// The click goes to the row's content layout, not to the list item, and that is what opens
		// HabitInfoActivity.
		habit.findViewById(R.id.habit_listview_item_content_layout).performClick();
		assertEquals(HabitInfoActivity.class.getName(), Feeds.next(page).getComponent().getClassName());

		TextView follow = (TextView) page.findViewById(R.id.person_homepage_activity_focus);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		// A follow raises the fans label by one, from 3 to 4, and the unfollow below lowers it
		// back to 3. Waiting on the label makes sure the reply was handled before the request is
		// read.
		Backend.waitFor(() -> "粉丝：4".equals(text(page, R.id.person_homepage_activity_fans_title)));
		assertEquals("1", Backend.last(server, FOLLOW).params().get("action_code"));
		assertEquals("2002", Backend.last(server, FOLLOW).params().get("friend_code"));
		// After a follow the same button shows the cancel text, and its next click sends
		// action_code 2.
		assertEquals(page.getString(R.string.home_page_focus_cancle), follow.getText().toString());
		follow.performClick();
		Backend.waitFor(() -> "粉丝：3".equals(text(page, R.id.person_homepage_activity_fans_title)));
		assertEquals("2", Backend.last(server, FOLLOW).params().get("action_code"));

		((RadioButton) page.findViewById(R.id.person_homepage_activity_rb2)).setChecked(true);
		// Checking the second radio button switches to the posts tab. The tab loads the share list
		// for the same people_code 2002.
		ListView posts = (ListView) page.findViewById(R.id.homepage_share_activity_listview);
		Backend.waitFor(() -> posts.getAdapter().getCount() == 2);
		assertEquals("2002", Backend.last(server, "/ysjk/app/user/share/list").params().get("people_code"));
		View post = posts.getAdapter().getView(0, null, posts);
		assertEquals("Ten laps", ((TextView) post.findViewById(R.id.homepage_share_item_common_content)).getText().toString());
		// The detail layout opens SingleHabitDynamicActivity with share_id as a String, "601". The
		// result sent back below carries the same id as a long.
		post.findViewById(R.id.homepage_share_items_detail_layout).performClick();
		Intent open = Feeds.next(page);
		assertEquals(SingleHabitDynamicActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("601", open.getStringExtra("share_id"));
		// The post was deleted there: it leaves the list.
		shadowOf(page).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("delete_share_code", 601L));
		// The result is delivered without building the detail screen, so the page alone must drop
		// the row whose id matches delete_share_code. The count goes from 2 to 1.
		assertEquals(1, posts.getAdapter().getCount());

		// The fans and follows counters also work as links. Each one passes the same long
		// user_code 2002 on to its list screen.
		page.findViewById(R.id.person_homepage_activity_fans_title).performClick();
		Intent fans = Feeds.next(page);
		assertEquals(HomePageFansListActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals(2002L, fans.getLongExtra("user_code", 0));
		page.findViewById(R.id.person_homepage_activity_focus_title).performClick();
		Intent follows = Feeds.next(page);
		assertEquals(HomePageFocusListActivity.class.getName(), follows.getComponent().getClassName());
		assertEquals(2002L, follows.getLongExtra("user_code", 0));
	}

	@Test
	public void myOwnPageHasNoFollowButton() throws Exception {
		// The reply's user_code equals the requested 1001, which makes this the viewer's own page.
		// Its habits array is empty.
		server.reply("/ysjk/app/user/home", "{\"msgCode\":0,\"data\":{\"user_code\":\"1001\",\"nick_name\":\"Me\",\"habits\":[]}}");
		Activity page = Robolectric.buildActivity(PersonHomePageActivity.class, home(PersonHomePageActivity.class, 1001L)).setup().get();
		Backend.waitFor(() -> "Me".equals(text(page, R.id.person_homepage_activity_name)));
		// The button must be GONE, not merely INVISIBLE, so it takes no room in the header.
		assertEquals(View.GONE, page.findViewById(R.id.person_homepage_activity_focus).getVisibility());
	}

	/** n people from code first on, who follow nobody back (direct 0). */
	private static String people(int first, int n) {
		// Builds the reply JSON by hand. For example, people(3000, 2) yields userCode 3000 with
		// career 1 and userCode 3001 with career 2. Only the second person ever gets career 2, and
		// the fans test relies on that to reach a doctor's page.
		StringBuilder b = new StringBuilder("{\"msgCode\":0,\"data\":[");
		for (int i = 0; i < n; i++) {
			b.append(i > 0 ? "," : "").append("{\"userCode\":\"").append(first + i).append("\",\"nickName\":\"P")
					.append(first + i).append("\",\"career\":").append(i == 1 ? 2 : 1).append(",\"direct\":0}");
		}
		return b.append("]}").toString();
	}

	private static View row(ListView list, int index) {
		// Position 0 of the pull-to-refresh list's adapter is a header row, so data row i sits at
		// i + 1. For example, row(list, 10) is the eleventh person, P3010.
		return list.getAdapter().getView(index + 1, null, list);
	}

	@Test
	public void fansArePagedAndFollowedFromTheirRow() throws Exception {
		// Ten people fill the first page. After they load, the reply is swapped so that the second
		// page holds one more person.
		server.reply("/ysjk/app/user/fans/list", people(3000, 10));
		Activity fans = Robolectric.buildActivity(HomePageFansListActivity.class, home(HomePageFansListActivity.class, 2002L)).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) fans.findViewById(R.id.homepage_fans_list_activity_listview);
		ListView list = pull.getRefreshableView();
		Backend.waitFor(() -> Feeds.count(list) == 10);
		assertEquals("2002", Backend.last(server, "/ysjk/app/user/fans/list").params().get("people_code"));
		server.reply("/ysjk/app/user/fans/list", people(3010, 1));
		// Scrolling to the end asks for page 2 and gets the new reply. A count of 11 shows the
		// rows were appended, not replaced.
		Feeds.scrollToEnd(pull);
		Backend.waitFor(() -> Feeds.count(list) == 11);
		assertEquals("2", Backend.last(server, "/ysjk/app/user/fans/list").params().get("page"));
		assertEquals("P3010", ((TextView) row(list, 10).findViewById(R.id.homepage_fans_list_itme_name)).getText().toString());

		View fan = row(list, 0);
		TextView button = (TextView) fan.findViewById(R.id.homepage_fans_list_itme_focus);
		assertEquals(fans.getString(R.string.home_page_focus), button.getText().toString());
		// A follow from a row goes through a dialog, which Feeds.confirm accepts, before the
		// request for friend_code 3000 is checked.
		button.performClick();
		Feeds.confirm();
		Backend.waitFor(() -> fans.getString(R.string.home_page_focused).equals(button.getText().toString()));
		assertEquals("3000", Backend.last(server, FOLLOW).params().get("friend_code"));
		assertEquals("1", Backend.last(server, FOLLOW).params().get("action_code"));

		// The avatar opens a person's page for the career 1 row (row 0) and a doctor's page for
		// the career 2 row (row 1).
		fan.findViewById(R.id.homepage_fans_list_itme_icon).performClick();
		assertEquals(PersonHomePageActivity.class.getName(), Feeds.next(fans).getComponent().getClassName());
		row(list, 1).findViewById(R.id.homepage_fans_list_itme_icon).performClick();
		assertEquals(DoctorHomePageActivity.class.getName(), Feeds.next(fans).getComponent().getClassName());
	}

	@Test
	public void followsArePagedAndUnfollowedFromTheirRow() throws Exception {
		// The same people as the fans reply, but with direct 2. With that value the row shows the
		// home_page_focus_each label.
		server.reply("/ysjk/app/user/follow/list", people(4000, 10).replace("\"direct\":0", "\"direct\":2"));
		Activity follows = Robolectric.buildActivity(HomePageFocusListActivity.class, home(HomePageFocusListActivity.class, 2002L)).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) follows.findViewById(R.id.homepage_focus_list_activity_listview);
		ListView list = pull.getRefreshableView();
		Backend.waitFor(() -> Feeds.count(list) == 10);
		assertEquals("2002", Backend.last(server, "/ysjk/app/user/follow/list").params().get("people_code"));
		// Two more people on page 2 bring the count to 12, again appended.
		server.reply("/ysjk/app/user/follow/list", people(4010, 2));
		Feeds.scrollToEnd(pull);
		Backend.waitFor(() -> Feeds.count(list) == 12);

		TextView button = (TextView) row(list, 0).findViewById(R.id.homepage_focus_list_itme_focus);
		assertEquals(follows.getString(R.string.home_page_focus_each), button.getText().toString());
		// The follow reply carries a new direct value, 3. After the unfollow with action_code 2,
		// the row's label must follow it and show home_page_focus.
		server.reply(FOLLOW, "{\"msgCode\":0,\"data\":{\"direct\":3}}");
		button.performClick();
		Feeds.confirm();
		Backend.waitFor(() -> follows.getString(R.string.home_page_focus).equals(button.getText().toString()));
		assertEquals("2", Backend.last(server, FOLLOW).params().get("action_code"));
		assertEquals("4000", Backend.last(server, FOLLOW).params().get("friend_code"));
	}

	/**
	 * The consult button and the service rows both call this path. The QUESTION_ID in its reply
	 * decides which screen opens next.
	 */
	private static final String START = "/ysjk/app/consult/question/start";

	@Test
	public void aDoctorsPageShowsHeaderCommentsServicesAndFlowers() throws Exception {
		Activity page = Robolectric.buildActivity(DoctorHomePageActivity.class, home(DoctorHomePageActivity.class, 66L)).setup().get();
		Backend.waitFor(() -> "Dr Wu".equals(text(page, R.id.doctor_homepage_activity_name)));
		// The doctor page sends the code as doctor_code, whereas the person page sends
		// people_code.
		assertEquals("66", Backend.last(server, "/ysjk/app/doctor/home").params().get("doctor_code"));
		assertEquals("Chief physician", text(page, R.id.doctor_homepage_activity_role));
		assertEquals("粉丝：10", text(page, R.id.doctor_homepage_activity_fans_title));
		// The default doctor reply shows the viewer already following, so the button starts with
		// the cancel text. One click unfollows and drops the fans label from 10 to 9.
		assertEquals(page.getString(R.string.home_page_focus_cancle), text(page, R.id.doctor_homepage_activity_focus));
		assertEquals("Sleep medicine", text(page, R.id.doctor_homepage_info_activity_introducation));
		assertEquals("Clear advice", text(page, R.id.doctor_homepage_comment_list_itme_content2));
		page.findViewById(R.id.doctor_homepage_info_activity_more_conmment).performClick();
		Intent comments = Feeds.next(page);
		assertEquals(HomePageCommentListActivity.class.getName(), comments.getComponent().getClassName());
		// The comments list receives user_code as a String, while the flower list receives it as a
		// long. Each screen must read the type it is sent.
		assertEquals("66", comments.getStringExtra("user_code"));
		page.findViewById(R.id.doctor_homepage_activity_flower_layout).performClick();
		Intent flowers = Feeds.next(page);
		assertEquals(HomePageFlowerListActivity.class.getName(), flowers.getComponent().getClassName());
		assertEquals(66L, flowers.getLongExtra("user_code", 0));

		page.findViewById(R.id.doctor_homepage_activity_focus).performClick();
		Backend.waitFor(() -> "粉丝：9".equals(text(page, R.id.doctor_homepage_activity_fans_title)));
		assertEquals("2", Backend.last(server, FOLLOW).params().get("action_code"));

		// The consult button: no open question yet, so the question form opens.
		assertEquals(View.VISIBLE, page.findViewById(R.id.doctor_homepage_activity_bottom_layout).getVisibility());
		// With QUESTION_ID "0" the consult button leads to the question form. The form gets the
		// doctor's code as a long and the doctor's nick name.
		server.reply(START, "{\"msgCode\":0,\"data\":{\"QUESTION_ID\":\"0\"}}");
		page.findViewById(R.id.doctor_homepage_activity_consulation).performClick();
		// The form only starts after the START reply is handled, so the test waits for a started
		// activity before taking it.
		Backend.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals("66", Backend.last(server, START).params().get("doctor_code"));
		Intent form = Feeds.next(page);
		// The class is compared by its fully qualified name.
		assertEquals("com.garbevik.tuanxunHealth.ui.management.ConsulationInfoWriteActivity", form.getComponent().getClassName());
		assertEquals(66L, form.getLongExtra("user_code", 0));
		assertEquals("Dr Wu", form.getStringExtra("nick_name"));

		// Services: the picture consultation with a question open goes to its chat.
		((RadioButton) page.findViewById(R.id.doctor_homepage_activity_rb3)).setChecked(true);
		ListView services = (ListView) page.findViewById(R.id.homepage_server_list_activity_listview);
		Backend.waitFor(() -> services.getAdapter().getCount() == 2);
		// Switching to the services tab hides the bottom consult bar.
		assertEquals(View.GONE, page.findViewById(R.id.doctor_homepage_activity_bottom_layout).getVisibility());
		server.reply(START, "{\"msgCode\":0,\"data\":{\"QUESTION_ID\":\"Q7\"}}");
		// Row 0 with QUESTION_ID Q7 leads to the chat screen, which gets the doctor's long code
		// and questionId Q7.
		services.performItemClick(null, 0, 0);
		Backend.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent chat = Backend.resolved(Feeds.next(page));
		assertEquals("com.garbevik.tuanxunHealth.ui.management.ServicesOnLineActivity", chat.getComponent().getClassName());
		assertEquals(66L, chat.getLongExtra("user_code", 0));
		assertEquals("Q7", chat.getStringExtra("questionId"));
		// Other services are not in this version.
		services.performItemClick(null, 1, 0);
		// Tapping row 1 only shows an alert dialog.
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
