/*
 * Global static state for the PME module: session and login values, report numbers keyed by user
 * name, and builders that join SERVER_URL with fixed endpoint paths. Each builder concatenates at
 * call time, so SERVER_URL must be assigned before any URL is built, and a later change applies on
 * the next call. All values live only in memory for the life of the process.
 */
package com.garbevik.tuanxunHealth.ui.pme.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/*
 * 静态公共参数
 * */
public class PEInitParam {

	public static Map<String, String> report_code = new HashMap<String, String>(); // 体检号
	public static Map<String, String> report_code_history = new HashMap<String, String>(); // 体检号
	public static String USERCODE; // user_code
	public static String SERVER_URL = "";

	public static Uri URI_UPDATE_SESSIONID = Uri
			.parse("content://uriUpdateSessionId");

	public static String THZ; // 体检证工行注册号
	public static String TJH; // 体检号

	public static String CENTER_ID;//体检中心id

	public static String PLAN_TYPE;//1为系统自带套餐

	public static String sessionID;

	public static String USERNAME;
	public static String PASSWORD;

	public static String getDisclaimer() {
		return SERVER_URL + "/ysjk/app/health/daily/info";
	}

	public static String getPersonalInformation() {
		return SERVER_URL + "/ysjk/gxtj/profile";
	}

	public static String getCity() {
		return SERVER_URL + "/ysjk/gxtj/cityList";
	}

	public static String getCententList() {
		return SERVER_URL + "/ysjk/gxtj/centerList";
	}

	// 中心简介
	public static String getCenterIntro() {
		return SERVER_URL + "/ysjk/gxtj/centerIntro";
	}

	// 新中心简介
	public static String geCtenterIntro(String center_intro) {
		// The intro text is encrypted with ThreeDes and the result is appended directly after
		// val=, with no further encoding in this method.
		String val = ThreeDes.encryptThreeDESECB(center_intro);
		return SERVER_URL + "/ysjk/gxtj/centerIntro?val=" + val;
	}

	public static String getPlanList() {
		return SERVER_URL + "/ysjk/gxtj/list";
	}

	//重新下单
	public static String getReset() {
		return SERVER_URL + "/esb/ysjk/app/gxtj/scale/post";
	}

	// 清空购物车
	public static String getDelAll() {
		return SERVER_URL + "/esb/ysjk/app/gxtj/charge/del";
	}

	// 加入购物车
	public static String getAdd() {
		return SERVER_URL + "/esb/ysjk/app/gxtj/charge/add";
	}

	// 下单
	public static String getOrder() {
		return SERVER_URL + "/esb/ysjk/app/order/new";
	}

	// 查询购物车
	public static String getSearch() {
		return SERVER_URL + "/esb/ysjk/app/gxtj/charge/search";
	}

	//登陆
	public static String getLog()
	{
		return SERVER_URL + "/esb/ucenter/login/app";
	}

	/**
	 * Returns null when no entry exists for userName; PmeManager.getScaleProject treats null and
	 * empty alike and then omits pt_tjzid.
	 */
	public static String getReportHistory(String userName)
	{
		String str = report_code_history.get(userName);
		return str;
	}

	/**
	 * A second call with the same userName replaces the report code stored before.
	 */
	public static void setReportHistory(String userName, String report_code)
	{
		  report_code_history.put(userName, report_code);
	}
}
