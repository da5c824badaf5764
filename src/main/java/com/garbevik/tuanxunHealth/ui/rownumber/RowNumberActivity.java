/*
 * Shows the queue status of one customer number at a hospital and refreshes it on a timer.
 * onCreate hides the list, then initData creates the adapter and RowNumberManager. It then either
 * queries status straight away with the number passed in the intent, or first looks up numbers by
 * the logged-in username sent as the phone. Replies arrive in onSuccess, which fills the adapter
 * or, when several numbers come back, opens a picker dialog. Id, hospitalCode and manager are
 * shared by the dialog, the callbacks and the timer's handler, and initData runs before startTimer
 * so they are set before any refresh.
 */
package com.garbevik.tuanxunHealth.ui.rownumber;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.rownumber.adapter.RowNumAdapter;
import com.garbevik.tuanxunHealth.ui.rownumber.bean.RowNumberBean;
import com.garbevik.tuanxunHealth.ui.rownumber.bean.RowNumberCustomer;
import com.garbevik.tuanxunHealth.ui.rownumber.bean.RowNumberInfoBean;
import com.garbevik.tuanxunHealth.ui.rownumber.business.RowNumberManager;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.TimerUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Title: 排队叫号
 */
public class RowNumberActivity extends Activity implements BusinessHttp.ResultCallback {
	public static final String KEY_EXAMINE_CODE = "keyExamineCode";
	View dialogView;
    private Dialog mDialog;
	/**
	 * Status codes sent with the phone lookup; the adapter treats these two codes as the active
	 * ones.
	 */
	private String[] status = { "01", "02" };
	private String Id;
	private ListView lv_row_number;
	private String hospitalCode;
	private RowNumAdapter mAdapter;
	/**
	 * Parallel to customeId: index i of both arrays describes the same customer. Both are filled
	 * in onSuccess before showCheckNumber reads them.
	 */
	private String[] customeName;
	private String[] customeId;
	// 定时
	private int delayTime = 10 * 1000;
	private RowNumberManager manager;
	private ArrayList<RowNumberCustomer> mDatas;
	/**
	 * Every message, whatever its what value, re-queries with the current Id, so a number picked
	 * later in the dialog is used by later refreshes. The no-argument Handler is bound to the
	 * looper of the thread that builds the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getCustomerIdInfo(hospitalCode, Id);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_row_number);
		findView();

		initData();
		startTimer();
	}

	private void startTimer() {
		// delayTime is 10 × 1000 = 10000 ms.
		TimerUtil.getInstance().startTimer(new TimerUtil.OnRunWorkListener() {
			
			@Override
			public void onRunWorkListener() {
				// The tick is handed to handler, so the query runs on the handler's thread rather
				// than inside the timer callback.
				handler.sendEmptyMessage(0);
			}
		}, delayTime);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// manager is set in initData during onCreate, so this guard only skips cancelling when
		// onCreate did not get that far.
		if (manager != null) {
			TimerUtil.getInstance().cancelTimer();
		}
	}

	/**
	 * 客服编号查询状态信息
	 */
	private void getCustomerIdInfo(String hospitalCode, String customerId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("customerId", customerId);
		// The reply comes back to onSuccess as a RowNumberInfoBean. The list is made visible now,
		// before that reply arrives.
		manager.RowNumberPersonInfo(hospitalCode, "/applineUp/findLineUpInfo", JSON.toJSONString(map));
		lv_row_number.setVisibility(View.VISIBLE);
	}

	private void initData() {
		mAdapter = new RowNumAdapter(this);
		lv_row_number.setAdapter(mAdapter);
		manager = new RowNumberManager(this, this);

		// Both extras come from startActivity and either may be null.
		hospitalCode = getIntent().getStringExtra("hospitalCode");
		Id = getIntent().getStringExtra(KEY_EXAMINE_CODE);
		/*
		 * 没有传入客服编号时按手机号查询此人的客服编号（一个人可能有多个），
		 * 否则直接查询状态信息
		 */
		if (TextUtils.isEmpty(Id) || (TextUtils.isEmpty(hospitalCode) && TextUtils.isEmpty(Id))) {
			// 获取手机号码
			String userName = Share.getUserInfo().username;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phone", userName);
			map.put("status", status);
			// The reply comes back to onSuccess as a RowNumberBean and decides between the picker
			// and a direct status query.
			manager.RowNumberIntr(hospitalCode, "/applineUp/findCustomerByPhone", JSON.toJSONString(map));
		} else {
			getCustomerIdInfo(hospitalCode, Id);
		}
	}

	private void findView() {
		lv_row_number = (ListView) findViewById(R.id.lv_row_number);
		// Stays hidden until getCustomerIdInfo first runs.
		lv_row_number.setVisibility(View.GONE);
	}

	/**
	 * 弹出选择客服编号框
	 */
	private void showCheckNumber() {
		// A new dialog and view are built on each call, from the arrays current at that moment.
		mDialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.check_number_dialog, null);
		mDialog.setContentView(dialogView);

		TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
		LinearLayout ll_list_item = (LinearLayout) dialogView.findViewById(R.id.ll_list_item);
		ll_list_item.removeAllViews();
		// One row per customer; each row's tag carries its id, so the click handler reads the id
		// from the view it was attached to.
		for (int i = 0; i < customeName.length; i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_check_item, null);
			final TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_name.setText(customeName[i]);
			tv_name.setTag(customeId[i]);
			tv_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String id = (String) tv_name.getTag();
					Id = id;
					// The chosen number is stored under KEY_EXAMINE_CODE and becomes the Id used
					// by the timer's later refreshes.
					saveCustomerId(id);
					mDialog.dismiss();
					// 查询信息
					getCustomerIdInfo(hospitalCode, Id);
				}
			});
			ll_list_item.addView(v);
		}
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 关闭框
				mDialog.dismiss();
				// Cancelling leaves no number to query, so the activity is closed as well.
				finish();
			}
		});
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The back key is consumed, so the dialog can only be left by picking a number or
				// pressing cancel.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		mDialog.show();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		// A lookup reply with more than one customer opens the picker, and exactly one is used
		// directly. If the list is null or empty, nothing happens and the list view stays hidden.
		case 2017031601:
			//获取客服编号
			RowNumberBean bean = (RowNumberBean) object;
			if (bean != null && bean.isSuccess()) {
				int size = bean.customer != null ? bean.customer.size() : 0;
				if (bean.customer != null && size > 0) {
					customeName = new String[size];
					customeId = new String[size];
					if (size > 1) {
						//需要选择
						for (int i = 0; i < size; i++) {
							// The label is the name, two spaces, then the id; for example, name A
							// with id 1001 gives "A  1001".
							customeName[i] = bean.customer.get(i).customerName
									+ "  " + bean.customer.get(i).customerId;
							customeId[i] = bean.customer.get(i).customerId;
						}
						// 显示选择框
						showCheckNumber();
					} else {
						// 默认第一个（只有一个）兵获取此人状态
						if(size>0){
							Id = bean.customer.get(0).customerId;
							saveCustomerId(Id);
						}
						//查询这个人的状态
						getCustomerIdInfo(hospitalCode, Id);
					}
				}
			}
			break;

		// Rows are replaced only when the reply holds a non-empty list; a null or empty list
		// leaves the previous rows on screen.
		case 2017031701:
			//获取客服信息
			RowNumberInfoBean infoBean = (RowNumberInfoBean)object;
			if(infoBean != null && infoBean.isSuccess()){
				mDatas  = null;
				mDatas = infoBean.customer;
				if(mDatas!= null && mDatas.size()>0){
					mAdapter.setData(mDatas);
				}
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Failures give no feedback and leave the list with its last data.
	 */
	@Override
	public void onError(BusinessRequest bRequest, Object object) {

	}
	
	/**
	 * 保存客服编号
	 */
	private void saveCustomerId(String customerId) {
		// Null or empty ids are not written, so a previously saved number is kept.
		if (!TextUtils.isEmpty(customerId)) {
			Share.getShare().edit().putString(KEY_EXAMINE_CODE, customerId)
					.commit();
		}
	}

	/**
	 * Entry point whose extras initData reads back; pass a null customerId to force the lookup by
	 * phone.
	 */
	public static void startActivity(Context context, String hospitalCode, String customerId) {
		Intent intent = new Intent(context, RowNumberActivity.class);
		intent.putExtra("hospitalCode", hospitalCode);
		intent.putExtra(KEY_EXAMINE_CODE, customerId);
		context.startActivity(intent);
	}
}
