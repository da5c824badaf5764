/*
 * Walks a user through resetting a forgotten password. It uses two server round trips to get a
 * code and one to save, all sent through MoreManager and answered in onSuccess or onError, keyed
 * by reqTypeInt. Tapping the code button checks the mobile number and asks for a token. A token
 * response triggers the captcha request with its jmzd and signature, and a captcha response starts
 * a 60-step countdown thread that drives the button label through the handler. Submit checks the
 * four fields and sends the new password; success updates the stored user info, restarts the
 * connection service and closes the screen.
 */
package com.garbevik.tuanxunHealth.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.CaptchaInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.CaptchaRes;
import com.garbevik.tuanxunHealth.ui.set.bean.TokenRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.Utils;
import com.garbevik.tuanxunHealth.view.ToastView;

/**
 * 找回密码
 *
 */
public class RestPwdActivity extends Activity implements BusinessHttp.ResultCallback,
		View.OnClickListener {
	private EditText etMobile;
	private EditText etYzm;
	private EditText etPwd;
	private EditText etPwdTwo;
	private Button yzmBtn;
	private Button saveBtn;
	private CaptchaInfo captcha;
	/**
	 * Countdown worker. It is non-null while a countdown runs, so startTime never starts a second
	 * one, and the handler resets it to null when the count reaches 0.
	 */
	private Thread thread;
	/**
	 * Set in onDestroy; the countdown loop checks it before each tick and stops once it is true.
	 */
	private boolean isStop = false;
	private MoreManager manager;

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
					yzmBtn.setText(getString(R.string.get_yzm) + "(" + time
							+ ")");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is both the context and the result callback, so every response from the
		// manager lands in onSuccess or onError below.
		manager = new MoreManager(this, this);
		setContentView(R.layout.rest_pwd_activity);
		finview();
		listener();
	}

	private void finview() {
		etMobile = (EditText) findViewById(R.id.rest_pwd_activity_mobile);
		etYzm = (EditText) findViewById(R.id.rest_pwd_activity_yzm);
		etPwd = (EditText) findViewById(R.id.rest_pwd_activity_pwd);
		etPwdTwo = (EditText) findViewById(R.id.rest_pwd_activity_pwd_two);
		yzmBtn = (Button) findViewById(R.id.rest_pwd_activity_yzm_btn);
		saveBtn = (Button) findViewById(R.id.rest_pwd_activity_submit_btn);
	}

	private void listener() {
		yzmBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		// The token's jmzd and signature are needed for the captcha request, so the code is only
		// requested after this step; if the token is empty, the button is re-enabled so the user
		// can retry.
		case 2015020220:// 找回密码
			TokenRes resToken = (TokenRes) object;
			if ((resToken == null) || (resToken.data == null)) {
				ToastView.showToastLong(R.string.regtoken_fail);
				yzmBtn.setEnabled(true);
				break;
			}
			manager.getCaptcha(etMobile.getText().toString(), 2,
					resToken.data.jmzd, resToken.data.signature);
			break;
		case 2015020205:// 找回密码
			CaptchaRes resBean = (CaptchaRes) object;
			// After a successful captcha request the button stays disabled; only the countdown
			// reaching 0 re-enables it.
			if (resBean != null && resBean.isSuccess() && null != resBean.data) {
				captcha = resBean.data;
				startTime();
			} else {
				ToastView.showToastLong(R.string.get_captcha_fail);
				yzmBtn.setEnabled(true);
			}
			break;
		case 2015020206:
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && bean.isSuccess()) {
				ToastView.showToastLong(R.string.save_pwd_success);
				// Only a logged-in user (non-zero usercode) has the stored password replaced, and
				// it is replaced by the Utils.md5 hash of the new text.
				UserInfo userinfo = Share.getUserInfo();
				if (userinfo != null && userinfo.usercode != 0) {
					userinfo.password = Utils.md5(etPwd.getText().toString());
					Share.setUserInfo(userinfo);
				}
				// The live connection is closed. When a user code and password are stored, the
				// service is restarted with reLoginImmediate set, so it logs in again right away.
				if (ConnectService.getInstance() != null) {
					ConnectService.getInstance().closeConnection();
					if (!TextUtils.isEmpty(String.valueOf(Share.getUserCode()))
							&& !TextUtils.isEmpty(Share.getPassWord())) {
						ConnectService.reLoginImmediate = true;
						ConnectService.startService();
					}
				}
				finish();
			} else {
				ToastView.showToastLong(R.string.save_pwd_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		// For the two code-related requests the button is re-enabled, since getCaptcha disabled it
		// before the token request. A server msgInfo, when present, is shown instead of the
		// generic text.
		switch (bRequest.reqTypeInt) {
		case 2015020220://获取token
			ToastView.showToastLong(R.string.regtoken_fail);
			yzmBtn.setEnabled(true);
			break;
		case 2015020205:// 找回密码
			CaptchaRes captchaRes = (CaptchaRes) object;
			if (captchaRes != null && !TextUtils.isEmpty(captchaRes.msgInfo)) {
				ToastView.showToastLong(captchaRes.msgInfo);
			} else {
				ToastView.showToastLong(R.string.get_captcha_fail);
			}
			yzmBtn.setEnabled(true);
			break;
		case 2015020206:
			BaseResBean resBean = (BaseResBean) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.save_pwd_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown loop at its next check; clearing thread does not interrupt a thread
		// that is sleeping.
		isStop = true;
		if (thread != null) {
			thread = null;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rest_pwd_activity_yzm_btn:
			getCaptcha();
			break;
		case R.id.rest_pwd_activity_submit_btn:
			savePwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks that the number is non-empty and passes ToolsUtil.isMobileNO, then disables the
	 * button before asking for a token, so repeated taps can't start overlapping requests.
	 */
	private void getCaptcha() {
		if (TextUtils.isEmpty(etMobile.getText().toString())) {
			ToastView.showToastLong("请输入手机号！");
			return;
		}
		if (!ToolsUtil.isMobileNO(etMobile.getText().toString())) {
			ToastView.showToastLong("您输入的手机号码为无效号码！");
			return;
		}
		yzmBtn.setEnabled(false);
		manager.getToken(2);
	}

	/**
	 * 开启倒计时
	 */
	private void startTime() {
		if (thread == null) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Sends 60 ticks, from 59 down to 0, one per second. For example, the
						// label reads get_yzm(59) at once and returns to plain get_yzm about 59
						// seconds later, when 0 arrives.
						for (int i = 59; i >= 0 && !isStop; i--) {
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
	 * 保存密码
	 */
	private void savePwd() {
		if (TextUtils.isEmpty(etMobile.getText())) {
			ToastView.showToastLong(R.string.mobile_input_tips);
			etMobile.requestFocusFromTouch();
			return;
		}
		if (TextUtils.isEmpty(etYzm.getText())) {
			ToastView.showToastLong(R.string.title_fill_in_captcha);
			etYzm.requestFocusFromTouch();
			return;

		}
		if (TextUtils.isEmpty(etPwd.getText())) {
			ToastView.showToastLong(R.string.please_input_new_pwd);
			etPwd.requestFocusFromTouch();
			return;
		}
		// Accepts 6 to 20 characters inclusive: a 5-character password is rejected and a
		// 20-character one passes.
		if (!(etPwd.getText().length() >= 6 && etPwd.getText().length() <= 20)) {
			ToastView.showToastLong(R.string.pwd_min_length);
			etPwd.requestFocusFromTouch();
			return;
		}
		if (TextUtils.isEmpty(etPwdTwo.getText())) {
			ToastView.showToastLong(R.string.please_input_new_pwd_two);
			etPwdTwo.requestFocusFromTouch();
			return;
		}
		// Compares the two entries by content; on a mismatch, focus moves to the confirmation
		// field.
		if (!TextUtils.equals(etPwd.getText(), etPwdTwo.getText())) {
			ToastView.showToastLong(R.string.different_pwd);
			etPwdTwo.requestFocusFromTouch();
			return;
		}
		// The new password is passed as typed; the copy stored locally in onSuccess is its
		// Utils.md5 hash.
		manager.savePwd(etMobile.getText().toString(), etPwd.getText().toString(), etYzm.getText().toString());
	}
}
