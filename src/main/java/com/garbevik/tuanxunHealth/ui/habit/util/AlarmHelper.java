/*
 * Every PendingIntent targets HabitAlarmView by class name, uses the alarm id as its request code
 * and carries the id and the HH:mm text as extras. weekAlarm gets its fire time from nextTime and
 * arms the intent from getPendingIntent. Each arm or cancel reads the whole armed-id set from
 * SharedPreferences and writes it back, so resetAllAlarm can reach every id armed so far.
 */
package com.garbevik.tuanxunHealth.ui.habit.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 习惯闹钟：每个闹钟只排下一次响铃（请求码为闹钟 id），响铃界面 HabitAlarmView 再排下一次。
 * 已排的 id 记在本地，resetAllAlarm 先全部取消（包括已删除的行），再按库里的闹钟重排。
 */
public class AlarmHelper {

	/** By name, so the base layer that hands out this helper does not depend on the screen. */
	private static final String ALARM_VIEW = "com.garbevik.tuanxunHealth.ui.habit.HabitAlarmView";
	private static final String PREFS = "habit_alarm";
	private static final String KEY_IDS = "armed_ids";

	private Context context;
	private AlarmManager alarmManager;

	public AlarmHelper(Context context) {
		// The application context is kept so that holding the helper does not pin an activity, and
		// so the intents and preferences do not depend on one.
		this.context = context.getApplicationContext();
		alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 如 7:05 得 "07:05"
	 */
	public static String getTimeStr(int hour, int min) {
		// A fixed locale keeps ASCII digits whatever the device locale is.
		return String.format(Locale.CHINA, "%02d:%02d", hour, min);
	}

	/**
	 * 排下一次响铃；关闭的或一天都没选的闹钟只取消
	 */
	public void weekAlarm(HabitAlarm alarm) {
		// Rows with no positive id are never armed or recorded.
		if (alarm == null || alarm.id <= 0) {
			return;
		}
		long time = nextTime(alarm, System.currentTimeMillis());
		if (!alarm.activate || time <= 0) {
			cancelWeekAlarm(alarm);
			return;
		}
		// Setting an equal PendingIntent replaces the earlier wake-up, so re-arming one id never
		// stacks a second alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, getPendingIntent(alarm.id, getTimeStr(alarm.hour, alarm.min)));
		Set<String> ids = getArmedIds();
		ids.add(String.valueOf(alarm.id));
		saveArmedIds(ids);
	}

	public void cancelWeekAlarm(HabitAlarm alarm) {
		if (alarm == null) {
			return;
		}
		cancel(alarm.id);
		Set<String> ids = getArmedIds();
		ids.remove(String.valueOf(alarm.id));
		saveArmedIds(ids);
	}

	/**
	 * 取消所有已排的闹钟，再把库里的闹钟重新排上
	 */
	public void resetAllAlarm() {
		// Ids are stored as strings; a non-numeric entry is logged and skipped, and clearing the
		// set below drops it anyway.
		for (String id : getArmedIds()) {
			try {
				cancel(Integer.parseInt(id));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		saveArmedIds(new HashSet<String>());
		for (HabitAlarm alarm : HabitDao.queryHabitAlarm(0)) {
			weekAlarm(alarm);
		}
	}

	/**
	 * 从 now 之后、选中的星期里 hour:min 的第一个时刻；没选星期返回 0
	 */
	static long nextTime(HabitAlarm alarm, long now) {
		// Index 0 is Sunday, matching DAY_OF_WEEK - 1, where Calendar.SUNDAY is 1.
		boolean[] days = { alarm.sunday, alarm.monday, alarm.tuesday, alarm.wednesday, alarm.thursday, alarm.friday,
				alarm.saturday };
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, alarm.hour);
		c.set(Calendar.MINUTE, alarm.min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Eight candidates cover today and the next seven days. Example: it is Monday 08:00 and
		// the alarm is Monday only at 07:30. Today's 07:30 is already past and days 1 to 6 are not
		// Monday, so i = 7 returns next Monday 07:30.
		for (int i = 0; i <= 7; i++) {
			if (c.getTimeInMillis() > now && days[c.get(Calendar.DAY_OF_WEEK) - 1]) {
				return c.getTimeInMillis();
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return 0;
	}

	private void cancel(int id) {
		// AlarmManager matches intents while ignoring extras, so a null time still finds the armed
		// one; pi.cancel also invalidates the PendingIntent itself.
		PendingIntent pi = getPendingIntent(id, null);
		alarmManager.cancel(pi);
		pi.cancel();
	}

	private PendingIntent getPendingIntent(int id, String time) {
		Intent intent = new Intent();
		intent.setClassName(context, ALARM_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("_id", id);
		intent.putExtra("time", time);
		return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private Set<String> getArmedIds() {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A copy is returned because the set from getStringSet must not be changed in place.
		return new HashSet<String>(sp.getStringSet(KEY_IDS, new HashSet<String>()));
	}

	private void saveArmedIds(Set<String> ids) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_IDS, ids).commit();
	}
}
