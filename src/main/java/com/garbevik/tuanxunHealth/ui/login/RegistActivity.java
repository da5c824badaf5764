/*
 * Runs the registration screen: a phone number gets a captcha through a token request, then
 * nickname, password and captcha are submitted, and on success the same credentials log the user
 * in. QQ and Weibo sign-in are offered as alternatives. Their SDK callbacks post messages to
 * mhandler, which loads the profile, fills the shared nickname, sex, photo and login_type fields,
 * and calls otherLogin. Every server reply comes back through onSuccess or onError, switched on
 * the request type number. Both login paths mark ConnectService for an immediate relogin, then
 * open the main screen or, if height, weight, birthday or sex is missing, the profile editor.
 */
package com.garbevik.tuanxunHealth.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.BaseUIListener;
import com.tencent.Util;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserLoginResBean;
import com.garbevik.tuanxunHealth.ui.login.business.UserManager;
import com.garbevik.tuanxunHealth.ui.set.AgreementActivity;
import com.garbevik.tuanxunHealth.ui.set.ModifyPersonalInfoActivity;
import com.garbevik.tuanxunHealth.ui.set.bean.CaptchaInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.CaptchaRes;
import com.garbevik.tuanxunHealth.ui.set.bean.TokenRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.Utils;
import com.garbevik.tuanxunHealth.view.ProDialog;
import com.garbevik.tuanxunHealth.view.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册模式
 *
 */
public class RegistActivity extends Activity implements BusinessHttp.ResultCallback, View.OnClickListener {

	private EditText etMobile;// 手机号
	private EditText etYzm;// 验证码
	private EditText etPwd;// 密码
	private EditText etNickName;// 昵称

	private Button yzmBtn;// 获取验证码按钮
	private Button saveBtn;// 保存按钮

	/**
	 * Countdown worker. It is non-null while a countdown runs, so startTime never starts a second
	 * one, and the handler sets it back to null when the count reaches zero.
	 */
	private Thread thread;
	/**
	 * Checked by the countdown loop before each tick; when true the loop returns early.
	 */
	private boolean isStop = false;

	private MoreManager manager;
	private CaptchaInfo captcha;
	private UserManager userManager;

	private ProDialog mProDialog;
	private UserInfo mInfo;
	private Tencent mTencent;
	private UsersAPI mUsersAPI;
	private QQAuth mQQAuth;
	private String qq_openid = "";// qq登录返回的用户唯一标识
	private String wb_openid = "";// 微博登录返回的用户唯一标识
	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	/**
	 * Profile data gathered from QQ or Weibo and passed to otherLogin. sex is 1 or 2 for the two
	 * genders read from the profile and 3 otherwise.
	 */
	private String nickname = "";
	private int sex = 3;
	private String photo = "";
	/**
	 * Set to 1 after a QQ profile load and 2 after a Weibo one. It is copied into the login result
	 * and selects which openid otherLogin receives.
	 */
	private int login_type;

	/**
	 * Runs on the main thread so the countdown worker can update yzmBtn. Message 1 carries the
	 * seconds left: 59 shows the label with (59), while 0 restores the plain label, re-enables the
	 * button and clears thread so another countdown can start.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int time = (Integer) msg.obj;
				if (time == 0) {
					yzmBtn.setText(getString(R.string.get_yzm));
					yzmBtn.setEnabled(true);
					thread = null;
				} else {
					yzmBtn.setText(getString(R.string.get_yzm) + "(" + time + ")");
				}
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both managers report back to this activity's onSuccess and onError.
		manager = new MoreManager(this, this);
		userManager = new UserManager(this, this);

		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.healthapp.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// mAuthInfo was just assigned, so the handler is always built here; loginUseWB authorizes
		// through it.
		if (mSsoHandler == null && mAuthInfo != null) {
			mSsoHandler = new SsoHandler(this, mAuthInfo);
		}

		// Shown while QQ or Weibo profile data loads. It is not cancelable, so it stays up until
		// cancelProDialog runs.
		mProDialog = new ProDialog(this);
		mProDialog.setMessage(R.string.pro_user_auth);
		mProDialog.setCancelable(false);
		// The content view must be set before finview looks up the widgets, and finview must run
		// before listener attaches to them.
		setContentView(R.layout.regist_activity);
		finview();
		listener();
	}

	/**
	 * 初始化控件
	 */
	private void finview() {
		etMobile = (EditText) findViewById(R.id.regist_activity_mobile);
		etYzm = (EditText) findViewById(R.id.regist_activity_yzm);
		etPwd = (EditText) findViewById(R.id.regist_activity_pwd);
		etNickName = (EditText) findViewById(R.id.regist_activity_nickname);
		yzmBtn = (Button) findViewById(R.id.regist_activity_yzm_btn);
		saveBtn = (Button) findViewById(R.id.regist_activity_submit_btn);
	}

	/**
	 * 设置监听器
	 */
	private void listener() {
		yzmBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		findViewById(R.id.regist_activity_login_from_qq).setOnClickListener(this);
		findViewById(R.id.regist_activity_login_from_xlwb).setOnClickListener(this);
		findViewById(R.id.regist_activity_serve_rule).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Dispatches each reply by request type number; each cast assumes that number always comes
	 * with that bean type.
	 */
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		// Reply to the phone-and-password login sent after registration. Success copies the md5 of
		// the typed password, the current login_type and both openids into the user record before
		// it is saved or handed on.
		case 2015012801:
			UserLoginResBean loginResBean = (UserLoginResBean) object;
			if (loginResBean != null && loginResBean.isSuccess() && loginResBean.data != null) {
				loginResBean.data.password = Utils.md5(etPwd.getText().toString());
				loginResBean.data.login_type = login_type;
				loginResBean.data.qq_openid = qq_openid;
				loginResBean.data.wb_openid = wb_openid;

				// 通知 ConnectService 立即重新登录
				ConnectService.reLoginImmediate = true;

				// Only when all four profile fields are set is the record stored with Share and
				// the main screen opened. Otherwise the record goes to ModifyPersonalInfoActivity
				// under the key userInfo without being stored here.
				if (loginResBean.data.height > 0 && loginResBean.data.weight > 0 && !TextUtils.isEmpty(loginResBean.data.birthday) && loginResBean.data.sex > 0) {
					Share.setUserInfo(loginResBean.data);
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				} else {
					// 跳转到个人资料修改页面
					Intent intent = new Intent(this, ModifyPersonalInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userInfo", loginResBean.data);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				// RESULT_OK tells the caller that a login happened; the activity closes on both
				// branches.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				ToastView.showToastLong(getString(R.string.login_fail));
			}
			break;

		// Reply to otherLogin after QQ or Weibo. It is handled like the password login, except
		// that no password is set on the record.
		case 2015012802:
			UserLoginResBean loginothResBean = (UserLoginResBean) object;
			if (loginothResBean != null && loginothResBean.isSuccess() && loginothResBean.data != null) {
				loginothResBean.data.login_type = login_type;
				loginothResBean.data.qq_openid = qq_openid;
				loginothResBean.data.wb_openid = wb_openid;

				// 通知 ConnectService 立即重新登录
				ConnectService.reLoginImmediate = true;

				if (loginothResBean.data.height > 0 && loginothResBean.data.weight > 0 && !TextUtils.isEmpty(loginothResBean.data.birthday) && loginothResBean.data.sex > 0) {
					Share.setUserInfo(loginothResBean.data);
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				} else {
					// 跳转到个人资料修改页面
					Intent intent = new Intent(this, ModifyPersonalInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userInfo", loginothResBean.data);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				setResult(Activity.RESULT_OK);
				finish();
			} else {
				ToastView.showToastLong(getString(R.string.login_fail));
			}
			break;

		// Token reply, the first step of the captcha request. Its jmzd and signature values go
		// with the phone number to getCaptcha. A missing token re-enables yzmBtn so the user can
		// retry.
		case 2015020220:
			TokenRes resToken = (TokenRes) object;
			if ((resToken == null) || (resToken.data == null)) {
				ToastView.showToastLong(R.string.regtoken_fail);
				yzmBtn.setEnabled(true);
				break;
			}
			manager.getCaptcha(etMobile.getText().toString(), 1, resToken.data.jmzd, resToken.data.signature);
			break;

		// Captcha reply. The result is kept in captcha and the countdown starts; yzmBtn stays
		// disabled until the countdown ends.
		case 2015020205:
			CaptchaRes resBean = (CaptchaRes) object;
			if (resBean != null && resBean.isSuccess() && resBean.data != null) {
				captcha = resBean.data;
				startTime();
			} else {
				ToastView.showToastLong(R.string.get_captcha_fail);
				yzmBtn.setEnabled(true);
			}
			break;

		// Registration reply. On success it logs straight in with the typed phone number and the
		// md5 of the typed password.
		case 2015020209:
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && bean.isSuccess()) {
				ToastView.showToastLong(R.string.regist_success);
				userManager.login(true, etMobile.getText().toString(), Utils.md5(etPwd.getText().toString()));
			} else {
				ToastView.showToastLong(R.string.regist_fail);
			}

			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		// A failed password login after registration closes the screen without a message.
		case 2015012801:
			finish();
			break;
		case 2015012802:
			UserLoginResBean loginResBean = (UserLoginResBean) object;
			// Shows the server's msgInfo text when present, else a generic login failure.
			if (loginResBean != null && !TextUtils.isEmpty(loginResBean.msgInfo)) {
				ToastView.showToastLong(loginResBean.msgInfo);
			} else {
				ToastView.showToastLong(getString(R.string.login_fail));
			}
			break;

		case 2015020220:
			ToastView.showToastLong(R.string.regtoken_fail);
			yzmBtn.setEnabled(true);
			break;
		case 2015020205:
			CaptchaRes captchaRes = (CaptchaRes) object;
			if (captchaRes != null && !TextUtils.isEmpty(captchaRes.msgInfo)) {
				ToastView.showToastLong(captchaRes.msgInfo);
			} else {
				ToastView.showToastLong(R.string.get_captcha_fail);
			}
			yzmBtn.setEnabled(true);

			break;

		case 2015020209:
			BaseResBean resBean = (BaseResBean) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.regist_fail);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_activity_yzm_btn:// 获取验证码按钮
			getCaptcha();
			break;
		case R.id.regist_activity_serve_rule:// 用户服务协议
			Intent intent = new Intent(this, AgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.regist_activity_submit_btn:// 完成按钮
			regist();
			break;

		case R.id.regist_activity_login_from_qq:// qq登录
			loginUseQQ();
			break;
		case R.id.regist_activity_login_from_xlwb:// 新浪微博登录
			loginUseWB();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCaptcha() {
		if (TextUtils.isEmpty(etMobile.getText().toString())) {
			ToastView.showToastLong("请输入手机号！");
		} else if (!ToolsUtil.isMobileNO(etMobile.getText().toString())) {
			ToastView.showToastLong("您输入的手机号码为无效号码！");
		} else {
			yzmBtn.setEnabled(false);
			manager.getToken(1);
		}

	}

	/**
	 * 开始计时
	 */
	private void startTime() {
		if (thread == null) {
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Counts from 59 down to 0 with one message per second, so the button
						// stays disabled for about 60 seconds until the 0 message re-enables it.
						for (int i = 59; i >= 0; i--) {
							if (isStop)
								return;
							Message msg = new Message();
							msg.what = 1;
							msg.obj = i;
							handler.sendMessage(msg);
							Thread.sleep(1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}

	}

	/**
	 * 注册
	 */
	private void regist() {
		if (TextUtils.isEmpty(etMobile.getText())) {
			ToastView.showToastLong(R.string.mobile_input_tips);
			etMobile.requestFocusFromTouch();
		} else if (TextUtils.isEmpty(etYzm.getText())) {
			ToastView.showToastLong(R.string.title_fill_in_captcha);
			etYzm.requestFocusFromTouch();
		} else if (TextUtils.isEmpty(etPwd.getText())) {
			ToastView.showToastLong(R.string.please_input_new_pwd);
			etPwd.requestFocusFromTouch();
		} else if (etPwd.getText().length() < 6 || etPwd.getText().length() > 20) {
			ToastView.showToastLong(R.string.pwd_min_length);
			etPwd.requestFocusFromTouch();
		} else if (TextUtils.isEmpty(etNickName.getText())) {
			ToastView.showToastLong(R.string.please_input_nickname);
			etNickName.requestFocusFromTouch();
		} else {
			manager.regist(etNickName.getText().toString(), etPwd.getText().toString(), etYzm.getText().toString(), etMobile.getText().toString(), 0L);
		}
	}

	/**
	 * QQ login callback. It reads openid from the response, then posts message 2 so mhandler loads
	 * the QQ profile. If openid can't be read, the JSON error is printed and nothing is posted.
	 * doComplete is still called, with null if the response was not JSON.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(String.valueOf(response));
				qq_openid = jsonObject.getString("openid");
				mhandler.sendEmptyMessage(2);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			doComplete(jsonObject);
		}

		/**
		 * sub class may override the method
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Error and cancel only dismiss the dialog through Util; no message is posted, so the
			// QQ flow stops here.
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.dismissDialog();
		}
	}

	/**
	 * Main-thread state machine for third-party login. Messages 2 and 3 show the dialog and load
	 * the QQ or Weibo profile. Message 10 carries a profile JSON, and 11 and 12 report a load
	 * failure. Message 1 sends otherLogin with the gathered fields, and 0 only hides the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				cancelProDialog();
				break;

			case 1:
				cancelProDialog();
				// login_type picks the openid: 1 sends qq_openid and any other value sends
				// wb_openid.
				userManager.otherLogin(login_type, login_type == 1 ? qq_openid : wb_openid, nickname, sex, photo);
				break;
			case 2:// qq登录
				mProDialog.show();
				mInfo = new UserInfo(RegistActivity.this, mQQAuth.getQQToken());
				// BaseUIListener is handed mhandler so it can report back through messages.
				mInfo.getVipUserInfo(new BaseUIListener(RegistActivity.this, mhandler));
				break;
			case 3:// 微博登录
				mProDialog.show();
				mUsersAPI = new UsersAPI(RegistActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
				// The Weibo uid string must parse as a long; the profile reply goes to mListener.
				mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), mListener);
				break;
			case 10:
				JSONObject response = (JSONObject) msg.obj;
				// The profile must include nickname. A missing field inside the try block shows a
				// load failure and skips otherLogin.
				if (response != null && response.has("nickname")) {
					try {
						photo = response.getString("figureurl_qq_1");
						nickname = response.getString("nickname");
						String gender = response.getString("gender");
						// Gender text maps to sex 1 or 2, and any other value maps to 3.
						if (TextUtils.equals("男", gender)) {
							sex = 1;
						} else if (TextUtils.equals("女", gender)) {
							sex = 2;
						} else {
							sex = 3;
						}
						// login_type is set before message 1 is sent so that the handler picks
						// qq_openid.
						login_type = 1;
						mhandler.sendEmptyMessage(1);
					} catch (Exception e) {
						ToastView.showToastLong(R.string.load_userinfo_fail);
					}

				} else {
					ToastView.showToastLong(R.string.load_userinfo_fail);
				}
				cancelProDialog();
				break;

			case 11:
				ToastView.showToastLong(R.string.load_userinfo_fail);
				cancelProDialog();
				break;

			case 12:
				ToastView.showToastLong(R.string.load_userinfo_fail);
				cancelProDialog();
				break;
			}
		}
	};

	/**
	 * A valid QQ session jumps straight to profile loading. Otherwise this runs the QQ login,
	 * whose listener posts the same message 2 once openid is known.
	 */
	private void loginUseQQ() {
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {

				}
			};
			mTencent.login(this, "all", listener);
		} else {
			mhandler.sendEmptyMessage(2);
		}
	}

	/**
	 * A valid Weibo token is reused. Otherwise this authorizes, storing the token and storing uid
	 * as wb_openid before posting 3. Cancelling or a failed authorization does nothing.
	 */
	private void loginUseWB() {
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			mhandler.sendEmptyMessage(3);
		} else {
			if (mSsoHandler != null) {
				mSsoHandler.authorize(new WeiboAuthListener() {
					@Override
					public void onComplete(Bundle values) {
						mAccessToken = Oauth2AccessToken.parseAccessToken(values);
						wb_openid = values.getString("uid");
						mhandler.sendEmptyMessage(3);
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onWeiboException(WeiboException e) {

					}
				});
			}
		}
	}

	/**
	 * Weibo profile reply. It fills nickname, sex from m or f, photo, and login_type 2, then posts
	 * 1 to call otherLogin. Message 0 follows on both branches to hide the dialog, and an empty
	 * response is ignored.
	 */
	private RequestListener mListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				User user = User.parse(response);
				if (user != null) {
					nickname = user.screen_name;
					if (TextUtils.equals("m", user.gender)) {
						sex = 1;
					} else if (TextUtils.equals("f", user.gender)) {
						sex = 2;
					} else {
						sex = 3;
					}
					photo = user.profile_image_url;
					login_type = 2;
					mhandler.sendEmptyMessage(1);
				} else {
					ToastView.showToastLong(R.string.load_userinfo_fail);
				}
				mhandler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastView.showToastLong(R.string.load_userinfo_fail);
			mhandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Cancels only a dialog that is showing, so it can be called again after the dialog is gone.
	 */
	private void cancelProDialog() {
		if (mProDialog != null && mProDialog.isShowing())
			mProDialog.cancel();
	}

}
