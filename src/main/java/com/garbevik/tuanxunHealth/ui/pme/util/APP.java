/*
 * Keeps app-wide objects in static fields: a storage directory path, a layout inflater, an xUtils
 * database, a Volley request queue and the USERDATA preferences. init must run before any of them
 * is read, since they stay null until then, and any later call returns at once because appDir is
 * already set.
 */
package com.garbevik.tuanxunHealth.ui.pme.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.DbUtils;

public class APP {
	//最新当前坐标
	public static double geoLat = 0;
	public static double geoLng = 0;
	public static String desc = null;
	public static int cityId = 0;

	public static String appDir;
	public static LayoutInflater mInflater;
	public static DbUtils mDb;
	public static RequestQueue requestQueue;
	public static SharedPreferences sharedPref;

	public static void init(Context ctx) {
		if (!TextUtils.isEmpty(appDir))
			return;
		appDir = Tools.getSDPath() + "/" + ctx.getPackageName() + "/";
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDb = DbUtils.create(ctx.getApplicationContext(),
				ctx.getPackageName() + ".db");

		requestQueue = Volley.newRequestQueue(ctx);
		sharedPref = ctx.getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
	}
}
