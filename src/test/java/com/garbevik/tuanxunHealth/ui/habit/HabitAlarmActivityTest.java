/*
 * Exercises the alarm list of one habit (code 11, title 早起), opened with the same extras the habit
 * detail screen passes. Every add, edit, switch and delete is checked twice: once in the HabitDao
 * table and once in AlarmManager's scheduled rings. submitTime fills and submits the time popup
 * that is already showing. next and weekdayIn derive the expected trigger time and weekday from
 * the current clock, so the assertions hold on any day the test runs. No server is started, so
 * every effect checked is local.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;
import com.garbevik.tuanxunHealth.view.scollerpicker.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HabitAlarmActivityTest {

	/**
	 * The boxes are ordered like Calendar.DAY_OF_WEEK, Sunday = 1 to Saturday = 7, so index
	 * dayOfWeek - 1 picks the box for that day; for example, Tuesday (3) checks index 2.
	 */
	private static final int[] DAY_BOXES = { R.id.time_choose_view_sunday, R.id.time_choose_view_monday,
			R.id.time_choose_view_tuesday, R.id.time_choose_view_wednesday, R.id.time_choose_view_thursday,
			R.id.time_choose_view_friday, R.id.time_choose_view_saturday };

	private HabitAlarmActivity activity;

	@Before
	public void setUp() {
		HabitTesting.login();
		// As HabitInfoActivity opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HabitAlarmActivity.class);
		intent.putExtra("title", "早起");
		intent.putExtra("habit_code", 11L);
		activity = Robolectric.buildActivity(HabitAlarmActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		HabitTesting.logout();
	}

	/** Sets the open time popup to hour:min on the given Calendar weekday and submits it. */
	private void submitTime(int hour, int min, int dayOfWeek) {
		// The popup must already be open, either from the title's right button (new alarm) or from
		// a row click (edit).
		PopupWindow pop = HabitTesting.popup();
		View view = pop.getContentView();
		((WheelView) view.findViewById(R.id.time_choose_view_hour)).setCurrentItem(hour);
		((WheelView) view.findViewById(R.id.time_choose_view_min)).setCurrentItem(min);
		// Exactly one box ends up checked and every other box is cleared, so the alarm rings on a
		// single weekday.
		for (int i = 0; i < DAY_BOXES.length; i++) {
			((CheckBox) view.findViewById(DAY_BOXES[i])).setChecked(i == dayOfWeek - 1);
		}
		view.findViewById(R.id.time_choose_view_submit).performClick();
	}

	/**
	 * Returns epoch milliseconds for hour:min, dayOffset days from today, with seconds and
	 * milliseconds zeroed. For example, next(1, 7, 30) is tomorrow at 07:30:00.000. Calendar.add
	 * carries the date across month and year ends.
	 */
	private long next(int dayOffset, int hour, int min) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Picking a weekday at least one day ahead makes the next ring exactly that day at the chosen
	 * time, never later today.
	 */
	private int weekdayIn(int dayOffset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	@Test
	public void alarmIsAddedEditedSwitchedOffAndDeletedWithItsScheduledRing() {
		activity.findViewById(R.id.btnTitleRight).performClick();
		// Tomorrow at 07:30 must give one active stored alarm and one ring at next(1, 7, 30). That
		// ring's intent targets HabitAlarmView and carries the alarm's _id and the time formatted
		// as HH:mm.
		submitTime(7, 30, weekdayIn(1));

		List<HabitAlarm> stored = HabitDao.queryHabitAlarm(11);
		assertEquals(1, stored.size());
		HabitAlarm alarm = stored.get(0);
		assertEquals("早起", alarm.name);
		assertTrue(alarm.activate);
		List<ScheduledAlarm> rings = HabitTesting.alarms().getScheduledAlarms();
		assertEquals(1, rings.size());
		assertEquals(next(1, 7, 30), rings.get(0).triggerAtTime);
		Intent ring = shadowOf(rings.get(0).operation).getSavedIntent();
		assertEquals("com.garbevik.tuanxunHealth.ui.habit.HabitAlarmView", ring.getComponent().getClassName());
		assertEquals(alarm.id, ring.getIntExtra("_id", 0));
		assertEquals("07:30", ring.getStringExtra("time"));

		ListView list = (ListView) activity.findViewById(R.id.habit_activity_activity_listview);
		View row = HabitTesting.row(list, 0);
		// Tapping the row reopens the popup for that same alarm. Submitting 21:05 two days ahead
		// updates the row in place and replaces the old ring instead of adding a second one.
		row.findViewById(R.id.habit_alarm_list_item_layout).performClick();
		submitTime(21, 5, weekdayIn(2));
		assertEquals(21, HabitDao.queryHabitAlarmById(alarm.id).hour);
		rings = HabitTesting.alarms().getScheduledAlarms();
		assertEquals(1, rings.size());
		assertEquals(next(2, 21, 5), rings.get(0).triggerAtTime);
		assertEquals("21:05", shadowOf(rings.get(0).operation).getSavedIntent().getStringExtra("time"));

		row = HabitTesting.row(list, 0);
		((CheckBox) row.findViewById(R.id.habit_alarm_list_item_checkbox)).performClick();
		assertFalse(HabitDao.queryHabitAlarmById(alarm.id).activate);
		assertTrue(HabitTesting.alarms().getScheduledAlarms().isEmpty());
		((CheckBox) row.findViewById(R.id.habit_alarm_list_item_checkbox)).performClick();
		assertEquals(1, HabitTesting.alarms().getScheduledAlarms().size());

		// A long press followed by the confirm dialog deletes the alarm. The table and the rings
		// end up empty, and the empty-state image shows.
		HabitTesting.row(list, 0).findViewById(R.id.habit_alarm_list_item_layout).performLongClick();
		HabitTesting.confirm();
		assertTrue(HabitDao.queryHabitAlarm(11).isEmpty());
		assertTrue(HabitTesting.alarms().getScheduledAlarms().isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.habit_activity_activity_error_img).getVisibility());
	}

	@Test
	public void aSecondAlarmOfTheHabitAtTheSameTimeIsRefusedAndAnAlarmWithNoDayNeverRings() {
		// This submit never touches the weekday boxes. The alarm is still stored, but the test
		// expects no ring to be scheduled for an alarm with no day.
		activity.findViewById(R.id.btnTitleRight).performClick();
		PopupWindow first = HabitTesting.popup();
		View view = first.getContentView();
		((WheelView) view.findViewById(R.id.time_choose_view_hour)).setCurrentItem(6);
		((WheelView) view.findViewById(R.id.time_choose_view_min)).setCurrentItem(0);
		view.findViewById(R.id.time_choose_view_submit).performClick();
		assertEquals(1, HabitDao.queryHabitAlarm(11).size());
		assertTrue(HabitTesting.alarms().getScheduledAlarms().isEmpty());

		// A second alarm at the same 06:00 is refused even though it now has a weekday. The
		// refusal is a toast naming the time, with the popup left open and the stored alarms and
		// rings unchanged.
		activity.findViewById(R.id.btnTitleRight).performClick();
		submitTime(6, 0, weekdayIn(1));
		assertEquals("06:00 的闹钟已经存在，请重新设置！", ShadowToast.getTextOfLatestToast());
		assertTrue(HabitTesting.popup().isShowing());
		assertEquals(1, HabitDao.queryHabitAlarm(11).size());
		assertTrue(HabitTesting.alarms().getScheduledAlarms().isEmpty());
	}
}
