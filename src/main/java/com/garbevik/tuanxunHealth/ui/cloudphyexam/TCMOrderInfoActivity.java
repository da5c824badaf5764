/*
 * Shows one order's details and lets the user pay for it or start a refund. onCreate reads
 * order_no and the other extras, binds the views, registers clicks and asks TCMManager for the
 * order. A successful response is stored in orderInfo and rendered by setLayoutState; the action
 * button, title button and detail row all read that stored order. A payment goes through
 * AlipayUtil and its result comes back as a message to mHandler, while a refund opens
 * TCMOrderRefundActivity for request code 2. Both the back button and the back key return the
 * extra actionType "return".
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.pay.PayResult;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.alipay.AlipayUtil;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMDiscountInfo;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthActivity;
import com.garbevik.tuanxunHealth.ui.set.OrderCodeActivity;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderInfoResBean;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 中医服务-订单详情
 * 
 */
public class TCMOrderInfoActivity extends BaseActivity {
	private TextView tvOrder;

	private TextView tvTime;

	private TextView tvState;

	private TextView tvPrise;

	private TextView tvTotalfee;

	private TextView tvContent;

	private TextView tvPayType;

	private TextView tvPayState;

	/**
	 * Title-bar button that opens OrderCodeActivity for the loaded order's number.
	 */
	private Button ibRight;

	/**
	 * Shared button whose label setLayoutState sets to refund or go-to-pay, while onClick picks
	 * the action from pay_state.
	 */
	private Button actionBtn;

	private ImageButton ibBack;

	private ImageView orderUrl;

	/**
	 * The loaded order, null until onSuccess accepts a response; the payment handler and the click
	 * handlers read it.
	 */
	private OrderInfo orderInfo;

	/**
	 * Discount entries copied from orderInfo in setLayoutState; only the first two are shown.
	 */
	private List<TCMDiscountInfo> discount;

	private TextView tvDiscountTitle1;

	private TextView tvDiscountTitle2;

	private LinearLayout detailLayout;

	private TextView tvDiscount1;

	private TextView tvDiscount2;

	private LinearLayout reasonLayout;

	private TextView tvOrderText;

	private TextView tvReason;

	private TextView tvComment;

	private LinearLayout discountLayout1;

	private LinearLayout discountLayout2;

	private LinearLayout noteLayout;

	private EditText etNote;

	private View noteLine;

	private LinearLayout stateLayout;

	private View stateLine;

	/**
	 * Extra from the launching intent; together with orderType it decides which content URIs a
	 * successful payment notifies.
	 */
	private String actionType;

	private TextView tvRefundReason;

	/**
	 * Order key used by the first query and by the retry from the error view.
	 */
	private String order_no;

	private TCMManager manager;

	private String orderType;

	private String title;

	/**
	 * Created on the first pay tap and reused after that; it posts payment results to mHandler.
	 */
	private AlipayUtil alipay;

	/**
	 * Handles only what == 1, whose obj is the raw payment result string that PayResult parses
	 * into a status.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// The order is marked paid through the manager before the listeners are
					// notified and the screen closes.
					manager.SetOrderPayState(orderInfo.order_no);
					ToastView.showToastLong("支付成功！");
					// For actionType "2" with orderType "1", the main exam tag and order list URIs
					// are notified; any other combination notifies only the test card URI.
					if ("2".equals(actionType) && "1".equals(orderType)) {
						getContentResolver().notifyChange(ConnectService.URI_SHOW_MAIN_PHY_TAG_ITEM, null);
						getContentResolver().notifyChange(ConnectService.URI_UPDATE_ORDER_LIST, null);
					} else {
						getContentResolver().notifyChange(ConnectService.URI_REFLESH_TEST_CARD, null);
					}
					// The "pay" extra lets the caller tell a completed payment apart from the
					// "return" sent by back navigation.
					Intent intent = new Intent();
					intent.putExtra("actionType", "pay");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// Unlike a success, a pending, cancelled, network-failed or other result
						// leaves the screen open and does not mark anything paid.
						ToastView.showToastLong("支付结果确认中……");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						ToastView.showToastLong("支付取消！");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						ToastView.showToastLong("网络连接错误！");
					} else {
						// 其他值均视为支付失败
						ToastView.showToastLong("支付失败！");
					}
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is created first because QueryOrderInfo, the last step of onCreate, uses it.
		manager = new TCMManager(this, this);
		setContentView(R.layout.tcm_order_info_activity);

		// If the extras bundle is missing, the exception is only printed and all four fields stay
		// null, so the query below runs with a null order_no.
		try {
			actionType = getIntent().getExtras().getString("actionType");
			orderType = getIntent().getExtras().getString("orderType");
			order_no = getIntent().getExtras().getString("order_no");
			title = getIntent().getExtras().getString("title");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Views must be bound before listener() attaches clicks and before any response reaches
		// setLayoutState.
		finview();
		listener();
		QueryOrderInfo();
	}

	private void finview() {
		// contentLayout, progressBar and errorBtn are fields inherited from BaseActivity, not
		// declared here; errorBtn's id is the one onClick treats as a retry.
		contentLayout = (LinearLayout) findViewById(R.id.tcm_order_info_activity_content);
		progressBar = (ProgressBar) findViewById(R.id.tcm_order_info_activity_progressBar);

		errorBtn = (ImageView) findViewById(R.id.tcm_order_info_activity_error);
		discountLayout1 = (LinearLayout) findViewById(R.id.tcm_order_info_activity_discount_layout1);
		discountLayout2 = (LinearLayout) findViewById(R.id.tcm_order_info_activity_discount_layout2);
		noteLayout = (LinearLayout) findViewById(R.id.tcm_order_info_activity_order_note_layout);
		etNote = (EditText) findViewById(R.id.tcm_order_info_activity_order_note);
		tvReason = (TextView) findViewById(R.id.tcm_order_info_activity_order_refund_reason);
		reasonLayout = (LinearLayout) findViewById(R.id.tcm_order_info_activity_order_refund_reason_layout);
		noteLine = findViewById(R.id.tcm_order_info_activity_pay_order_note_line);
		tvDiscountTitle1 = (TextView) findViewById(R.id.tcm_order_info_activity_discount_title1);
		tvDiscount1 = (TextView) findViewById(R.id.tcm_order_info_activity_discount1);
		tvDiscountTitle2 = (TextView) findViewById(R.id.tcm_order_info_activity_discount_title2);
		tvDiscount2 = (TextView) findViewById(R.id.tcm_order_info_activity_discount2);
		tvPrise = (TextView) findViewById(R.id.tcm_order_info_activity_order_prise);
		tvTotalfee = (TextView) findViewById(R.id.tcm_order_info_activity_real_pay_fee);
		tvState = (TextView) findViewById(R.id.tcm_order_info_activity_order_state);
		actionBtn = (Button) findViewById(R.id.tcm_order_info_activity_btn);
		tvOrder = (TextView) findViewById(R.id.tcm_order_info_activity_order_code);
		tvTime = (TextView) findViewById(R.id.tcm_order_info_activity_order_time);
		tvContent = (TextView) findViewById(R.id.tcm_order_info_activity_order_content);
		tvPayType = (TextView) findViewById(R.id.tcm_order_info_activity_order_pay_type);
		tvRefundReason = (TextView) findViewById(R.id.tcm_order_info_activity_order_refund_reason);
		orderUrl = (ImageView) findViewById(R.id.tcm_order_info_activity_order_url);
		ibBack = (ImageButton) findViewById(R.id.iBtn_Back);
		ibRight = (Button) findViewById(R.id.btnTitleRight);
		detailLayout = (LinearLayout) findViewById(R.id.tcm_order_info_activity_order_detail);
		tvOrderText = (TextView) findViewById(R.id.tcm_order_info_activity_order_text);
		tvComment = (TextView) findViewById(R.id.tcm_order_info_activity_comment);
	}

	private void listener() {
		
		// This activity is the click listener; detailLayout gets it only later, in setLayoutState,
		// and only when the order has a URL.
		actionBtn.setOnClickListener(this);
		ibBack.setOnClickListener(this);

		ibRight.setOnClickListener(this);
	}

	/**
	 * 查询订单详情信息
	 */
	private void QueryOrderInfo() {
		manager.queryOrderInfo(order_no);
	}

	/**
	 * Does nothing for a null order; optional rows are made visible only when their field is
	 * non-empty, and only the URL and comment rows are hidden again when empty.
	 */
	private void setLayoutState(OrderInfo orderInfo) {
		if (orderInfo != null) {
			tvOrder.setText(orderInfo.order_no + "");
			tvTime.setText(orderInfo.create_time);
			tvPrise.setText(ToolsUtil.showMoney(orderInfo.price));
			tvTotalfee.setText(ToolsUtil.showMoney(orderInfo.total_fee));
			tvState.setText(orderInfo.state_str);
			discount = orderInfo.discountList;
			// The first entry is filled before the size check, so three or more entries set only
			// the first title and amount, without the "-" prefix and without changing visibility.
			// With one entry, the amount comes from its discount field; with two, the first amount
			// is parsed from the discount_data string. Integer.parseInt throws
			// NumberFormatException if discount_data is not an integer string.
			if (discount != null && discount.size() > 0) {
				tvDiscountTitle1.setText(discount.get(0).discount_info);
				tvDiscount1.setText(ToolsUtil.showMoney(Integer.parseInt(discount.get(0).discount_data)));
				if (discount.size() == 1) {
					discountLayout1.setVisibility(View.VISIBLE);
					tvDiscountTitle1.setText("-" + discount.get(0).discount_info);
					tvDiscount1.setText(ToolsUtil.showMoney(discount.get(0).discount));
				} else if (discount.size() == 2) {
					discountLayout1.setVisibility(View.VISIBLE);
					discountLayout2.setVisibility(View.VISIBLE);
					tvDiscountTitle1.setText("-" + discount.get(0).discount_info);
					tvDiscountTitle2.setText("-" + discount.get(1).discount_info);
					tvDiscount1.setText(ToolsUtil.showMoney(Integer.parseInt(discount.get(0).discount_data)));
					tvDiscount2.setText(ToolsUtil.showMoney(discount.get(1).discount));
				}
			}

			// A non-empty remark is shown in a disabled EditText, so it cannot be edited.
			if (orderInfo.remark != null && !"".equals(orderInfo.remark)) {
				noteLayout.setVisibility(View.VISIBLE);
				noteLine.setVisibility(View.VISIBLE);
				etNote.setText(orderInfo.remark);
				etNote.setEnabled(false);
			}
			// Without an order_url the detail row gets no click listener, so tapping it does
			// nothing.
			if (orderInfo.order_url != null && !"".equals(orderInfo.order_url)) {
				detailLayout.setOnClickListener(this);
				orderUrl.setVisibility(View.VISIBLE);
				tvOrderText.setVisibility(View.VISIBLE);
			} else {
				orderUrl.setVisibility(View.GONE);
				tvOrderText.setVisibility(View.GONE);
			}
			if (orderInfo.reason != null && !"".equals(orderInfo.reason)) {
				reasonLayout.setVisibility(View.VISIBLE);
				tvReason.setText(orderInfo.reason);
			}

			tvContent.setText(orderInfo.content);

			// A be_refund of "1" wins: the button reads refund even when state and pay_state are
			// both 1. Otherwise it keeps its layout default.
			if ("1".equals(orderInfo.be_refund)) {
				actionBtn.setVisibility(View.VISIBLE);
				actionBtn.setText(R.string.refund);
			} else if (orderInfo.state == 1 && orderInfo.pay_state == 1) {
				actionBtn.setVisibility(View.VISIBLE);
				actionBtn.setText(R.string.gotopay);
			}
			// pay_tag 4 shows WeChat Pay, 1 shows Alipay and any other value shows "other".
			if (orderInfo.pay_tag == 4) {
				tvPayType.setText("微信支付");
			} else if (orderInfo.pay_tag == 1) {
				tvPayType.setText("支付宝");
			} else {
				tvPayType.setText("其他");
			}

			if (!TextUtils.isEmpty(orderInfo.comments)) {
				tvComment.setVisibility(View.VISIBLE);
				tvComment.setText(orderInfo.comments);
			} else {
				tvComment.setVisibility(View.GONE);
			}
		}
	}

	protected void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {

		// The response is cast to OrderInfoResBean; if it is null, unsuccessful or has no data,
		// the error view is shown and orderInfo keeps its previous value.
		case 2015090105:
			OrderInfoResBean cBean = (OrderInfoResBean) object;
			if (cBean == null || !cBean.isSuccess()
					|| cBean.data == null) {
				showErrorView();
				return;
			}
			// The bean's data is stored before rendering so that later clicks use the same object
			// that was displayed.
			orderInfo = cBean.data;
			setLayoutState(orderInfo);
			showContentView();

			break;

		default:
			break;
		}

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {

		// Shows the server's msgInfo when there is one, otherwise a generic load-failure text; the
		// error view is not switched on in this path.
		case 2015090105:
			OrderInfoResBean resultBean = (OrderInfoResBean) object;
			if (resultBean != null && !TextUtils.isEmpty(resultBean.msgInfo)) {
				ToastView.showToastLong(resultBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;

		default:
			break;
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnTitleRight:
			intent = new Intent(TCMOrderInfoActivity.this, OrderCodeActivity.class);
			// Passes the loaded order's number to the code screen.
			intent.putExtra("order_no", orderInfo.order_no);
			startActivity(intent);

			break;
		case R.id.iBtn_Back:
			// The same result the back key produces in onKeyDown.
			Intent rintent = new Intent();
			rintent.putExtra("actionType", "return");
			setResult(RESULT_OK, rintent);
			finish();
			break;
		case R.id.tcm_order_info_activity_order_detail:
			intent = new Intent(TCMOrderInfoActivity.this, ActionWebActivity.class);
			// Opens the order's detail URL in the in-app web page with a fixed title and showMore
			// set.
			intent.putExtra("intentUrl", orderInfo.order_url);
			intent.putExtra("title", "项目明细");
			intent.putExtra("showMore", true);
			startActivity(intent);
			break;
		case R.id.tcm_order_info_activity_btn:
			// A pay_state of 1 starts payment, 2 opens the refund screen, and any other value does
			// nothing.
			if (orderInfo.pay_state == 1) {
				if (orderInfo != null && !TextUtils.isEmpty(orderInfo.order_no)) {
					if (alipay == null) {
						// Builds the payment helper with this activity and mHandler so the result
						// comes back as a message.
						alipay = new AlipayUtil(this, mHandler);
					}
					alipay.check(v);
					// Sends title, content, total_fee, order number and type to the payment
					// helper.
					alipay.pay(orderInfo.pay_title, orderInfo.content, orderInfo.total_fee, orderInfo.order_no, orderInfo.type);
					// Analytics event recorded after the payment is started.
					MobclickAgent.onEvent(TCMOrderInfoActivity.this, "main_jkfw_tcm_phy_exam_order_pay_ali");
				}else {
					ToastView.showToastLong("支付订单不存在！");
				}
			} else if (orderInfo.pay_state == 2) {
				intent = new Intent(TCMOrderInfoActivity.this, TCMOrderRefundActivity.class);
				intent.putExtra("order", orderInfo);
				// Request code 2 is the refund case handled in onActivityResult.
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.tcm_order_info_activity_error:
			// Retries only while the inherited loadError flag is set: the loading view is shown
			// and the same query is sent again.
			if (loadError) {
				showLoadView();
				manager.queryOrderInfo(order_no);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on. Code 1 opens HealthActivity; code 2, a refund, finishes with
		// OK. This class itself starts only code 2.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				setResult(RESULT_OK);
				Intent intent = new Intent(TCMOrderInfoActivity.this, HealthActivity.class);
				startActivity(intent);
				finish();
				break;
			case 2:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the same "return" result as the back button and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent rintent = new Intent();
			rintent.putExtra("actionType", "return");
			setResult(RESULT_OK, rintent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
