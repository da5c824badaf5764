/*
 * Tests MsgListActivity, which is opened with a "shareids" extra, against a StubServer that
 * answers the list and read-mark paths. Before each activity starts, setUp fills two pieces of
 * static state that the activity reads and changes: the signed-in user in Share and the
 * habit-share notice in ContentFragment.appInformation. The tests show that the notice counter and
 * head image are cleared only when a non-empty list loads and its read mark succeeds. An empty
 * list shows the no-data view without sending a read mark, and failures leave the counter at 2.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.ContentFragment;
import com.garbevik.tuanxunHealth.ui.forum.view.MsgListActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.AppHabitShareInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.AppInformation;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

	private static final String LIST = "/ysjk/app/unotice/habits/share/list";
	private static final String READ = "/ysjk/app/unotice/lasttime/set";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test, stopped in tearDown, so the replies set in one test don't leak
		// into the next.
		server = Backend.start();
		UserInfo user = new UserInfo();
		// The user code 1001 is expected back as the "user_code" query parameter of the list
		// request.
		user.usercode = 1001;
		Share.setUserInfo(user);
		ContentFragment.appInformation = new AppInformation();
		ContentFragment.appInformation.habit_share_notice = new AppHabitShareInfo();
		// Starting at 2 with a head image set, so each test can see whether the notice was cleared
		// or kept.
		ContentFragment.appInformation.habit_share_notice.msg_count = 2;
		ContentFragment.appInformation.habit_share_notice.user_head = "http://x/h.jpg";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As the share rows open it: startActivityForResult with the "shareids" extra. */
	private MsgListActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class);
		intent.putExtra("shareids", "11,12");
		return Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
	}

	@Test
	public void repliesAndPraisesShowAndAreMarkedRead() throws Exception {
		MsgListActivity activity = start();
		// Loading is asynchronous: the test waits for the counter reset and for the list layout to
		// show before it reads the recorded requests.
		Backend.waitFor(() -> ContentFragment.appInformation.habit_share_notice.msg_count == 0);
		Backend.waitFor(() -> activity.findViewById(R.id.msg_list_activity_layout).getVisibility() == View.VISIBLE);
		assertEquals("1001", Backend.last(server, LIST).query.get("user_code"));
		StubServer.Request read = Backend.last(server, READ);
		// The read-mark request carries type 1 and report_id 0.
		assertEquals("1", read.query.get("type"));
		assertEquals("0", read.query.get("report_id"));

		ListView list = (ListView) activity.findViewById(R.id.msg_list_activity_listview);
		assertEquals(2, list.getAdapter().getCount());
		View reply = list.getAdapter().getView(0, null, list);
		assertEquals("小林", ((TextView) reply.findViewById(R.id.tv_msgName)).getText().toString());
		assertEquals("走得不错", ((TextView) reply.findViewById(R.id.tv_msgContent)).getText().toString());
		assertEquals("今天走了一万步", ((TextView) reply.findViewById(R.id.p_content)).getText().toString());
		// Row 0 is a reply with a name, reply text and quoted post text; row 1 is a praise that
		// shows the praise mark instead of text, and an icon in place of the post text.
		View praise = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, praise.findViewById(R.id.tv_msgPraise).getVisibility());
		assertEquals(View.GONE, praise.findViewById(R.id.tv_msgContent).getVisibility());
		assertEquals(View.VISIBLE, praise.findViewById(R.id.p_icon).getVisibility());
		assertEquals(View.GONE, praise.findViewById(R.id.p_content).getVisibility());

		assertEquals(0, ContentFragment.appInformation.habit_share_notice.msg_count);
		// The head image is nulled together with the counter.
		assertNull(ContentFragment.appInformation.habit_share_notice.user_head);
	}

	@Test
	public void emptyListShowsNoDataAndIsNotMarkedRead() throws Exception {
		// An empty datalist with msgCode 0 is not an error: loadError stays false, the error view
		// serves as the no-data view, no read mark is sent and the counter stays at 2.
		server.reply(LIST, "{\"msgCode\":0,\"data\":{\"datalist\":[]}}");
		MsgListActivity activity = start();
		Backend.waitFor(() -> activity.findViewById(R.id.msg_list_activity_error).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.msg_list_activity_layout).getVisibility());
		assertTrue(!activity.loadError);
		assertNull(Backend.last(server, READ));
		assertEquals(2, ContentFragment.appInformation.habit_share_notice.msg_count);
	}

	@Test
	public void failuresShowTheServerMessageOrTheGenericOneAndTheErrorView() throws Exception {
		// A failing msgCode with msgInfo puts that server message in the toast and sets loadError.
		server.reply(LIST, "{\"msgCode\":1,\"msgInfo\":\"服务器忙\"}");
		MsgListActivity activity = start();
		Backend.waitFor(() -> activity.loadError);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());

		// The list answer is given null and the read-mark answer fails, so the second activity
		// does send its read mark, then ends up with loadError set, the generic message toasted
		// and the counter untouched.
		server.reply(LIST, null);
		server.reply(READ, "{\"msgCode\":1}");
		MsgListActivity second = start();
		// Both conditions are waited on together, because the read request has to be recorded
		// before its failure can set the flag.
		Backend.waitFor(() -> Backend.last(server, READ) != null && second.loadError);
		assertEquals("加载数据失败", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ContentFragment.appInformation.habit_share_notice.msg_count);
	}
}
