package com.garbevik.tuanxunHealth.db.ormLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.db.table.Version;
import com.garbevik.tuanxunHealth.util.LogUtils;

import java.sql.SQLException;

/**
 * Opens the application-wide SQLite database app_sys.db at schema version 4 through ORMLite and
 * keeps one lazily built instance. getInstance hands that instance out, and colseOrmLiteHelper
 * closes and drops it so the next getInstance builds a fresh one. On first creation only the
 * version_info table is made, and onUpgrade does nothing, so raising the schema version leaves
 * existing tables as they are. The Version DAO is fetched once per instance and reused.
 */
public class AppOrmLiteHelper extends OrmLiteSqliteOpenHelper {

	private static String DATABASE_SUFFIX = "app_sys.db";
	private static final int DATABASE_VERSION = 4;
	private static AppOrmLiteHelper dbHelper = null;
	private static final String TAG = AppOrmLiteHelper.class.getSimpleName();

	// 以下是标识里面系统所有表的名称版号
	public static final String WELCOME_VERSION_NAME = "welcome";
	/**
	 * Each of these pairs is a string name and an int, the same two values CommonDao writes for a
	 * name.
	 */
	public static final int WELCOME_VERSION = 1;

	public static final String TCM_EXAM_VERSION_NAME = "tcm_exam";
	public static final int TCM_EXAM_VERSION = 1;
	
	public static final String TCM_EXAM_RESULT_VERSION_NAME = "tcm_exam_result";
	public static final int TCM_EXAM_RESULT_VERSION = 1;
	
	
	public static synchronized AppOrmLiteHelper getInstance() {
		if (dbHelper == null) {
			dbHelper = new AppOrmLiteHelper(SimpleImApp.mContext);
		}
		return dbHelper;
	}

	public static void colseOrmLiteHelper() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	private AppOrmLiteHelper(Context context) {
		super(context, DATABASE_SUFFIX, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {
		// 创建所有的与用户数据无关的表
		try {
			// A failure here is only logged, so the database still opens without version_info, and
			// later Version queries then fail inside CommonDao's catch blocks.
			TableUtils.createTable(arg1, Version.class);
		} catch (SQLException e) {
			e.printStackTrace();
			LogUtils.d(TAG, "更新数据库失败==onCreate==" + e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1, int arg2, int arg3) {

	}

	public static void clearTable(Class<?> clazz) {
		try {
			// Deletes every row of the given entity's table but keeps the table; errors are only
			// printed.
			TableUtils.clearTable(getInstance().getConnectionSource(), clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private Dao<Version, Integer> mDaoVersion = null;

	public Dao<Version, Integer> getVersionDao() throws SQLException {
		if (mDaoVersion == null) {
			mDaoVersion = getDao(Version.class);
		}
		return mDaoVersion;
	}
}
