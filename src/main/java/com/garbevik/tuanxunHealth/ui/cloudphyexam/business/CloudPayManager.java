/*
 * Builds and sends the request for the cloud exam item list through a BusinessHttp client whose
 * result callback is fixed in the constructor; queryCloudList fills a BusinessRequest with
 * CloudListResBean as the result class and the user's code as its parameter, then returns the task
 * from startRequest.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.business;

import android.content.Context;

import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.CloudListResBean;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 云支付管理类
 *
 */
public class CloudPayManager {

	public static final int REQ_CLOUD_LIST = 2015030701;

	public BusinessHttp mBusinessHttp;
	
	public CloudPayManager(Context context, BusinessHttp.ResultCallback rCallback) {
		mBusinessHttp = new BusinessHttp(context);
		mBusinessHttp.setResultCallback(rCallback);
	}

	/**
	 * 获取“云体检”项目列表
	 */
	public RequestTask queryCloudList() {
		new BusinessRequest();
		BusinessRequest mBusinessRequest = new BusinessRequest();
		mBusinessRequest.isCancelProDialog = false;
		mBusinessRequest.isOnlyOnPreExecute = false;
		mBusinessRequest.isShowProDialog = false;
		mBusinessRequest.classResult = CloudListResBean.class;
		// Appends the endpoint path to the url that a new BusinessRequest starts with.
		mBusinessRequest.url = mBusinessRequest.url + "ware/cate/list";
		mBusinessRequest.requestType = 1;
		// Tags the request with REQ_CLOUD_LIST, the public constant a caller can compare against.
		mBusinessRequest.reqTypeInt = REQ_CLOUD_LIST;
		// 参数
		mBusinessRequest.paramsNvps = new ArrayList<>();
		mBusinessRequest.paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
		
		return mBusinessHttp.startRequest(mBusinessRequest);
	}
	
}
