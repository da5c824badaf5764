/*
 * Provides static helpers over the current user's habit and habit-alarm tables. Habit writes
 * replace rows by habit_code. Alarm queries return rows either ordered by time or filtered by
 * time, weekday and active flag. SQL errors are printed and turned into fallback values: an empty
 * list, false, -1, 0 or null. Values go in through SelectArg rather than being spliced into the
 * SQL text.
 */
package com.garbevik.tuanxunHealth.ui.habit.dao;

import com.garbevik.tuanxunHealth.db.ormLite.OrmLiteHelper;
import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地习惯与习惯闹钟（当前用户的 OrmLiteHelper 库）。数据库错误只打印，查询总是返回列表。
 */
public class HabitDao {

	/**
	 * 用“我的习惯”整表替换本地习惯
	 */
	public static void addHabitInfo(List<HabitInfo> list) {
		// The table is cleared even when list is null, so passing null empties the local habits.
		OrmLiteHelper.clearTable(HabitInfo.class);
		if (list == null) {
			return;
		}
		for (HabitInfo info : list) {
			try {
				OrmLiteHelper.getInstance().getHabitInfoDao().create(info);
			} catch (SQLException e) {
				e.printStackTrace();
				// The first failed insert stops the loop, and rows already created stay.
				break;
			}
		}
	}

	/**
	 * 新增一个习惯，同一 habit_code 的旧记录先删除
	 */
	public static void addHabitInfo(HabitInfo info) {
		if (info == null) {
			return;
		}
		// Deleting by habit_code first means this method leaves one row for that code.
		deleteHabitInfo(info.habit_code);
		try {
			OrmLiteHelper.getInstance().getHabitInfoDao().create(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void deleteHabitInfo(long habit_code) {
		try {
			DeleteBuilder<HabitInfo, Integer> builder = OrmLiteHelper.getInstance().getHabitInfoDao().deleteBuilder();
			builder.where().eq("habit_code", new SelectArg(habit_code));
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一个习惯的所有闹钟
	 */
	public static void deleteHabitAlarm(long habit_code) {
		try {
			DeleteBuilder<HabitAlarm, Integer> builder = OrmLiteHelper.getInstance().getHabitAlarmDao().deleteBuilder();
			builder.where().eq("habit_code", new SelectArg(habit_code));
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void deleteHabitAlarm(HabitAlarm alarm) {
		try {
			OrmLiteHelper.getInstance().getHabitAlarmDao().delete(alarm);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 一个习惯的闹钟；habit_code 不大于 0 时返回全部闹钟
	 */
	public static List<HabitAlarm> queryHabitAlarm(long habit_code) {
		List<HabitAlarm> list = null;
		try {
			QueryBuilder<HabitAlarm, Integer> builder = OrmLiteHelper.getInstance().getHabitAlarmDao().queryBuilder();
			// Zero or a negative code means no filter, so every alarm is returned.
			if (habit_code > 0) {
				builder.where().eq("habit_code", new SelectArg(habit_code));
			}
			// Sorted by hour, then by minute, both ascending.
			list = builder.orderBy("hour", true).orderBy("min", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list != null ? list : new ArrayList<HabitAlarm>();
	}

	/**
	 * 该习惯在这个时间是否已有别的闹钟（不算 id 自己）
	 */
	public static boolean isExistsHabitAlarm(long habit_code, int id, int hour, int min) {
		try {
			QueryBuilder<HabitAlarm, Integer> builder = OrmLiteHelper.getInstance().getHabitAlarmDao().queryBuilder();
			// Excluding the alarm's own id lets an edit keep its time. Example: editing alarm 7 at
			// 8:30 and leaving it at 8:30 finds no other row, so this returns false.
			builder.where().eq("habit_code", new SelectArg(habit_code)).and().eq("hour", new SelectArg(hour)).and()
					.eq("min", new SelectArg(min)).and().ne("id", new SelectArg(id));
			return builder.countOf() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 新增闹钟，返回新 id；失败返回 -1
	 */
	public static int addHabitAlarm(HabitAlarm alarm) {
		try {
			// create returns the number of rows written, and the id is then read back from alarm.
			if (OrmLiteHelper.getInstance().getHabitAlarmDao().create(alarm) > 0) {
				return alarm.id;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 返回更新的行数
	 */
	public static int updateHabitAlarm(HabitAlarm alarm) {
		try {
			return OrmLiteHelper.getInstance().getHabitAlarmDao().update(alarm);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static HabitAlarm queryHabitAlarmById(int id) {
		try {
			// Returns null when no row has this id or when the query fails.
			return OrmLiteHelper.getInstance().getHabitAlarmDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 某天（weekday 为列名 "monday".."sunday"）在 hour:min 响的、开着的闹钟
	 */
	public static List<HabitAlarm> queryHabitAlarmByTime(int hour, int min, String weekday) {
		List<HabitAlarm> list = null;
		try {
			Dao<HabitAlarm, Integer> dao = OrmLiteHelper.getInstance().getHabitAlarmDao();
			QueryBuilder<HabitAlarm, Integer> builder = dao.queryBuilder();
			builder.where().eq("hour", new SelectArg(hour)).and().eq("min", new SelectArg(min)).and()
					.eq(weekday, new SelectArg(true)).and().eq("activate", new SelectArg(true));
			list = builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list != null ? list : new ArrayList<HabitAlarm>();
	}
}
