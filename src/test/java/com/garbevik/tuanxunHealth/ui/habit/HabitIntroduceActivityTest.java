/*
 * Drives the habit introduction screen under Robolectric against a stub server. setUp starts the
 * server, logs a user in, launches the screen with habit code 31 and a title, and waits until the
 * content layout shows, which means the info request has been answered. Each test then clicks join
 * and checks what reached the server, the activity result and the local habit table. tearDown logs
 * out and stops the server, so every test begins with a new server and user.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.view.ActivityTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HabitIntroduceActivityTest {

	private StubServer server;

	private HabitIntroduceActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		HabitTesting.login();
		// As HabitListActivity opens an unjoined habit (startActivityForResult, request 1).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HabitIntroduceActivity.class);
		// The code is put as a long, because the result check below reads it back with
		// getLongExtra; the info request must still carry it as the text 31.
		intent.putExtra("habit_code", 31L);
		intent.putExtra("title", "慢跑");
		activity = Robolectric.buildActivity(HabitIntroduceActivity.class, intent).setup().get();
		// Both tests start only after the info request has completed, so Backend.last can already
		// find it.
		Backend.waitFor(() -> activity.findViewById(R.id.habit_introduce_activity_content_layout).getVisibility() == View.VISIBLE);
	}

	@After
	public void tearDown() {
		HabitTesting.logout();
		server.stop();
	}

	@Test
	public void introductionIsShownAndJoiningStoresTheHabitAndAnswersItsCode() throws Exception {
		assertEquals("慢跑", ((ActivityTitle) activity.findViewById(R.id.layoutTitle)).initTitleNameTv().getText());
		assertEquals("31", Backend.last(server, "/ysjk/app/habits/info").query.get("habit_code"));

		activity.findViewById(R.id.habit_introduce_activity_join).performClick();
		// Joining is asynchronous, and finishing is the sign that the follow reply was handled and
		// the result was set.
		Backend.waitFor(() -> activity.isFinishing());
		StubServer.Request follow = Backend.last(server, "/ysjk/app/habits/follow");
		assertEquals("1", follow.query.get("action"));
		assertEquals("31", follow.query.get("habit_code"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(31L, shadowOf(activity).getResultIntent().getLongExtra("habit_code", 0));
		assertEquals(31, HabitTesting.localHabits().get(0).habit_code);
	}

	@Test
	public void aRefusedJoinShowsTheServersWordsAndStoresNothing() throws Exception {
		// A nonzero msgCode makes the join fail, and the msgInfo text is what must come up as the
		// toast.
		server.reply("/ysjk/app/habits/follow", "{\"msgCode\":3,\"msgInfo\":\"该习惯暂停加入\"}");
		activity.findViewById(R.id.habit_introduce_activity_join).performClick();
		Backend.waitFor(() -> "该习惯暂停加入".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal keeps the screen open and writes nothing to the local habit table.
		assertFalse(activity.isFinishing());
		assertTrue(HabitTesting.localHabits().isEmpty());
	}
}
