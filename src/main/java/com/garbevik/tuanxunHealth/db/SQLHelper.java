/*
 * An SQLite helper that creates the channel and healthtop tables in database.db. insertCacheId
 * adds an id row to healthtop, and findCacheId reports whether any row with that id exists.
 * Callers use the pair to remember which health-top items have already been cached.
 */
package com.garbevik.tuanxunHealth.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SQLHelper extends SQLiteOpenHelper {

	// 关于数据库的常量
	public static final String DB_NAME = "database.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on databases that already exist.
	 */
	public static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	// 健康头条缓存表
	public static final String TABLE_HEALTH_TOP_CACHE = "healthtop";
	public static List<Integer> tableID = new ArrayList<Integer>();
	// 关于滚动频道表格的列名
	public static final String ID = "id";
	public static final String NAME = "NAME";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";
	/**
	 * One instance is shared by every insertCacheId call; only the ID key is ever put, so each
	 * call overwrites the previous value before inserting.
	 */
	ContentValues cv = new ContentValues(); // 实例化一个ContentValues用来装载待插入数据库的数据
	private Context context;

	public SQLHelper(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 创建数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" makes these statements safe to run again on an existing database, which
		// onUpgrade relies on.
		String sql3 = "create table if not exists channel(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id INTEGER , " + "NAME TEXT , " + "orderId INTEGER , " + "selected SELECTED" + ")";
		String sql4 = "create table if not exists healthtop(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id INTEGER)";
		db.execSQL(sql3);
		db.execSQL(sql4);

	}

	/**
	 * 数据库升级方法
	 */

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-running onCreate keeps existing tables and rows; an already existing table gets no
		// new columns.
		onCreate(db);
	}

	/**
	 * 对数据库操作的方法
	 */

	//缓存健康头条编号
	public void insertCacheId(int id) {
		// On first use, getWritableDatabase creates the file and runs onCreate.
		SQLiteDatabase db = getWritableDatabase();
		cv.put(ID, id);
		// No existence check is made, so repeated calls with the same id add duplicate rows.
		db.insert(TABLE_HEALTH_TOP_CACHE, "", cv);
		Log.d("==insert_data==", "ID=" + cv.get(ID));
	}

	public boolean findCacheId(int Id) {
		boolean result = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// Id is an int, so the concatenation always yields a plain numeric literal.
			String sql = "select * from " + TABLE_HEALTH_TOP_CACHE + " where id=" + Id;
			cursor = db.rawQuery(sql, null);
			// Any matching row gives true, so duplicate rows from insertCacheId give the same
			// answer as a single row.
			if (cursor.getCount() > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			// If the query fails, result keeps its initial false.
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

}
