/*
 * Builds and starts the health module's network requests. Each request method fills a fresh
 * BusinessRequest with dialog flags, an endpoint path, a request type, parameters and usually a
 * result class. It then hands the request to the one BusinessHttp made in the constructor and
 * returns the RequestTask that startRequest gives back. Because every request from an instance
 * goes through that single BusinessHttp and its callback, the reqTypeInt constant set on each
 * request is what lets results be told apart. Type 0 requests fill paramsMap, type 1 requests
 * build a NameValuePair list here, and type 2 requests take the caller's pair list plus file
 * paths.
 */
package com.garbevik.tuanxunHealth.ui.health.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.bean.GoldResBean;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList;
import com.garbevik.tuanxunHealth.ui.health.bean.ChartResBean;
import com.garbevik.tuanxunHealth.ui.health.bean.DiseaseResBean;
import com.garbevik.tuanxunHealth.ui.health.bean.DoctorHomePageInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.FocusPersonRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthBasicInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthRecordRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthTypeRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageCommentInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFansInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFlowerInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFocusInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageServerInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ModifyPhySelfRes;
import com.garbevik.tuanxunHealth.ui.health.bean.PersonHomePageInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistoryRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportListRes;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoWriteRes;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 健康管理的网络请求
 */
public class HealthManager
{
	
	/**
	 * Shared sender for all request methods of this instance; each of them ends by calling
	 * startRequest on it, so it must be set (by the constructor) before any request method runs.
	 */
	public BusinessHttp	mBusinessHttp;
	
	/**
	 * Creates the BusinessHttp from the given context and registers the callback once, so every
	 * response to requests started through this manager arrives at that same callback.
	 */
	public HealthManager(Context context, BusinessHttp.ResultCallback rCallback)
	{
		mBusinessHttp = new BusinessHttp(context);
		mBusinessHttp.setResultCallback(rCallback);
	}
	
	// 请求int常量
	// 健康事件列表
	public static final int	REQ_TYPEINT_HEALTH_LIST				= 2015012701;
	// 报告详情
	public static final int	REQ_TYPEINT_GET_REPORT				= 2015012702;
	// 获取报告咨询历史
	public static final int	REQ_TYPEINT_GET_REPORT_HISTORY		= 2015012703;
	// 问医生
	public static final int	REQ_TYPEINT_SAVE_REPORT_HISTORY		= 2015012704;
	// 修改、保存健康事件数据
	public static final int	REQ_TYPEINT_MODIFY_HEALTH_RECORD	= 2015012705;
	// 删除健康事件数据
	public static final int	REQ_TYPEINT_DELETE_HEALTH_RECORD	= 2015012706;
	// 健康报告列表
	public static final int	REQ_TYPEINT_GET_REPORT_LIST			= 2015012707;
	// 获取健康档案
	public static final int	REQ_TYPEINT_GET_MINE_DISEASE		= 2015012708;
	// 获取健康事件类型
	public static final int	REQ_TYPEINT_GET_HEALTH_TYPE			= 2015012709;
	// 获取运动统计
	public static final int	REQ_TYPEINT_GET_SPORT_CHART			= 2015012710;
	// 获取睡眠统计
	public static final int	REQ_TYPEINT_GET_SLEEP_CHART			= 2015012711;
	// 获取慢性病类型
	public static final int	REQ_TYPEINT_GET_DISEASE_DATA		= 2015012712;
	// 修改 慢性病
	public static final int	REQ_TYPEINT_SAVE_DISEASE_DATA		= 2015012713;
	// 删除 慢性病
	public static final int	REQ_TYPEINT_DELETE_DISEASE_DATA		= 2015012714;
	// 确认报告/放弃报告
	public static final int	REQ_TYPEINT_MODIFY_HEALTH_RECORD_SELF						= 2015012715;
	// 查询粉丝列表
	public static final int	REQ_TYPEINT_QUERY_FANS_LSIT			= 2015102301;
	//查询他人首页个人基本信息请求
	public static final int REQ_TYPEINT_QUERY_PERSON_HOMEPAGE_INFO = 2015111301;
	//查询他人动态列表
	public static final int REQ_TYPEINT_QUERY_USER_SHARE_LIST = 2015111302;
	
	//查询他人首页医生基本信息请求
	public static final int REQ_TYPEINT_QUERY_DOCTOR_HOMEPAGE_INFO = 2015110401;
	//查询医生评论列表
	public static final int REQ_TYPEINT_QUERY_COMMENT_LIST = 2015110401;
	// 查询动态列表
	public static final int REQ_TYPEINT_QUERY_DYNAMIC_LIST = 2015110402;
	//查询鲜花列表
	public static final int	REQ_TYPEINT_QUERY_FLOWERS_LIST			= 2015110403;
	//查询服务列表
	public static final int REQ_TYPEINT_QUERY_SERVER_LIST = 2015110404;
	
	//关注人请求
	public static final int REQ_TYPEINT_USER_FOCUS = 2015111601;
	//查询他人关注列表
	public static final int REQ_TYPEINT_QUERY_FOCUS_LIST = 2015111602;
	
	//给好友赠送鲜花消息
	public static final int REQ_TYPEINT_SEND_FLOWER = 2015111603;
	
	//发起新问题
	public static final int REQ_TYPEINT_NEW_QUESTION = 2015111604;
	
	/**
	 * 健康事件列表
	 * 
	 * @param page
	 * @param type
	 * @param isShowProDialog
	 */
	public RequestTask getHealthList(int page, int type, boolean isShowProDialog)
	{
		// Requests one page of health events of the given type for the current user; the progress
		// dialog is shown only when the caller asks for it. Example: getHealthList(2, 1, true)
		// sends page=2, page_size=10, type=1 and user_code, and the response is parsed into
		// HealthInfoRes.
		BusinessRequest bRequest = new BusinessRequest();
		// isCancelProDialog and isOnlyOnPreExecute are set to false in every request built in this
		// class; only isShowProDialog and the dialog message vary between methods.
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = isShowProDialog;
		bRequest.classResult = HealthInfoRes.class;
		// The path is appended with += to whatever url a new BusinessRequest starts with, so only
		// the endpoint-specific suffix is written here.
		bRequest.url += "health/event/list";
		// Request type 0 goes with paramsMap; every type 0 request in this class puts its
		// parameters in the map, never in paramsNvps.
		bRequest.requestType = 0;
		bRequest.reqTypeInt = REQ_TYPEINT_HEALTH_LIST;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("page", page);
		// Page size is fixed at 10, so the caller only picks the page number and cannot ask for
		// larger pages.
		bRequest.paramsMap.put("page_size", 10);
		bRequest.paramsMap.put("type", type);
		// The user code is read from Share at call time, so a request started after the stored
		// user changes carries the new code.
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		return mBusinessHttp.startRequest(bRequest);
	}
	
	/**
	 * 获取具体报告
	 * 
	 * @param reportId
	 */
	public RequestTask getReport(long reportId)
	{
		// Fetches one report by id without a progress dialog, so the screen gets no visual hint
		// while it loads; the result is parsed into ReportInfoRes.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = false;
		bRequest.classResult = ReportInfoRes.class;
		bRequest.url += "report/info";
		bRequest.requestType = 0;
		bRequest.reqTypeInt = REQ_TYPEINT_GET_REPORT;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("report_id", reportId);
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		return mBusinessHttp.startRequest(bRequest);
	}
	
	/**
	 * 获取报告咨询历史
	 * 
	 * @param reportId
	 * @param code
	 * @param page
	 */
	public RequestTask getReportHistory(long reportId, long code, int page)
	{
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = ReportHistoryRes.class;
		// This endpoint uses camel-case keys (rptId, unitId, size) unlike the snake-case keys of
		// the other endpoints, so the key names here must not be normalised.
		bRequest.url += "rptAdvisory/getSubRptAdvisoryList";
		bRequest.requestType = 0;
		bRequest.reqTypeInt = REQ_TYPEINT_GET_REPORT_HISTORY;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("rptId", reportId);
		// The code argument is sent under the key unitId, not under a key named after the
		// parameter.
		bRequest.paramsMap.put("unitId", code);
		// Page size is sent as size rather than page_size, fixed at 10 like the other paged lists.
		bRequest.paramsMap.put("size", 10);
		bRequest.paramsMap.put("page", page);
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		return mBusinessHttp.startRequest(bRequest);
	}
	
	/**
	 * 发表新问题
	 * 
	 * @param nvps
	 * @param filePath
	 * @param upKey
	 */
	public RequestTask sendReportHistory(List<NameValuePair> nvps, List<String> filePath, String upKey)
	{
		// Submits a question on a report as a type 2 request carrying the caller's pair list and
		// the files at filePath; the reply only needs the base result fields, so BaseResBean is
		// used.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = false;
		bRequest.filePath = filePath;
		bRequest.classResult = BaseResBean.class;
		// The url is assigned outright instead of appended, so this request does not depend on the
		// default url a new BusinessRequest starts with.
		bRequest.url = "https://www.91jkfw.com/ysjk/app/rptAdvisory/subRptAdvisory";
		// No user_code pair is added here; any field the endpoint needs, including the user code,
		// must already be in the caller's nvps.
		bRequest.requestType = 2;
		// upKey rides on the request as reqTypeStr and is not added to the parameters, so it is
		// only visible to code that reads the request back.
		bRequest.reqTypeStr = upKey;
		bRequest.proDialogMsgId = R.string.pro_base_submit;
		bRequest.reqTypeInt = REQ_TYPEINT_SAVE_REPORT_HISTORY;
		bRequest.paramsNvps = nvps;
		return mBusinessHttp.startRequest(bRequest);
	}
	
	/**
	 * 修改、保存健康事件
	 * 
	 * @param nvps
	 * @param filePath
	 * @param eventCode
	 */
	public RequestTask modifyHealthRecord(List<NameValuePair> nvps, List<String> filePath, long eventCode)
	{
		// Saves a new or edited health event as a type 2 upload with a submit-message dialog,
		// parsing the reply into HealthRecordRes.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.filePath = filePath;
		bRequest.classResult = HealthRecordRes.class;
		// Full url assigned here as in sendReportHistory, so this path is not appended to the
		// default url.
		bRequest.url = "https://www.91jkfw.com/ysjk/app/health/event/post";
		bRequest.requestType = 2;
		// eventCode is stored only in reqTypeLong and is not put into the parameters, so the event
		// fields sent to the server come entirely from the caller's nvps.
		bRequest.reqTypeLong = eventCode;
		bRequest.proDialogMsgId = R.string.pro_base_submit;
		bRequest.reqTypeInt = REQ_TYPEINT_MODIFY_HEALTH_RECORD;
		bRequest.paramsNvps = nvps;
		return mBusinessHttp.startRequest(bRequest);
	}
	
	/**
	 * Deletes one health event; the code is both stored in reqTypeLong and sent as event_code, so
	 * the same value is available in the request object and in the server call.
	 */
	public RequestTask deleteHealthRecord(long eventCode)
	{
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = BaseResBean.class;
		bRequest.url += "health/event/delete";
		bRequest.requestType = 0;
		bRequest.reqTypeLong = eventCode;
		bRequest.proDialogMsgId = R.string.pro_base_submit;
		bRequest.reqTypeInt = REQ_TYPEINT_DELETE_HEALTH_RECORD;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("event_code", eventCode);
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		return mBusinessHttp.startRequest(bRequest);
	}
	/**
	 * Confirms or abandons a report for the current user, passing action through unchanged; the
	 * report id and action are kept in reqTypeLong and reqTypeInt2 as well as being sent as rpt_id
	 * and action.
	 */
	public RequestTask modifyHealthRecordSelf(long rpt_id,int action)
	{
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = ModifyPhySelfRes.class;
		bRequest.url += "report/self";
		bRequest.requestType = 0;
		bRequest.reqTypeLong = rpt_id;
		//获取请求的type  确认还是放弃
		bRequest.reqTypeInt2 = action;
		bRequest.proDialogMsgId = R.string.pro_base_submit;
		bRequest.reqTypeInt = REQ_TYPEINT_MODIFY_HEALTH_RECORD_SELF;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("rpt_id", rpt_id);
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		bRequest.paramsMap.put("action", action);
		return mBusinessHttp.startRequest(bRequest);
	}
	/**
	 * Fetches the report list for the current user with no paging; user_code is the only
	 * parameter, so the whole list comes back in one reply.
	 */
	public RequestTask getReportList()
	{
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = false;
		bRequest.classResult = ReportListRes.class;
		bRequest.url += "report/list";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_submit;
		bRequest.reqTypeInt = REQ_TYPEINT_GET_REPORT_LIST;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		return mBusinessHttp.startRequest(bRequest);
	}
	
	/**
	 * 获取健康档案
	 */
	public RequestTask getMineDisease()
	{
		// Loads the current user's health record with user_code as the only parameter, parsed into
		// HealthBasicInfoRes.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = false;
		bRequest.classResult = HealthBasicInfoRes.class;
		bRequest.url += "disease/mine";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_GET_MINE_DISEASE;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		return mBusinessHttp.startRequest(bRequest);
	}
	
	/**
	 * 获取健康事件类型
	 */
	public RequestTask getHealthType(int type)
	{
		// Fetches the health event types for one category; the int type is converted to its
		// decimal string before sending, for example type 3 goes out as "3".
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = false;
		bRequest.classResult = HealthTypeRes.class;
		bRequest.url += "health/item/type";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_GET_HEALTH_TYPE;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		bRequest.paramsMap.put("type", String.valueOf(type));
		return mBusinessHttp.startRequest(bRequest);
	}
	
	/**
	 * 运动数据统计
	 */
	public RequestTask getSportChart(int type, String event_time)
	{
		// Fetches sport statistics; the type argument is sent under the key x as a string and
		// event_time is passed through unchanged, so its format is whatever the caller supplies.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = false;
		bRequest.classResult = ChartResBean.class;
		bRequest.url += "health/chart/sport";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_GET_SPORT_CHART;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		bRequest.paramsMap.put("x", String.valueOf(type));
		bRequest.paramsMap.put("event_time", event_time);
		return mBusinessHttp.startRequest(bRequest);
	}
	
	/**
	 * 睡眠数据统计
	 */
	public RequestTask getSleepChart(int type, String event_time)
	{
		// Same parameters and ChartResBean result class as getSportChart; only the endpoint path
		// and reqTypeInt differ, so a callback must use reqTypeInt to tell sport from sleep data.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = false;
		bRequest.classResult = ChartResBean.class;
		bRequest.url += "health/chart/sleep";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_GET_SLEEP_CHART;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		bRequest.paramsMap.put("x", String.valueOf(type));
		bRequest.paramsMap.put("event_time", event_time);
		return mBusinessHttp.startRequest(bRequest);
	}
	/**
	 * Fetches chronic-disease data for one type, sending user_code and the type as a decimal
	 * string, parsed into DiseaseResBean.
	 */
	public RequestTask getDiseaseData(int type)
	{
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = false;
		bRequest.classResult = DiseaseResBean.class;
		bRequest.url += "disease/data";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_GET_DISEASE_DATA;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", Share.getUserCode());
		bRequest.paramsMap.put("type", String.valueOf(type));
		return mBusinessHttp.startRequest(bRequest);
	}
	/**
	 * Saves the user's chronic diseases as a type 1 form post; all three values are sent as
	 * strings, and the result is parsed into GoldResBean.
	 */
	public RequestTask modifyDisease(int type,List<Long> disease)
	{
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = GoldResBean.class;
		bRequest.url += "disease/post";
		bRequest.requestType = 1;
		bRequest.proDialogMsgId = R.string.pro_base_submit;
		bRequest.reqTypeInt = REQ_TYPEINT_SAVE_DISEASE_DATA;
		bRequest.paramsNvps = new ArrayList<NameValuePair>();
		bRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
		bRequest.paramsNvps.add(new BasicNameValuePair("type", String.valueOf(type)));
		// The id list is sent as one fastjson array string rather than as repeated pairs, for
		// example ids 12 and 15 become the single value [12,15].
		bRequest.paramsNvps.add(new BasicNameValuePair("disease", JSON.toJSONString(disease)));
		return mBusinessHttp.startRequest(bRequest);
	}
	/**
	 * Deletes chronic-disease entries; code is kept only in reqTypeLong and is not sent, while the
	 * ids to delete go out as one JSON array string as in modifyDisease.
	 */
	public RequestTask deleteDisease(long code,List<Long> disease)
	{
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.reqTypeLong = code;
		bRequest.classResult = BaseResBean.class;
		bRequest.url += "disease/dele";
		bRequest.requestType = 1;
		bRequest.proDialogMsgId = R.string.pro_base_submit;
		bRequest.reqTypeInt = REQ_TYPEINT_DELETE_DISEASE_DATA;
		bRequest.paramsNvps = new ArrayList<NameValuePair>();
		bRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
		bRequest.paramsNvps.add(new BasicNameValuePair("disease", JSON.toJSONString(disease)));
		return mBusinessHttp.startRequest(bRequest);
	}
	
	//查询粉丝数量
	public RequestTask queryFansList() {
		
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.url += "disease/dele";
		bRequest.requestType = 1;
		bRequest.proDialogMsgId = R.string.pro_base_submit;
		bRequest.reqTypeInt = REQ_TYPEINT_DELETE_DISEASE_DATA;
		bRequest.paramsNvps = new ArrayList<NameValuePair>();
		bRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
		return mBusinessHttp.startRequest(bRequest);

	}
	
	//个人中心个人信息请求
	public RequestTask queryPersonHomepageInfo(long people_code) {
		
		// Loads another person's home page as a type 1 form post; both codes are turned into
		// strings because BasicNameValuePair holds string values only.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = PersonHomePageInfoRes.class;
		bRequest.url += "user/home";
		bRequest.requestType = 1;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_QUERY_PERSON_HOMEPAGE_INFO;
		bRequest.paramsNvps = new ArrayList<NameValuePair>();
		bRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
		bRequest.paramsNvps.add(new BasicNameValuePair("people_code", String.valueOf(people_code)));
		return mBusinessHttp.startRequest(bRequest);

	}
	
	//医生首页基本信息请求
	public RequestTask queryDoctorHomepageInfo(long doctor_code) {

		// Same shape as queryPersonHomepageInfo, but sends doctor_code and parses the reply into
		// DoctorHomePageInfoRes.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = DoctorHomePageInfoRes.class;
		bRequest.url += "doctor/home";
		bRequest.requestType = 1;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_QUERY_DOCTOR_HOMEPAGE_INFO;
		bRequest.paramsNvps = new ArrayList<NameValuePair>();
		bRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
		bRequest.paramsNvps.add(new BasicNameValuePair("doctor_code", String.valueOf(doctor_code)));
		return mBusinessHttp.startRequest(bRequest);

	}
	
	//动态列表请求
		public RequestTask queryPersonShareList(int page,long people_code) {
			// Pages through one person's posts, 10 per page; user_code is sent as a string while
			// people_code keeps its long type in the map.
			BusinessRequest bRequest = new BusinessRequest();
			bRequest.isCancelProDialog = false;
			bRequest.isOnlyOnPreExecute = false;
			bRequest.isShowProDialog = true;
			bRequest.classResult = ShareList.class;
			bRequest.url += "user/share/list";
			bRequest.requestType = 0;
			bRequest.proDialogMsgId = R.string.pro_base_loading;
			bRequest.reqTypeInt = REQ_TYPEINT_QUERY_USER_SHARE_LIST;
			bRequest.paramsMap = new HashMap<String, Object>();
			bRequest.paramsMap.put("user_code", String.valueOf(Share.getUserCode()));
			bRequest.paramsMap.put("people_code", people_code);
			bRequest.paramsMap.put("page_size", 10);
			bRequest.paramsMap.put("page", page);
			return mBusinessHttp.startRequest(bRequest);

		}
		
		/**
		 * 关注人
		 * 
		 * @param action_code 标志码
		 * @param friend_code 好友主键 
		 * @return
		 */
		public RequestTask focusPerson(int action_code,long friend_code) {

			// Sends a follow request for friend_code; action_code is passed through as given and
			// is not checked here, so its meaning rests with the server.
			BusinessRequest bRequest = new BusinessRequest();
			bRequest.isCancelProDialog = false;
			bRequest.isOnlyOnPreExecute = false;
			bRequest.isShowProDialog = true;
			bRequest.classResult = FocusPersonRes.class;
			bRequest.url += "user/follow/post";
			bRequest.requestType = 1;
			bRequest.proDialogMsgId = R.string.pro_base_loading;
			bRequest.reqTypeInt = REQ_TYPEINT_USER_FOCUS;
			bRequest.paramsNvps = new ArrayList<NameValuePair>();
			bRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
			bRequest.paramsNvps.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
			bRequest.paramsNvps.add(new BasicNameValuePair("friend_code", String.valueOf(friend_code)));
			return mBusinessHttp.startRequest(bRequest);

		}
	
	/**
	 * 查询粉丝列表
	 *
	 * @param page
	 * @param people_code
	 * @return
	 */
	public RequestTask queryPersonFansList(int page,long people_code) {

		// Pages through a person's fans, 10 per page, using the same parameter set as
		// queryPersonShareList and parsing into HomePageFansInfoRes.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = HomePageFansInfoRes.class;
		bRequest.url += "user/fans/list";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_QUERY_FANS_LSIT;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", String.valueOf(Share.getUserCode()));
		bRequest.paramsMap.put("people_code", people_code);
		bRequest.paramsMap.put("page_size", 10);
		bRequest.paramsMap.put("page", page);
		return mBusinessHttp.startRequest(bRequest);

	}

	/**
	 * 查询关注列表
	 *
	 * @param page
	 * @param people_code
	 * @return
	 */
	public RequestTask queryPersonFocusList(int page,long people_code) {
		// Same parameters as queryPersonFansList against the follow-list endpoint, parsed into
		// HomePageFocusInfoRes.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = HomePageFocusInfoRes.class;
		bRequest.url += "user/follow/list";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_QUERY_FOCUS_LIST;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", String.valueOf(Share.getUserCode()));
		bRequest.paramsMap.put("people_code", people_code);
		bRequest.paramsMap.put("page_size", 10);
		bRequest.paramsMap.put("page", page);
		return mBusinessHttp.startRequest(bRequest);

	}
	
	/**
	 * 医生咨询记录列表(评论列表)
	 *
	 * @param page
	 * @param doctor_code
	 * @return
	 */
	public RequestTask queryDoctorCommentList(int page, long doctor_code) {

		// Pages through a doctor's comments, 10 per page, keyed by doctor_code instead of
		// people_code.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = HomePageCommentInfoRes.class;
		bRequest.url += "doctor/comment/list";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_QUERY_COMMENT_LIST;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", String.valueOf(Share.getUserCode()));
		bRequest.paramsMap.put("doctor_code", doctor_code);
		bRequest.paramsMap.put("page_size", 10);
		bRequest.paramsMap.put("page", page);
		return mBusinessHttp.startRequest(bRequest);

	}

	/*
	 * 查询鲜花排行榜
	 *
	 * @param page
	 * @param people_code
	 * @return
	 */

	public RequestTask queryDoctorFlowerList(int page, long people_code) {

		// Pages through a person's flower list, 10 per page; unlike the fans and follow lists,
		// people_code is sent here as a string.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = HomePageFlowerInfoRes.class;
		bRequest.url += "user/flower/list";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_QUERY_FLOWERS_LIST;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", String.valueOf(Share.getUserCode()));
		bRequest.paramsMap.put("people_code", String.valueOf(people_code));
		bRequest.paramsMap.put("page_size", 10);
		bRequest.paramsMap.put("page", page);
		return mBusinessHttp.startRequest(bRequest);

	}
	
	//赠送鲜花请求接口
	/**
	 * 
	 * @param friend_code 好友ID
	 * @param flower_num 鲜花数
	 * @return
	 */
	public RequestTask sendFlower(long friend_code,int flower_num) {


		// Sends flowers to a friend as a type 0 request; flower_num goes out as the int given,
		// with no range check, so zero or negative counts reach the server unchanged.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = BaseResBean.class;
		bRequest.url += "user/flower/post";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_SEND_FLOWER;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", String.valueOf(Share.getUserCode()));
		bRequest.paramsMap.put("friend_code", String.valueOf(friend_code));
		bRequest.paramsMap.put("flower_num", flower_num);
		return mBusinessHttp.startRequest(bRequest);
	}

	/**
	 * 医生服务列表
	 *
	 * @param doctor_code
	 * @return
	 */
	public RequestTask queryDoctorServerrList(long doctor_code) {

		// Fetches a doctor's service list in one reply with no paging parameters, sending both
		// codes as strings.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = HomePageServerInfoRes.class;
		bRequest.url += "doctor/server/list";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_QUERY_SERVER_LIST;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", String.valueOf(Share.getUserCode()));
		bRequest.paramsMap.put("doctor_code", String.valueOf(doctor_code));
		return mBusinessHttp.startRequest(bRequest);

	}

	public RequestTask startNewQuestion(long doctor_code) {

		// Starts a new question to a doctor with only the two codes as parameters, and parses the
		// reply into ConsulationInfoWriteRes.
		BusinessRequest bRequest = new BusinessRequest();
		bRequest.isCancelProDialog = false;
		bRequest.isOnlyOnPreExecute = false;
		bRequest.isShowProDialog = true;
		bRequest.classResult = ConsulationInfoWriteRes.class;
		bRequest.url += "consult/question/start";
		bRequest.requestType = 0;
		bRequest.proDialogMsgId = R.string.pro_base_loading;
		bRequest.reqTypeInt = REQ_TYPEINT_NEW_QUESTION;
		bRequest.paramsMap = new HashMap<String, Object>();
		bRequest.paramsMap.put("user_code", String.valueOf(Share.getUserCode()));
		bRequest.paramsMap.put("doctor_code", String.valueOf(doctor_code));
		return mBusinessHttp.startRequest(bRequest);

	}

}
