/*
 * Tests HabitAlarmView, the screen a ringing habit alarm opens, using alarms stored through
 * HabitDao and armed through the alarm helper on the shadow AlarmManager. Firing a scheduled alarm
 * yields the screen's intent. The screen lists the active alarms due at that time, re-arms the
 * fired one a day later and starts its ring a second after opening. On Done, it signs in all
 * listed habits with one request. Media playback is given a fixed length so the ring can play, and
 * one test counts playback to show the ring never starts.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HabitAlarmViewTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		HabitTesting.login();
		// The ring is the default alarm sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void tearDown() {
		HabitTesting.logout();
		server.stop();
	}

	/** An alarm of the habit at hour:min on every day, stored and armed as the alarm screen does. */
	private HabitAlarm alarm(long habitCode, String name, int hour, int min) {
		HabitAlarm alarm = new HabitAlarm();
		alarm.name = name;
		alarm.habit_code = habitCode;
		alarm.hour = hour;
		alarm.min = min;
		alarm.monday = alarm.tuesday = alarm.wednesday = alarm.thursday = alarm.friday = alarm.saturday = alarm.sunday = true;
		alarm.activate = true;
		// The stored id becomes the "_id" extra of the scheduled ring, which is how a ring is
		// matched back to its alarm.
		alarm.id = HabitDao.addHabitAlarm(alarm);
		BusinessRequest.getAlarmHelper(RuntimeEnvironment.getApplication()).weekAlarm(alarm);
		return alarm;
	}

	@Test
	public void theRingShowsTheHabitsDueThenAndDoneSignsThemInWithOneRequest() throws Exception {
		// Alarms of this minute, as when their ring goes off: the next ring is a day on.
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int min = now.get(Calendar.MINUTE);
		HabitAlarm first = alarm(41, "早起", hour, min);
		alarm(42, "喝水", hour, min);
		HabitAlarm off = alarm(43, "冥想", hour, min);
		off.activate = false;
		// The third alarm is armed while active and only then switched off in storage, so its ring
		// may be scheduled, but the screen must leave it out.
		HabitDao.updateHabitAlarm(off);

		// The ring of the first alarm goes off and opens the alarm screen.
		ScheduledAlarm ring = null;
		// Three rings share this minute, so the one to fire is picked by the alarm id in its
		// intent.
		for (ScheduledAlarm a : HabitTesting.alarms().getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("_id", 0) == first.id) {
				ring = a;
			}
		}
		HabitTesting.alarms().fireAlarm(ring);
		((android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE))
				.cancel(ring.operation);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(HabitTesting.screen("HabitAlarmView"), opened).setup().get();

		assertEquals(String.format("%02d:%02d", hour, min),
				((TextView) activity.findViewById(R.id.habit_alarm_view_time)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.habit_alarm_view_listview);
		// Only the two active alarms are listed, and each row reads index, colon and habit name,
		// counting from 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1:早起", ((TextView) HabitTesting.row(list, 0)).getText().toString());
		// Its next ring is armed again.
		boolean rearmed = false;
		for (ScheduledAlarm a : HabitTesting.alarms().getScheduledAlarms()) {
			rearmed |= shadowOf(a.operation).getSavedIntent().getIntExtra("_id", 0) == first.id
					&& a.triggerAtTime > System.currentTimeMillis() + 23 * 3600 * 1000L;
		}
		assertTrue(rearmed);

		// The ring starts a second after the screen opens.
		Thread.sleep(1100);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		server.reply("/ysjk/app/habits/marked/quickly", "{\"msgCode\":0,\"data\":{\"gold\":{\"coin\":5}}}");
		activity.findViewById(R.id.habit_alarm_view_done_btn).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		StubServer.Request quickly = Backend.last(server, "/ysjk/app/habits/marked/quickly");
		assertEquals("1", quickly.query.get("action"));
		// Both listed habits go in one request, habitdata "[41, 42]", with action "1"; the
		// switched-off habit 43 is absent.
		assertEquals("[41, 42]", quickly.query.get("habitdata"));
		// The coins earned show for a while over whatever screen comes next.
		ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		// The coin tip is the newest view added to the window manager, so it outlives the finished
		// activity.
		android.view.View tip = windows.getViews().get(windows.getViews().size() - 1);
		assertEquals("+ 5", ((TextView) tip.findViewById(R.id.gold_tip_content)).getText().toString());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// After two seconds of looper time, the tip has been removed from its window.
		assertNull(tip.getParent());
	}

	@Test
	public void knowingTheAlarmBeforeItRingsLeavesItSilent() throws Exception {
		java.util.concurrent.atomic.AtomicInteger rings = new java.util.concurrent.atomic.AtomicInteger();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			rings.incrementAndGet();
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		Intent intent = HabitTesting.intent("HabitAlarmView");
		intent.putExtra("_id", alarm(41, "早起", 6, 0).id);
		intent.putExtra("time", "06:00");
		Activity activity = Robolectric.buildActivity(HabitTesting.screen("HabitAlarmView"), intent).setup().get();
		// Pressing Know within the first second finishes the screen at once, and the delayed ring
		// never asks the media info provider for a source.
		activity.findViewById(R.id.habit_alarm_view_know_btn).performClick();
		assertTrue(activity.isFinishing());
		Thread.sleep(1100);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, rings.get());
	}

	@Test
	public void aRingWhoseAlarmWasDeletedClosesAtOnce() throws Exception {
		HabitAlarm gone = alarm(41, "早起", 6, 0);
		HabitDao.deleteHabitAlarm(gone);
		Intent intent = HabitTesting.intent("HabitAlarmView");
		intent.putExtra("_id", gone.id);
		intent.putExtra("time", "06:00");
		Activity activity = Robolectric.buildActivity(HabitTesting.screen("HabitAlarmView"), intent).setup().get();
		// An _id with no stored alarm finishes the screen during setup.
		assertTrue(activity.isFinishing());
	}
}
