/*
 * Lets the user pick a reward amount for a consultation question and pay it through Alipay.
 * onCreate reads doctor_code and question_id from the launching Intent, binds the views and
 * attaches the listeners. Checking a radio button sets total_fee, and the submit button sends the
 * reward request through ManageMentManager. The response returns to onSuccess or onError, matched
 * by request type. On success the server's order data goes to AlipayUtil, whose result is posted
 * to mHandler; on payment success the handler marks the question with state 2 and notifies chat
 * observers.
 */
package com.garbevik.tuanxunHealth.ui.management;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.alipay.sdk.pay.PayResult;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.alipay.AlipayUtil;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoReward;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoRewardRes;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

/**
 * 悬赏
 */
public class ConsulationInfoRewardActivity extends BaseActivity implements View.OnClickListener {

	private RadioGroup rewordRadio;  // 悬赏
	private Button btSubmit, btCancle;
	/**
	 * Both values are replaced in onCreate from the Intent extras; getStringExtra gives null when
	 * an extra is missing, so the empty default does not survive.
	 */
	private String doctor_code = "";
	private String question_id = "";
	/**
	 * Set only by SelectListener to 1, 2 or 5. It stays 0 until a radio button is checked and is
	 * sent unchanged by the submit button.
	 */
	private int total_fee;
	private Context context;
	/**
	 * Created on the first successful order response and reused afterwards, always bound to
	 * mHandler so payment results arrive there.
	 */
	private AlipayUtil alipay;

	private ManageMentManager manager;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastView.showToastLong("支付成功！");
					// finish() only schedules the close, so the database update and the change
					// notification below still run.
					finish();
					//  把问题表中的状态改变
					DBimUtils.getInstance().updateQuestionState(question_id, 2);
					// Observers registered on URI_NEWS_CHATTING are told that the question state
					// changed.
					ConsulationInfoRewardActivity.this.getContentResolver().notifyChange(ConnectService.URI_NEWS_CHATTING, null);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastView.showToastLong("支付结果确认中……");

					} else if (TextUtils.equals(resultStatus, "6001")) {
						ToastView.showToastLong("支付取消！");

					} else if (TextUtils.equals(resultStatus, "6002")) {
						ToastView.showToastLong("网络连接错误！");
					} else {
						// 其他值就可以判断为支付失败
						ToastView.showToastLong("支付失败！");
					}
				}
				break;
			}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new ManageMentManager(this, this);
		setContentView(R.layout.consulation_info_reward);
		context = this;
		doctor_code = getIntent().getStringExtra("doctor_code");
		question_id = getIntent().getStringExtra("question_id");
		// Views must be bound before listener() attaches handlers to them, otherwise those fields
		// would still be null.
		finview();
		listener();
		init();

	}

	private void init() {
	
	}

	private void finview() {
		rewordRadio = (RadioGroup) findViewById(R.id.consulation_info_reward_rg);
		btSubmit = (Button) findViewById(R.id.consulation_info_reward_submit_btn);
		btCancle = (Button) findViewById(R.id.consulation_info_reward_cancle_btn);
	}

	private void listener() {
		SelectListener selectListener = new SelectListener();
		rewordRadio.setOnCheckedChangeListener(selectListener);
		btSubmit.setOnClickListener(this);
		btCancle.setOnClickListener(this);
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
		// Only this request type is handled; responses for any other type are ignored.
		case 2015111802:
			ConsulationInfoRewardRes resBean = (ConsulationInfoRewardRes) object;
			// Payment starts only when the response exists, reports success and carries data;
			// otherwise a generic load-failure toast is shown.
			if (resBean != null && resBean.isSuccess() && resBean.data != null) {
				ConsulationInfoReward data = resBean.data;
				if (alipay == null) {
					alipay = new AlipayUtil(this, mHandler);
				}
				alipay.check(null);
				// Title, content, amount, order number and type all come from the server response,
				// not from the local total_fee.
				alipay.pay(data.pay_title, data.content, data.total_fee, data.order_no, data.type);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015111802:
			ConsulationInfoRewardRes resBean = (ConsulationInfoRewardRes) object;
			// Shows the server's message when there is one, falling back to the generic failure
			// text.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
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
		case R.id.consulation_info_reward_submit_btn:
			// The selected amount is sent as is; the result comes back asynchronously to onSuccess
			// or onError.
			manager.consultReward(question_id, doctor_code, total_fee);
			break;
		case R.id.consulation_info_reward_cancle_btn:
			finish();
			break;

		default:
			break;
		}
	}

	public void updateGold(int coin) {

	}

	/**
	 * 初始化失败
	 */
	public void initError() {
	}

	private class SelectListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Example: checking rb3 sets total_fee to 5, while an unmatched id leaves the previous
			// value in place.
			switch (checkedId) {
			case R.id.consulation_info_reward_rb1:
				total_fee = 1;
				break;
			case R.id.consulation_info_reward_rb2:
				total_fee = 2;
				break;
			case R.id.consulation_info_reward_rb3:
				total_fee = 5;
				break;
			}
			btCancle.setEnabled(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK passes RESULT_OK back to this activity's caller and closes
        // it; other codes change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                setResult(RESULT_OK);
                finish();
                break;
        	}
            
        }
	}
}
