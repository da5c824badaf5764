/*
 * Shows the start screen and asks the server for its text while a delayed Handler message chooses
 * the next step from the saved user info. That step is a password login, a login with the stored
 * openid, or a jump to LoginActivity. UserManager reports back through onSuccess and onError,
 * which open MainActivity or LoginActivity. Response 2015012803 fills in the start screen's text
 * views.
 */
package com.garbevik.tuanxunHealth.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.login.LoginActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.StartDataBean;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.login.bean.UserLoginResBean;
import com.garbevik.tuanxunHealth.ui.login.business.UserManager;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

/**
 * 应用程序启动类：显示欢迎界面并跳转到主界面
 */
@SuppressLint("NewApi")
public class AppStartActivity extends Activity implements BusinessHttp.ResultCallback {
	private UserManager manager;
	private UserInfo userInfo;

	private TextView title;
	private TextView intro;
	private TextView name;
	private TextView url;
	private TextView company;

	/**
	 * Message 2 logs in with the saved user name and password. Message 3 uses qq_openid when
	 * login_type is 1 and wb_openid otherwise.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				toLogin();
				break;
			case 1:
				toMain();
				break;
			case 2:
				manager.login(false, Share.getUserName(), Share.getPassWord());
				break;
			case 3:
				manager.otherLogin(userInfo.login_type,
						userInfo.login_type == 1 ? userInfo.qq_openid
								: userInfo.wb_openid, userInfo.nickname,
						userInfo.sex, userInfo.head);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.app_start_activity);
		title = (TextView) findViewById(R.id.tv_start_title);
		intro = (TextView) findViewById(R.id.tv_start_intro);
		name = (TextView) findViewById(R.id.tv_start_name);
		url = (TextView) findViewById(R.id.tv_start_url);
		company = (TextView) findViewById(R.id.tv_start_company);
		manager = new UserManager(this, this);
		userInfo = Share.getUserInfo();
		// Saved credentials are tried after 1000 ms. A missing user, or one without usable
		// credentials, goes to the login screen after 2000 ms.
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.username)
					&& !TextUtils.isEmpty(userInfo.password)) {
				handler.sendEmptyMessageDelayed(2, 1000);
			} else if (userInfo.login_type == 1
					&& !TextUtils.isEmpty(userInfo.qq_openid)) {
				handler.sendEmptyMessageDelayed(3, 1000);
			} else if (userInfo.login_type == 2
					&& !TextUtils.isEmpty(userInfo.wb_openid)) {
				handler.sendEmptyMessageDelayed(3, 1000);
			} else {
				handler.sendEmptyMessageDelayed(0, 2000);
			}
		} else {
			handler.sendEmptyMessageDelayed(0, 2000);
		}
		// Runs at the same time as the delayed message, so the text may fill in before the next
		// screen opens.
		manager.getStartActivityData();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012801:
		case 2015012802:
			// Request types 2015012801 and 2015012802 are both handled as UserLoginResBean.
			// MainActivity opens whether or not a session id came back.
			UserLoginResBean resBean = (UserLoginResBean) object;
			if (resBean != null && resBean.isSuccess() && resBean.data != null) {
				Share.getUserInfo().session_id = resBean.data.session_id;
				Share.setUserInfo(Share.getUserInfo());
			}
			toMain();
			break;
		case 2015012803:
			StartDataBean dataBean = (StartDataBean) object;
			// dataBean.data is dereferenced without a null check. Each text is replaced only when
			// non-empty, so the layout's own text stays otherwise.
			if (dataBean != null && dataBean.data.hello != null) {
				if (!TextUtils.isEmpty(dataBean.data.hello.title)) {
					title.setText(dataBean.data.hello.title);
				}
				if (!TextUtils.isEmpty(dataBean.data.hello.intro)) {
					intro.setText(dataBean.data.hello.intro);
				}
				if (!TextUtils.isEmpty(dataBean.data.hello.appname)) {
					name.setText(dataBean.data.hello.appname);
				}
				if (!TextUtils.isEmpty(dataBean.data.hello.website)) {
					url.setText(dataBean.data.hello.website);
				}
				if (!TextUtils.isEmpty(dataBean.data.hello.support)) {
					company.setText(dataBean.data.hello.support);
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012801:
		case 2015012802:
			UserLoginResBean resBean = (UserLoginResBean) object;
			// Only msgCode 9998 sends the user to LoginActivity. Any other error, including a null
			// response, still opens MainActivity.
			if (resBean != null && resBean.msgCode == 9998) {
				toLogin();
			} else {
				toMain();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending delayed messages so a destroyed start screen does not start another
		// screen later.
		handler.removeCallbacksAndMessages(null);
		manager = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * finish() removes the start screen, so Back does not return to it.
	 */
	private void toMain() {
		Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void toLogin() {
		Intent intent = new Intent(AppStartActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

}
