/*
 * Carries one request's settings to BusinessHttp and RequestTask: its target, method type,
 * parameters in several forms, result class, dialog and toast switches, and general-purpose int,
 * long, string, object and boolean fields. startRequest sets reqState and task, which link the
 * request to its running task.
 */
package com.garbevik.tuanxunHealth.util.http;

import android.content.Context;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.util.AlarmHelper;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 网络请求参数
 */
public class BusinessRequest {

	/** 接口地址；默认是业务接口的根地址，调用方在后面追加路径 */
	public String url = "http://www.health-service.example/ysjk/app/";
	/** 0 GET，1 POST，2 上传文件，4 下载文件 */
	public int requestType = 1;
	public int reqTypeInt;
	public int reqTypeInt2;
	public int reqTypeInt3;
	public long reqTypeLong;
	public String reqTypeStr;
	public Object reqTypeObj;
	public Object callbackObject;
	public boolean reqTypeBoolean;
	public boolean reqTypeBoolean2;
	/** 结果解析类型 */
	public Class<?> classResult;
	@SuppressWarnings("rawtypes")
	public Map paramsMap;
	public List<NameValuePair> paramsNvps;
	public Object paramsObject;
	public List<String> filePath;
	/** 只执行回调的 onPreExecute，不发网络请求 */
	public boolean isOnlyOnPreExecute = true;
	public boolean isShowProDialog = true;
	public int proDialogMsgId = R.string.pro_base_loading;
	/** 进度框关闭时是否结束请求 */
	public boolean isCancelProDialog = true;
	public boolean isCancelProDialogOnPostExecute = true;
	public boolean isShowToast = true;
	/** 请求进行中 */
	public boolean reqState;
	public String encode = NetUtils.ENCODE_UTF_8;
	public boolean updateSession;
	public boolean shouldLogin = true;

	RequestTask task;

	/**
	 * 分页：一页10条，满页时可能还有下一页
	 */
	public static boolean isMoreHave(int loadedCount) {
		// 20 loaded gives true, while 15 or 0 gives false.
		return loadedCount > 0 && loadedCount % 10 == 0;
	}

	/**
	 * 习惯闹钟
	 */
	public static AlarmHelper getAlarmHelper(Context context) {
		return new AlarmHelper(context);
	}

	/**
	 * 结束该请求的任务
	 */
	public static void dismiss(BusinessRequest request) {
		// Does nothing for a request that was never started, since startRequest is what sets task.
		if (request != null && request.task != null) {
			request.task.cancel(true);
		}
	}
}
