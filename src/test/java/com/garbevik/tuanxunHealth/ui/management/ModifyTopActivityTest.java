/*
 * Tests ModifyTopActivity, the channel editor, against a StubServer with user 1001; the activity
 * is built in setUp with no extras. On start it loads the user's categories into two groups,
 * "mine" and "more", and tapping a "more" entry moves it to the end of "mine". Saving posts the
 * "mine" order as a JSON category list. A successful save finishes the screen and notifies
 * URI_REFRESH_TOP_TYPE, while a refused one shows the server's message and notifies nothing.
 */
package com.garbevik.tuanxunHealth.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyTopActivityTest {

	private StubServer server;
	private ModifyTopActivity activity;

	@Before
	public void setUp() throws Exception {
		// The user is stored before the activity is built because the category request it makes
		// carries user_code 1001.
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
		// HealthTopActivity's "+" opens the editor with no extras
		activity = Robolectric.buildActivity(ModifyTopActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LinearLayout group(int id) {
		return (LinearLayout) activity.findViewById(id);
	}

	/**
	 * The group's children are TextViews in display order, so i is a position within that group.
	 */
	private String text(LinearLayout group, int i) {
		return ((TextView) group.getChildAt(i)).getText().toString();
	}

	@Test
	public void channelsAreMovedAndSavedThenTheChannelPageIsTold() throws Exception {
		// Two entries in "more" show that the category load has finished; at that point "mine"
		// holds only 养生.
		Backend.waitFor(() -> group(R.id.modify_top_more).getChildCount() == 2);
		assertEquals("1001", Backend.last(server, "/ysjk/app/user/category").params().get("user_code"));
		assertEquals(1, group(R.id.modify_top_mine).getChildCount());
		assertEquals("养生", text(group(R.id.modify_top_mine), 0));
		assertEquals("饮食", text(group(R.id.modify_top_more), 0));

		// The moved entry is appended after the existing one, and "more" shrinks to one entry.
		group(R.id.modify_top_more).getChildAt(0).performClick();
		assertEquals(2, group(R.id.modify_top_mine).getChildCount());
		assertEquals("饮食", text(group(R.id.modify_top_mine), 1));
		assertEquals(1, group(R.id.modify_top_more).getChildCount());

		activity.findViewById(R.id.modify_top_save).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		StubServer.Request save = Backend.last(server, "/ysjk/app/user/save/category");
		assertEquals("1001", save.params().get("user_code"));
		// The category parameter is a JSON array in "mine" order, so 养生 comes first with CID 1 and
		// the moved 饮食 second with CID 2.
		JSONArray category = JSON.parseArray(save.params().get("category"));
		assertEquals(2, category.size());
		assertEquals(1, category.getJSONObject(0).getIntValue("CID"));
		assertEquals(2, category.getJSONObject(1).getIntValue("CID"));
		// The shadow content resolver records each notifyChange, so the refresh URI for the
		// channel page can be looked up after the save.
		assertTrue(shadowOf(activity.getContentResolver()).getNotifiedUris().stream()
				.anyMatch(n -> n.uri.equals(ConnectService.URI_REFRESH_TOP_TYPE)));
	}

	@Test
	public void aRefusedSaveShowsTheServerMessageAndStays() throws Exception {
		// The refusal is set before any save, and the wait for one "mine" entry lets the category
		// load finish first.
		server.reply("/ysjk/app/user/save/category", "{\"msgCode\":1,\"msgInfo\":\"保存失败\"}");
		Backend.waitFor(() -> group(R.id.modify_top_mine).getChildCount() == 1);
		activity.findViewById(R.id.modify_top_save).performClick();
		Backend.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// A refused save sends no change notification at all.
		assertTrue(shadowOf(activity.getContentResolver()).getNotifiedUris().isEmpty());
	}
}
