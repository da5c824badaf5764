/*
 * Checks the formed-habit list, which is opened with no extras and filled from the server's
 * default reply of two habits. Training one again is a long press followed by confirm. It sends
 * the formed request with action 2 for habit 21, removes that row so 喝水 moves up, and leaves habit
 * 21 as the only entry in the local habit store.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HabitFormedActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		HabitTesting.login();
	}

	@After
	public void tearDown() {
		HabitTesting.logout();
		server.stop();
	}

	@Test
	public void formedHabitsAreListedAndOneIsTrainedAgain() throws Exception {
		// The "more" popup of HabitActivity starts it with no extras.
		HabitFormedActivity activity = Robolectric.setupActivity(HabitFormedActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.habit_formed_activity_listview);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("早睡", ((TextView) HabitTesting.row(list, 0).findViewById(R.id.habit_formed_listview_item_title)).getText());

		// Calls the list's own long-click listener directly with the first row's view and position
		// 0.
		list.getOnItemLongClickListener().onItemLongClick(list, HabitTesting.row(list, 0), 0, 0);
		HabitTesting.confirm();
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		StubServer.Request sent = Backend.last(server, "/ysjk/app/habits/formed");
		assertEquals("2", sent.params().get("action"));
		assertEquals("21", sent.params().get("habit_code"));
		assertEquals("喝水", ((TextView) HabitTesting.row(list, 0).findViewById(R.id.habit_formed_listview_item_title)).getText());
		// The local store holding exactly habit 21 shows that training again moves the habit back
		// among the user's habits.
		List<HabitInfo> local = HabitTesting.localHabits();
		assertEquals(1, local.size());
		assertEquals(21, local.get(0).habit_code);
	}
}
