/*
 * Covers the habit detail screen for code 31, opened with the streak extras a list row passes (4
 * current days, 10 in all, not done today). Signing in is done with the checkbox, and the counts
 * are read from their text views. Three cases are checked: signing in from the passed counts,
 * signing in from the info reply's counts when none are passed, and a failed sign-in that must put
 * the box back. tap sends real touch events instead of performClick, because the screen signs in
 * on the finger's release.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HabitInfoActivityTest {

	private StubServer server;

	private Activity activity;

	private CheckBox sign;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		HabitTesting.login();
		// As a row of HabitActivity opens it.
		Intent intent = HabitTesting.intent("HabitInfoActivity");
		intent.putExtra("habit_code", 31L);
		intent.putExtra("title", "慢跑");
		intent.putExtra("days", 4);
		intent.putExtra("allDays", 10);
		intent.putExtra("done", false);
		activity = Robolectric.buildActivity(HabitTesting.screen("HabitInfoActivity"), intent).setup()
				.windowFocusChanged(true).get();
		Backend.waitFor(() -> activity.findViewById(R.id.habit_info_activity_layout).getVisibility() == View.VISIBLE);
		sign = (CheckBox) activity.findViewById(R.id.habit_info_activity_sign);
	}

	@After
	public void tearDown() {
		HabitTesting.logout();
		server.stop();
	}

	/** The screen signs on the finger's release, before the box toggles. */
	private void tap(View v) {
		// DOWN and UP at point (1, 1), 50 ms apart, form one tap; idling the main looper then runs
		// whatever the tap posted.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsStreaksAndSigningInForTodayCountsIt() throws Exception {
		// The passed streaks show as 4 and 10, and the product tip mentions 运动手环.
		assertEquals("4", text(R.id.habit_info_activity_insist_days));
		assertEquals("10", text(R.id.habit_info_activity_amount_days));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.habit_info_activity_pro_layout).getVisibility());
		assertTrue(text(R.id.habit_info_activity_pro_tips).contains("运动手环"));
		assertFalse(sign.isChecked());

		// A successful sign-in sends marked with action 1 for habit 31. The counts rise by one
		// each, 4 to 5 and 10 to 11, and the box stays checked.
		tap(sign);
		Backend.waitFor(() -> "5".equals(text(R.id.habit_info_activity_insist_days)));
		StubServer.Request marked = Backend.last(server, "/ysjk/app/habits/marked");
		assertEquals("1", marked.query.get("action"));
		assertEquals("31", marked.query.get("habit_code"));
		assertEquals("11", text(R.id.habit_info_activity_amount_days));
		assertTrue(sign.isChecked());
		// Five days reach the prize: its claim button shows.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.habit_info_activity_jlbtn).getVisibility());
	}

	@Test
	public void signingInCountsFromTheServersStreakWhenOpenedWithoutOne() throws Exception {
		// As opened without the list's counts: the streak comes from the info reply (4 and 10).
		Intent intent = HabitTesting.intent("HabitInfoActivity").putExtra("habit_code", 31L).putExtra("title", "慢跑");
		activity = Robolectric.buildActivity(HabitTesting.screen("HabitInfoActivity"), intent).setup()
				.windowFocusChanged(true).get();
		Backend.waitFor(() -> activity.findViewById(R.id.habit_info_activity_layout).getVisibility() == View.VISIBLE);
		tap(activity.findViewById(R.id.habit_info_activity_sign));
		// Waits until the days text is no longer "0", the value shown before the reply's counts
		// are applied.
		Backend.waitFor(() -> !"0".equals(text(R.id.habit_info_activity_insist_days)));
		assertEquals("5", text(R.id.habit_info_activity_insist_days));
		assertEquals("11", text(R.id.habit_info_activity_amount_days));
	}

	@Test
	public void aFailedSignInRevertsTheBox() throws Exception {
		// A reply with msgCode 2 fails the sign-in, and its msgInfo is shown as a toast.
		server.reply("/ysjk/app/habits/marked", "{\"msgCode\":2,\"msgInfo\":\"今天已经打过卡了\"}");
		List<Boolean> states = new ArrayList<Boolean>();
		// The listener records every change of the box. The expected sequence is true on the tap,
		// then false when the failure reverts it, with the streak left at 4.
		sign.setOnCheckedChangeListener((box, checked) -> states.add(checked));
		tap(sign);
		Backend.waitFor(() -> "今天已经打过卡了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(true, false), states);
		assertEquals("4", text(R.id.habit_info_activity_insist_days));
	}
}
