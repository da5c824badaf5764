/*
 * Tests a share row's clickable parts inside HabitDynamicActivity: the avatar, the text, the link
 * and the picture grid, each checked by the intent it starts. setUp signs in user 1001, starts the
 * activity with a title and a habit code, and waits for the default list answer of two shares.
 * click() lays out a row through Feeds.row, clicks one of its views and returns the next started
 * intent.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitDynamicActivity;
import com.garbevik.tuanxunHealth.ui.health.DoctorHomePageActivity;
import com.garbevik.tuanxunHealth.ui.health.PersonHomePageActivity;
import com.garbevik.tuanxunHealth.ui.health.view.SingleHabitDynamicActivity;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A share row's parts, as the habit feed shows them (test data habits/share/list.json). */
@RunWith(RobolectricTestRunner.class)
public class SnsItemBaseTest {

	private StubServer server;
	private HabitDynamicActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Feeds.login();
		activity = Robolectric.buildActivity(HabitDynamicActivity.class,
				new Intent().putExtra("title", "Early run").putExtra("habit_code", 7L)).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.habit_dynamic_activity_listview)).getRefreshableView();
		Backend.waitFor(() -> Feeds.count(list) == 2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Intent click(int row, int id) {
		Feeds.row(list, row).findViewById(id).performClick();
		// Returns null if the click started nothing.
		return Feeds.next(activity);
	}

	@Test
	public void theAvatarOpensAPersonsOrADoctorsHomePage() {
		// The same avatar view leads to different screens: row 0 (user 1001) opens a person's home
		// page, and row 1 (user 2002) opens a doctor's.
		Intent person = click(0, R.id.chatting_avatar_iv);
		assertEquals(PersonHomePageActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(1001L, person.getLongExtra("user_code", 0));
		Intent doctor = click(1, R.id.chatting_avatar_iv);
		assertEquals(DoctorHomePageActivity.class.getName(), doctor.getComponent().getClassName());
		assertEquals(2002L, doctor.getLongExtra("user_code", 0));
	}

	@Test
	public void theTextOpensThePostAndTheLinkItsPage() {
		View doctorsRow = Feeds.row(list, 1);
		assertEquals("Sleep well", ((TextView) doctorsRow.findViewById(R.id.tvSharedContent)).getText().toString());
		assertEquals("Sleep clinic", ((TextView) doctorsRow.findViewById(R.id.tv_from)).getText().toString());
		Intent post = click(0, R.id.chatting_content_itv);
		assertEquals(SingleHabitDynamicActivity.class.getName(), post.getComponent().getClassName());
		// share_id is passed as the string "501", not as a number.
		assertEquals("501", post.getStringExtra("share_id"));
		Intent web = click(1, R.id.ll_link);
		assertEquals(ActionWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.health-portal.example/sleep", web.getStringExtra("intentUrl"));
		// The link opens the web activity with the row's shared content text as its share title.
		assertEquals("Sleep well", web.getStringExtra("shareTitle"));
	}

	@Test
	public void aPictureOpensTheImageViewerAtIt() throws Exception {
		// Row 0 of the default list has no pictures, so its grid is GONE.
		assertEquals(View.GONE, Feeds.row(list, 0).findViewById(R.id.gvImgs).getVisibility());
		// A post with pictures and no praise or comment yet.
		server.reply("/ysjk/app/habits/share/list", "{\"msgCode\":0,\"data\":[{\"SHARE_CODE\":510,\"USER_CODE\":3003,\"CAREER\":1,"
				+ "\"IMAGES\":[\"http://www.health-portal.example/1.png\",\"http://www.health-portal.example/2.png\"],\"reviews\":[],\"praises\":[]}]}");
		((PullToRefreshListView) activity.findViewById(R.id.habit_dynamic_activity_listview)).setRefreshing(false);
		Backend.waitFor(() -> Feeds.count(list) == 1);
		GridView pictures = (GridView) Feeds.row(list, 0).findViewById(R.id.gvImgs);
		assertTrue(pictures.isShown());
		assertEquals(2, pictures.getCount());
		// Clicking grid position 1 opens the viewer at index 1 with the full URL list, whose item
		// 1 is the second picture.
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		Intent viewer = Feeds.next(activity);
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("image_index", 0));
		assertEquals("http://www.health-portal.example/2.png", viewer.getStringArrayListExtra("url").get(1));
	}
}
