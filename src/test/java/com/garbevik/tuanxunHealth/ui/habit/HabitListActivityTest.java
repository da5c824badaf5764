/*
 * Checks the full habit list screen, opened with no extras, against the stub server's default
 * reply of two habits under two category filter items, the second habit already joined. setUp
 * waits until the adapter holds both rows before any test runs. The join helper reads a row's join
 * label, whose text tells whether the user is in that habit. One test joins a habit and then
 * switches category. The other leaves a joined habit, checking that the confirmation dialog comes
 * before any request and that the habit's alarms are removed.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HabitListActivityTest {

	private StubServer server;

	private Activity activity;

	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		HabitTesting.login();
		// As the "more habits" entry of HabitActivity opens it: no extras.
		activity = Robolectric.buildActivity(HabitTesting.screen("HabitListActivity")).setup().get();
		list = (ListView) activity.findViewById(R.id.habit_list_activity_listview);
		// Rows arrive asynchronously; until the count reaches 2, the row lookups below would find
		// nothing.
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@After
	public void tearDown() {
		HabitTesting.logout();
		server.stop();
	}

	/**
	 * Goes through HabitTesting.row, which idles the looper and lays the list out first, so the
	 * label is current after each refresh.
	 */
	private TextView join(int position) {
		return (TextView) HabitTesting.row(list, position).findViewById(R.id.health_record_physical_sugest_listview_item_join);
	}

	@Test
	public void categoriesShowTheirHabitsAndJoiningStoresTheHabitLocallyAndOnTheServer() throws Exception {
		// This entry point sends get_doctor as 0.
		assertEquals("0", Backend.last(server, "/ysjk/app/habits/lists").query.get("get_doctor"));
		View types = activity.findViewById(R.id.habit_list_activity_type);
		java.util.List<View> names = HabitTesting.all(types, R.id.habit_type_filter_item_name);
		assertEquals(2, names.size());
		assertEquals("慢跑", ((TextView) HabitTesting.row(list, 0)
				.findViewById(R.id.health_record_physical_sugest_listview_item_title)).getText());
		assertEquals("已加入", join(1).getText().toString());

		join(0).performClick();
		Backend.waitFor(() -> "已加入".equals(join(0).getText().toString()));
		StubServer.Request follow = Backend.last(server, "/ysjk/app/habits/follow");
		assertEquals("1", follow.query.get("action"));
		assertEquals("31", follow.query.get("habit_code"));
		assertEquals(31, HabitTesting.localHabits().get(0).habit_code);

		// The category switch is checked right after the click with no wait, so it has to update
		// the list synchronously.
		HabitTesting.clickItem(names.get(1));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("喝水", ((TextView) HabitTesting.row(list, 0)
				.findViewById(R.id.health_record_physical_sugest_listview_item_title)).getText());
	}

	@Test
	public void leavingAsksFirstThenDropsTheHabitsAlarms() throws Exception {
		// An active alarm for habit 41, the habit that row 1 shows as joined, so leaving that
		// habit must delete this alarm.
		HabitAlarm alarm = new HabitAlarm();
		alarm.name = "早起";
		alarm.habit_code = 41;
		alarm.activate = true;
		HabitDao.addHabitAlarm(alarm);

		join(1).performClick();
		// No follow request may go out before the dialog is confirmed.
		assertNull(Backend.last(server, "/ysjk/app/habits/follow"));
		HabitTesting.confirm();
		Backend.waitFor(() -> "加入".equals(join(1).getText().toString()));
		// action 2 leaves a habit, where action 1 joins one.
		assertEquals("2", Backend.last(server, "/ysjk/app/habits/follow").query.get("action"));
		assertTrue(HabitDao.queryHabitAlarm(41).isEmpty());
	}
}
