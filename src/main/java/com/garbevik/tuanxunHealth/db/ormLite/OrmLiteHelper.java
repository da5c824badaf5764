package com.garbevik.tuanxunHealth.db.ormLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistory;
import com.garbevik.tuanxunHealth.util.LogUtils;
import com.garbevik.tuanxunHealth.util.Share;

import java.sql.SQLException;

/**
 * Opens a per-user SQLite database through ORMLite that holds the ShareList_data, HabitAlarm,
 * ReportHistory and HabitInfo tables, and keeps one lazily built instance. The file name includes
 * the user name read when the instance is built. That instance keeps serving the same file until
 * colseOrmLiteHelper closes and drops it; the next getInstance then opens the file for the current
 * name. Each entity's DAO is fetched on first request and cached on the instance, so it is rebuilt
 * only when a new helper is built.
 */
public class OrmLiteHelper extends OrmLiteSqliteOpenHelper {

	private static String DATABASE_SUFFIX = "ormLite.db";
	private static OrmLiteHelper dbHelper = null;
	private static final String TAG = OrmLiteHelper.class.getSimpleName();
	private static final int DATABASE_VERSION = 5;

	public static synchronized OrmLiteHelper getInstance() {
		if (dbHelper == null) {
			dbHelper = new OrmLiteHelper(SimpleImApp.mContext);
		}
		return dbHelper;
	}

	public static void colseOrmLiteHelper() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	private OrmLiteHelper(Context context) {
		// For a user name u1 the file is u1-ormLite.db, so different names open different files
		// and never share tables.
		super(context, Share.getUserName() + "-" + DATABASE_SUFFIX, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {
		// All four creations share one try block, so if one throws, the tables after it are not
		// created and the error is only logged.
		try {
			TableUtils.createTable(arg1, ShareList_data.class);
			TableUtils.createTable(arg1, HabitAlarm.class);
			TableUtils.createTable(arg1, ReportHistory.class);
			TableUtils.createTable(arg1, HabitInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
			LogUtils.d(TAG, "更新数据库失败==onCreate==" + e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Only an upgrade from version 4 acts: it drops and recreates the ShareList_data table,
		// which discards its rows. An upgrade from any other old version changes nothing.
		if (oldVersion == 4) {
			try {
				TableUtils.dropTable(connectionSource, ShareList_data.class, true);
				TableUtils.createTable(connectionSource, ShareList_data.class);
			} catch (SQLException e) {
				e.printStackTrace();
				LogUtils.d(TAG, "更新数据库失败==onCreate==" + e.toString());
			}
		}
	}

	public static void clearTable(Class<?> clazz) {
		try {
			TableUtils.clearTable(getInstance().getConnectionSource(), clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private Dao<ShareList_data, Integer> mDaoResShareList = null;

	private Dao<HabitInfo, Integer> habitInfoDao = null;
	private Dao<HabitAlarm, Integer> habitAlarmDao = null;

	public Dao<HabitInfo, Integer> getHabitInfoDao() throws SQLException {
		if (habitInfoDao == null) {
			habitInfoDao = getDao(HabitInfo.class);
		}
		return habitInfoDao;
	}

	public Dao<HabitAlarm, Integer> getHabitAlarmDao() throws SQLException {
		if (habitAlarmDao == null) {
			habitAlarmDao = getDao(HabitAlarm.class);
		}
		return habitAlarmDao;
	}

	public Dao<ShareList_data, Integer> getShareListDao() throws SQLException {
		if (mDaoResShareList == null) {
			mDaoResShareList = getDao(ShareList_data.class);
		}
		return mDaoResShareList;
	}

	private Dao<ReportHistory, Integer> reportHistoryDao = null;

	public Dao<ReportHistory, Integer> getReportHistoryDao() throws SQLException {
		if (reportHistoryDao == null) {
			reportHistoryDao = getDao(ReportHistory.class);
		}
		return reportHistoryDao;
	}

}
