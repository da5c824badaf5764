/*
 * Reads and writes per-name version records in the version_info table of the shared app database
 * from AppOrmLiteHelper. Writes go through updateVersionInfo, which updates the row with a
 * matching name and falls back to addVersionInfo to insert one when nothing matched. Both getters
 * query by name, take the first match, and return a default when nothing matches or anything
 * throws, so callers never see an exception.
 */
package com.garbevik.tuanxunHealth.db.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.garbevik.tuanxunHealth.db.ormLite.AppOrmLiteHelper;
import com.garbevik.tuanxunHealth.db.table.Version;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.List;

public class CommonDao {

	public static int addVersionInfo(String name, String version_str, int version_int) {
		// Stays 0 when the insert throws; otherwise it holds the row count returned by the DAO's
		// create.
		int ret = 0;
		try {
			Version version = new Version();
			version.name = name;
			version.version_str = version_str;
			version.version_int = version_int;
			ret = AppOrmLiteHelper.getInstance().getVersionDao().create(version);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static int updateVersionInfo(String name, String version_str, int version_int) {
		int ret = 0;
		try {
			UpdateBuilder<Version, Integer> ub = AppOrmLiteHelper.getInstance().getVersionDao().updateBuilder();
			ub.where().eq("NAME", name);
			ub.updateColumnValue("version_str", version_str);
			ub.updateColumnValue("version_int", version_int);
			ret = ub.update();
			// No row carried this name, so one is inserted instead; e.g. a first call for
			// "welcome" updates 0 rows and then creates a row.
			if (ret == 0) {
				ret = addVersionInfo(name, version_str, version_int);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ret;
	}

	/**
	 * 获取指定name的version_int
	 * 
	 * @param name
	 * @return
	 */
	public static int getVersionInt(String name) {
		// 0 is returned both for an unknown name and for a failed query, so callers cannot tell
		// the two apart.
		int version = 0;
		try {
			QueryBuilder<Version, Integer> qb = AppOrmLiteHelper.getInstance().getVersionDao().queryBuilder();
			Where<Version, Integer> where = qb.where();
			where.eq("NAME", name);
			List<Version> vList = qb.query();
			if (!CollectionsUtils.isEmpty(vList)) {
				Version tmp = vList.get(0);
				version = tmp.version_int;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取指定name的version_str
	 * 
	 * @param name
	 * @return
	 */
	public static String getVersionStr(String name) {
		String version = "0";
		try {
			QueryBuilder<Version, Integer> qb = AppOrmLiteHelper.getInstance().getVersionDao().queryBuilder();
			Where<Version, Integer> where = qb.where();
			where.eq("NAME", name);
			List<Version> vList = qb.query();
			if (!CollectionsUtils.isEmpty(vList)) {
				Version tmp = vList.get(0);
				version = tmp.version_str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
