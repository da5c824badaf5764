/*
 * Binds a phone number to the current account through a two-step code flow. Asking for a code
 * checks the number, disables the button and requests a token. The token's jmzd and signature then
 * fetch the code, and a received code starts a countdown thread that feeds a main-thread Handler.
 * Submitting checks the typed code against the last one received and sends the bind request. On
 * success the stored user name becomes the number and ConnectService is closed and restarted.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.CaptchaInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.CaptchaRes;
import com.garbevik.tuanxunHealth.ui.set.bean.TokenRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定手机号码界面CLASS
 *
 */
public class BindMobileActivity extends BaseActivity {
	/** 手机号码编辑 */
	private EditText etMobile;
	/** 验证码编辑 */
	private EditText etYzm;
	/** 获取验证码 */
	private Button yzmBtn;
	/** 提交按钮 */
	private Button saveBtn;
	/** 上次获取的验证码 */
	private CaptchaInfo captcha;
	/** 管理类 */
	private MoreManager manager;
	/**
	 * Set only in onDestroy; the countdown loop checks it each second and stops once it is true.
	 */
	private boolean isStop = false;
	/**
	 * Non-null while a countdown runs; startTime starts no second thread while it is set, and the
	 * handler clears it when the count reaches 0.
	 */
	private Thread thread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new MoreManager(this, this);
		setContentView(R.layout.bind_mobile_activity);
		finview();
		listener();
	}

	private void finview() {
		etMobile = (EditText) findViewById(R.id.bind_mobile_activity_mobile);
		etYzm = (EditText) findViewById(R.id.rest_pwd_activity_yzm);
		yzmBtn = (Button) findViewById(R.id.bind_mobile_activity_yzm_btn);
		saveBtn = (Button) findViewById(R.id.bind_mobile_activity_submit_btn);
	}

	private void listener() {
		yzmBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		// 验证码6位数编辑监听
		etYzm.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				// Submit is enabled only once the trimmed code has at least six characters: 12345
				// keeps it disabled, while 123456 enables it.
				saveBtn.setEnabled(etYzm.getText().toString().trim().length() > 5 ? true : false);
			}
		});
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
		case 2015020204:// 绑定手机号码成功
			BaseResBean response = (BaseResBean) object;
			if ((response != null) && response.isSuccess()) {
				ToastView.showToastLong(R.string.bind_mobile_success);
				// 设置已绑定的用户名
				UserInfo userInfo = Share.getUserInfo();
				// The name saved is whatever the mobile field holds when the response arrives, not
				// a copy taken when the request was sent.
				userInfo.username = etMobile.getText().toString();
				Share.setUserInfo(userInfo);
				//断开重连
				ConnectService.getInstance().closeConnection();
				ConnectService.reLoginImmediate = true;//在断开成功之后马上重连
				ConnectService.startService();
				finish();
			} else {
				ToastView.showToastLong(R.string.bind_mobile_fail);
			}
			break;
		case 2015020205:// 获取验证码
			CaptchaRes capRes = (CaptchaRes) object;
			// A successful response without data also counts as failure, and the button is
			// re-enabled so the user can try again; otherwise the countdown keeps it disabled.
			if ((capRes == null) || (!capRes.isSuccess()) || (capRes.data == null)) {
				// 获取失败提示
				ToastView.showToastLong(R.string.get_captcha_fail);
				// 获取验证码按钮设置为可点击
				yzmBtn.setEnabled(true);
			} else {
				// Kept for submit, which checks the typed code against captcha.captcha and sends
				// its timestamp.
				captcha = capRes.data;
				startTime();
			}
			break;
		case 2015020220:// 获取token
			TokenRes tokenRes = (TokenRes) object;
			if ((tokenRes == null) || (tokenRes.data == null)) {
				ToastView.showToastLong(R.string.regtoken_fail);
				yzmBtn.setEnabled(true);
				break;
			}
			// The token only unlocks the code request; the 3 passed here matches the one given to
			// getToken.
			manager.getCaptcha(etMobile.getText().toString(), 3, tokenRes.data.jmzd, tokenRes.data.signature);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015020204:// 绑定手机号码出错
			BaseResBean resBean = (BaseResBean) object;
			if ((resBean != null) && (!TextUtils.isEmpty(resBean.msgInfo))) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.bind_mobile_fail);
			}
			break;
		case 2015020205:// 获取验证码出错
			CaptchaRes captchaRes = (CaptchaRes) object;
			if ((captchaRes != null) && (!TextUtils.isEmpty(captchaRes.msgInfo))) {
				ToastView.showToastLong(captchaRes.msgInfo);
			} else {
				ToastView.showToastLong(R.string.get_captcha_fail);
			}
			yzmBtn.setEnabled(true);
			break;
		case 2015020220://获取token失败
			ToastView.showToastLong(R.string.regtoken_fail);
			yzmBtn.setEnabled(true);
			break;			
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The running thread is not interrupted. Setting isStop lets it leave the loop after its
		// current sleep of up to one second, and dropping the reference does not end it.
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
		int vid = v.getId();
		switch (vid) {
		case R.id.bind_mobile_activity_yzm_btn:// 获取验证码
			getCaptcha();
			break;
		case R.id.bind_mobile_activity_submit_btn:// 提交
			if (captcha == null) {
				ToastView.showToastLong(R.string.please_get_captcha);
				return;
			}
			if (TextUtils.isEmpty(etYzm.getText())) {
				ToastView.showToastLong(R.string.title_fill_in_captcha);
				etYzm.requestFocusFromTouch();
				return;
			}
			// The match is exact and case-sensitive with no trimming, so a trailing space that
			// still enables the button makes this check fail.
			if (!TextUtils.equals(etYzm.getText().toString(), captcha.captcha)) {
				ToastView.showToastLong(R.string.wrong_captcha);
				return;
			}
			//请求
			manager.bindMobile(etMobile.getText().toString(), captcha.captcha, captcha.timestamp);
			MobclickAgent.onEvent(BindMobileActivity.this,"main_more_save_mobile");
			break;
		default:
			break;
		}
	}
	
	/** 获取验证码 */
	private void getCaptcha() {
		// 检测手机号码输入是否正常
		if (TextUtils.isEmpty(etMobile.getText().toString())) {
			ToastView.showToastLong("请输入手机号！");
			return;
		}
		if (!ToolsUtil.isMobileNO(etMobile.getText().toString())) {
			ToastView.showToastLong("您输入的手机号码为无效号码！");
			return;
		}
		//点击获取过验证码，按钮设置为不可点击要达到60s之后才能点击
		yzmBtn.setEnabled(false);
        //获取获取手机令牌
        manager.getToken(3);
	}
	
	/** 开始计时读秒操作 */
	private void startTime() {
		if (thread == null) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Counts from 59 down to 0 with one message per second. The label first
						// shows (59), and the message with 0, about 59 s later, restores the
						// button.
						int i = 59;
						while ((i >= 0) && (!isStop)) {
							// The loop runs off the main thread, so it only posts values; the
							// handler, created with the activity on the main thread, makes all
							// view changes.
							Message msg = new Message();
							msg.what = 1;
							msg.obj = i;
							handler.sendMessage(msg);
							Thread.sleep(1000);
							i--;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});// 创建一个线程
			thread.start(); // 开启一个线程
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// At 0 the thread reference is cleared, so the next successful code response can
				// start a new countdown.
				int time = (Integer) (msg.obj);
				if (time == 0) {
					yzmBtn.setText(getString(R.string.get_yzm));
					yzmBtn.setEnabled(true); // 倒计时结束，按钮恢复可点击
					thread = null;
				} else {
					yzmBtn.setText(getString(R.string.get_yzm) + "(" + time + ")");
				}
			default:
				break;
			}
		};
	};
}
