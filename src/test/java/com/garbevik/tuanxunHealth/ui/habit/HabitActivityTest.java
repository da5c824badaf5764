/*
 * Exercises HabitActivity, the habit list, against a StubServer with a user logged in through
 * HabitTesting. One test feeds an empty habit list to reach the questionnaire guide. Another reads
 * the default two habits and the detail intent a row opens. The third gives up a habit that has a
 * scheduled weekly alarm, and checks the follow request and that the stored alarm, its scheduled
 * ring and the local habit copy all go.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HabitActivityTest {

	private StubServer server;

	private Activity activity;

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

	/** As the management grid opens it: no extras. */
	private void open() throws Exception {
		// The activity class is looked up by name through HabitTesting.screen, and the test waits
		// for the main layout to turn visible before reading it.
		activity = Robolectric.buildActivity(HabitTesting.screen("HabitActivity")).setup().get();
		Backend.waitFor(() -> activity.findViewById(R.id.habit_activity_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void withNoQuestionnaireDoneTheGuideLeadsToIt() throws Exception {
		server.reply("/ysjk/app/habits/ilist", "{\"msgCode\":0,\"data\":{\"todoScale\":0,\"habits\":[]}}");
		open();
		assertEquals(View.GONE, activity.findViewById(R.id.habit_activity_more).getVisibility());
		activity.findViewById(R.id.habit_activity_viewstub_btn).performClick();
		assertEquals("com.garbevik.tuanxunHealth.ui.habit.HabitQuestionIndexActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myHabitsShowTodaysStateAndOpenWithTheirStreaks() throws Exception {
		open();
		// The tip counts the habits in the reply, two here; it reads one after a habit is dropped
		// in the give-up test.
		assertEquals("我正在培养2个健康习惯",
				((TextView) activity.findViewById(R.id.habit_activity_viewstub_content_tips)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.habit_activity_listview);
		View first = HabitTesting.row(list, 0);
		assertEquals("早起", ((TextView) first.findViewById(R.id.habit_listview_item_title)).getText());
		assertEquals("12人参与", ((TextView) first.findViewById(R.id.habit_listview_item_level)).getText().toString());
		// Signed in today: the share button shows; not yet: it stays hidden.
		assertEquals(View.VISIBLE, first.findViewById(R.id.habit_listview_item_action_share).getVisibility());
		assertEquals(View.GONE,
				HabitTesting.row(list, 1).findViewById(R.id.habit_listview_item_action_share).getVisibility());
		// Loading the list also stores each habit locally, so the local copy holds the same two.
		assertEquals(2, HabitTesting.localHabits().size());

		first.findViewById(R.id.habit_listview_item_content_layout).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.garbevik.tuanxunHealth.ui.habit.HabitInfoActivity", detail.getComponent().getClassName());
		// The detail intent carries the habit code, both streak counts (3 days and 9 in all), and
		// whether today is done.
		assertEquals(41L, detail.getLongExtra("habit_code", 0));
		assertEquals(3, detail.getIntExtra("days", 0));
		assertEquals(9, detail.getIntExtra("allDays", 0));
		assertTrue(detail.getBooleanExtra("done", false));
	}

	@Test
	public void givingUpAHabitDropsItAndCancelsTheRingsOfItsAlarms() throws Exception {
		HabitAlarm alarm = new HabitAlarm();
		alarm.name = "早起";
		alarm.habit_code = 41;
		alarm.hour = 6;
		alarm.min = 30;
		alarm.monday = alarm.tuesday = alarm.wednesday = alarm.thursday = alarm.friday = alarm.saturday = alarm.sunday = true;
		alarm.activate = true;
		// The alarm is stored first so that it has an id, then armed through the alarm helper;
		// exactly one ring is scheduled before the list opens.
		alarm.id = HabitDao.addHabitAlarm(alarm);
		BusinessRequest.getAlarmHelper(RuntimeEnvironment.getApplication()).weekAlarm(alarm);
		assertEquals(1, HabitTesting.alarms().getScheduledAlarms().size());
		open();

		ListView list = (ListView) activity.findViewById(R.id.habit_activity_listview);
		HabitTesting.row(list, 0).findViewById(R.id.habit_listview_item_content_layout).performLongClick();
		// Item 0 of the long-press dialog is the give-up choice.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		StubServer.Request follow = Backend.last(server, "/ysjk/app/habits/follow");
		// Giving up is sent as follow with action "2" for habit 41; the row count dropping to 1
		// marks the reply's arrival.
		assertEquals("2", follow.query.get("action"));
		assertEquals("41", follow.query.get("habit_code"));
		assertTrue(HabitDao.queryHabitAlarm(41).isEmpty());
		assertTrue(HabitTesting.alarms().getScheduledAlarms().isEmpty());
		assertEquals(1, HabitTesting.localHabits().size());
		assertEquals("我正在培养1个健康习惯",
				((TextView) activity.findViewById(R.id.habit_activity_viewstub_content_tips)).getText().toString());
	}
}
