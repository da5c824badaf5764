/*
 * Lets the user pay one order, passed in as the serializable "orderInfo" extra, either with an
 * exam card code or through Alipay. The card code can be typed or filled in by the scanner screen,
 * which is started for result with request code 1. A TextWatcher keeps the check button enabled
 * only while the trimmed code is non-empty. Card payment goes through TCMManager, whose replies
 * arrive in onSuccess and onError; Alipay results come back as message what=1 on mHandler. On
 * either success path the screen notifies the main exam tag and order list URIs, returns RESULT_OK
 * and finishes.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.pay.PayResult;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.alipay.AlipayUtil;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderInfo;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.garbevik.tuanxunHealth.zxing.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 1. 类名：TCMPayIndexActivity
 * 
 2. 功能描述: 支付主页面
 *
 */
public class TCMPayIndexActivity extends BaseActivity {

	private EditText etCardCode;
	private Button checkBtn;
	private TextView tvPreferential,tvPrice;
	
	private OrderInfo orderInfo;
	private TCMManager manager;
	
	private AlipayUtil alipay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcm_pay_index_activity);
		// orderInfo is null when the extra is missing, so every payment click checks for null and
		// an empty order_no before using it.
		orderInfo=(OrderInfo) getIntent().getSerializableExtra("orderInfo");
		finview();
		listener();
		manager = new TCMManager(this, this);
	}

 	private void finview() {
		etCardCode=(EditText) findViewById(R.id.tcm_pay_index_activity_card_code);
		checkBtn=(Button) findViewById(R.id.tcm_pay_index_activity_check);
		tvPreferential=(TextView) findViewById(R.id.tcm_pay_index_activity_preferential);
		tvPrice=(TextView) findViewById(R.id.tcm_pay_index_activity_alipay_price);
		// Without an order, the price and discount labels keep whatever text the layout gives
		// them.
		if(orderInfo!=null){
			if(!TextUtils.isEmpty(orderInfo.preferential)){
				tvPreferential.setText(orderInfo.preferential);
			}
			// total_fee is concatenated as-is, so a value of 98 yields the label 支付宝支付（￥98元/次）.
			tvPrice.setText("支付宝支付（￥"+orderInfo.total_fee+"元/次）");
		}
	}

	private void listener() {
		findViewById(R.id.tcm_pay_index_activity_scan).setOnClickListener(this);
		checkBtn.setOnClickListener(this);;
		findViewById(R.id.tcm_pay_index_activity_alipay).setOnClickListener(this);
		findViewById(R.id.tcm_pay_index_activity_unionpay).setOnClickListener(this);
		etCardCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field rather than s and trims it, so input made only of spaces
				// disables the button again.
				if(etCardCode.getText().toString().trim().length() > 0){
					checkBtn.setEnabled(true);
				} else {
					checkBtn.setEnabled(false);
				}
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
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Only the card-payment request type is handled here; replies to any other request type
		// are ignored.
		switch (bRequest.reqTypeInt) {
		// 使用体检卡支付
		case 2015062609:
			BaseResBean resbean = (BaseResBean) object;
			if(resbean != null && resbean.isSuccess()){
				ToastView.showToastLong("使用体检卡支付成功！");
				// Notifying these two URIs lets observers of the main tag item and the order list
				// refresh before this screen closes with RESULT_OK.
				getContentResolver().notifyChange(ConnectService.URI_SHOW_MAIN_PHY_TAG_ITEM, null);
				getContentResolver().notifyChange(ConnectService.URI_UPDATE_ORDER_LIST, null);
				setResult(RESULT_OK);
				finish();
			} else {
				ToastView.showToastLong("使用体检卡支付失败！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		// A failed card payment leaves the screen open so the user can retry; the server's msgInfo
		// is preferred over the generic failure text.
		switch (bRequest.reqTypeInt) {
		// 使用体检卡支付
		case 2015062609:
			BaseResBean resbean = (BaseResBean) object;
			if(resbean != null && !TextUtils.isEmpty(resbean.msgInfo)){
				ToastView.showToastLong(resbean.msgInfo);
			} else {
				ToastView.showToastLong("使用体检卡支付失败！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 扫描条形码
		case R.id.tcm_pay_index_activity_scan:
			// The codeOnly and title extras configure the capture screen, and request code 1 is
			// what onActivityResult matches to read back the "code" extra.
			Intent intent = new Intent(this, CaptureActivity.class);
	        intent.putExtra("codeOnly", true);
	        intent.putExtra("title", getString(R.string.scan_barcode_2));
	        startActivityForResult(intent, 1);
			break;
		// 体检卡支付
		case R.id.tcm_pay_index_activity_check:
			if(orderInfo==null || TextUtils.isEmpty(orderInfo.order_no)){
				ToastView.showToastLong("支付订单不存在！");
			}else{
				// The card code is sent untrimmed, and the third argument is always an empty
				// string.
				manager.cardPay(orderInfo.order_no, etCardCode.getText().toString(), "", orderInfo.type);
				MobclickAgent.onEvent(this, "main_jkfw_tcm_phy_exam_order_pay_card");
			}
			break;
		// 支付宝支付
		case R.id.tcm_pay_index_activity_alipay:
			if(orderInfo==null || TextUtils.isEmpty(orderInfo.order_no)){
				ToastView.showToastLong("支付订单不存在！");
			}else{
				// AlipayUtil is created once and then reused, bound to mHandler so that its result
				// message reaches handleMessage case 1.
				if(alipay==null){
					alipay=new AlipayUtil(this, mHandler);
				}
				alipay.check(v);
				alipay.pay(orderInfo.pay_title, orderInfo.content, orderInfo.total_fee,
						orderInfo.order_no, orderInfo.type);
				MobclickAgent.onEvent(this, "main_jkfw_tcm_phy_exam_order_pay_ali");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled scan leaves the field untouched; an
		// empty scanned code is ignored as well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String code = data.getStringExtra("code");
				if (!TextUtils.isEmpty(code)) {
					// setText also fires the TextWatcher, which enables the check button;
					// setSelection then moves the cursor to the end of the code.
					etCardCode.setText(code);
					etCardCode.setSelection(code.length());
				}
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 支付宝支付结果
			case 1: {
				// msg.obj must be the raw result string; PayResult parses the status out of it,
				// and only case 1 is acted on.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastView.showToastLong("支付成功！");
					getContentResolver().notifyChange(ConnectService.URI_SHOW_MAIN_PHY_TAG_ITEM, null);
					getContentResolver().notifyChange(ConnectService.URI_UPDATE_ORDER_LIST, null);
					setResult(RESULT_OK);
					finish();
				} else {
					// 判断resultStatus 为非9000则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastView.showToastLong("支付结果确认中……");

					} else if(TextUtils.equals(resultStatus, "6001")) {
						ToastView.showToastLong("支付取消！");
					} else if(TextUtils.equals(resultStatus, "6002")) {
						ToastView.showToastLong("网络连接错误！");
					} else {
						// 其他值就可以判断为支付失败
						ToastView.showToastLong("支付失败！");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
