/*
 * Builds and starts the login, third-party login and start-data requests through one BusinessHttp.
 * Each method fills a fresh BusinessRequest with a URL, the bean class named in classResult and a
 * reqTypeInt code from the constants below, then calls startRequest. The outcome reaches the
 * callback given to the constructor, which tells the three requests apart by that code.
 */
package com.garbevik.tuanxunHealth.ui.login.business;

import android.content.Context;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.login.bean.StartDataBean;
import com.garbevik.tuanxunHealth.ui.login.bean.UserLoginResBean;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用户管理
 *
 */
public class UserManager {
	/**
	 * 用户登录
	 */
	public static final int REQ_TYPEINT_USER_LOGIN = 2015012801;
	/**
	 * 第三方登录
	 */
	public static final int REQ_TYPEINT_OTHRE_LOGIN = 2015012802;
	/**
	 * 初始化数据
	 */
	public static final int REQ_TYPEINT_START_DATA = 2015012803;

	/**
	 * Public, so callers can reach the same BusinessHttp the requests run on.
	 */
	public BusinessHttp mBusinessHttp;

	/**
	 * The callback is set once here and is shared by every request this manager starts.
	 */
	public UserManager(Context context, BusinessHttp.ResultCallback rCallback) {
		mBusinessHttp = new BusinessHttp(context);
		mBusinessHttp.setResultCallback(rCallback);
	}

	/**
	 * 用户登录
	 */
	public void login(boolean isShowProDialog, String name, String pwd) {
		BusinessRequest request = new BusinessRequest();
		request = new BusinessRequest();
		request.isCancelProDialog = false;
		request.isOnlyOnPreExecute = false;
		// Whether a progress dialog shows is left to the caller; its text is pro_user_logining.
		request.isShowProDialog = isShowProDialog;
		request.classResult = UserLoginResBean.class;
		request.url = "http://www.service.example/esb/xucenter/login/app";
		request.proDialogMsgId = R.string.pro_user_logining;
		// Login sends username and password in paramsMap with requestType 0, whereas otherLogin
		// uses the paramsNvps list with requestType 1.
		request.requestType = 0;
		request.reqTypeInt = REQ_TYPEINT_USER_LOGIN;

		request.paramsMap = new HashMap<>();
		request.paramsMap.put("username", name);
		request.paramsMap.put("password", pwd);
		mBusinessHttp.startRequest(request);
	}

	/**
	 * 获取开场欢迎和城市数据
	 */
	public void getStartActivityData() {
		BusinessRequest request = new BusinessRequest();
		request = new BusinessRequest();
		request.isCancelProDialog = false;
		request.isOnlyOnPreExecute = false;
		// No dialog flag or message id is set here, so those keep the values BusinessRequest
		// starts with.
		request.classResult = StartDataBean.class;
		// 在请求的默认地址后追加路径
		request.url = request.url + "hello";
		request.requestType = 0;
		request.reqTypeInt = REQ_TYPEINT_START_DATA;
		mBusinessHttp.startRequest(request);

	}

	/**
	 * 第三方登陆
	 * 
	 * @param type
	 *            来源类型
	 * @param openid
	 *            第三方唯一编号
	 * @param nick_name
	 *            昵称
	 * @param sex
	 *            性别
	 * @param head
	 *            头像url地址
	 */
	public void otherLogin(int type, String openid, String nick_name, int sex,
			String head) {
		BusinessRequest request = new BusinessRequest();
		request = new BusinessRequest();
		request.isCancelProDialog = false;
		request.isOnlyOnPreExecute = false;
		request.classResult = UserLoginResBean.class;
		request.url = "http://www.service.example/esb/ucenter/login/callback";
		request.proDialogMsgId = R.string.pro_user_logining;
		request.requestType = 1;
		request.reqTypeInt = REQ_TYPEINT_OTHRE_LOGIN;
		// Parameters are added in the order type, openid, nick_name, sex, head. The int values are
		// turned into strings because BasicNameValuePair holds only String values.
		request.paramsNvps = new ArrayList<>();
		request.paramsNvps.add(new BasicNameValuePair("type", String
				.valueOf(type)));
		request.paramsNvps.add(new BasicNameValuePair("openid", openid));
		request.paramsNvps.add(new BasicNameValuePair("nick_name", nick_name));
		request.paramsNvps.add(new BasicNameValuePair("sex", String
				.valueOf(sex)));
		request.paramsNvps.add(new BasicNameValuePair("head", head));

		mBusinessHttp.startRequest(request);
	}

}
