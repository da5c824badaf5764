/*
 * Collects a refund reason and an optional note for the order passed in the "order" extra, then
 * submits the refund. finview sets up an empty reason list with single-choice item clicks, then
 * requests the reasons through TCMManager. onSuccess fills the list, or a single "无" row when the
 * server has none. The refund button opens a confirmation dialog, guarded by hasClick, whose
 * positive button sends order number, refundResaon and note. After a successful refund the
 * order-list URI is notified and OrderActivity opens.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.alipay.AlipayUtil;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter.TCMOrderRefundReasonListAdapter;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMOrderRefundReasonInfo;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMOrderRefundReasonResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.ui.set.OrderActivity;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderInfo;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单退款原因
 * 
 */
public class TCMOrderRefundActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listview;

	private TCMOrderRefundReasonListAdapter adapter;

	private Button refundBtn;

	private TCMManager manager;

	/**
	 * The order from the intent; when it is null, no reasons are requested.
	 */
	private OrderInfo order;

	private EditText etNote;

	private TextView tvPreferential;

	private TextView tvPrice;

	/**
	 * The last chosen reason title from a row or checkbox click; it stays null until one is chosen
	 * and is sent as it is.
	 */
	private String refundResaon;

	private OrderInfo orderInfo;

	/**
	 * True while the confirm dialog is open, so repeated taps do not stack dialogs; cancel, OK and
	 * Cancel each reset it.
	 */
	private boolean hasClick;

	private AlipayUtil alipay;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcm_order_refund_activity);
		try {
			// A missing extras bundle only prints the exception and leaves order null.
			order = (OrderInfo) getIntent().getExtras().getSerializable("order");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Created before finview because finview's last step, getRefundReasonList, uses the
		// manager.
		manager = new TCMManager(this, this);
		finview();
		listener();
	}

	private void finview() {
		listview = (ListView) findViewById(R.id.tcm_order_refund_activity_reason_listview);
		refundBtn = (Button) findViewById(R.id.tcm_order_refund_activity_refund);
		etNote = (EditText) findViewById(R.id.tcm_order_refund_activity_order_note);
		// The adapter starts empty and is filled in onSuccess.
		List<TCMOrderRefundReasonInfo> list = new ArrayList<TCMOrderRefundReasonInfo>();
		adapter = new TCMOrderRefundReasonListAdapter(TCMOrderRefundActivity.this, list);
		refundBtn.setOnClickListener(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped entry checked and records its title, then unchecks the other
				// entries by title comparison; for example, tapping the second of three rows
				// leaves only that one checked.
				TCMOrderRefundReasonInfo info = adapter.getItem(position);
				if (info != null) {
					refundResaon  = info.title;
					info.checked = true;
				}
				// 只保留当前选中的原因
				for (TCMOrderRefundReasonInfo item : adapter.getData()) {
					if (item.title != info.title) {
						item.checked = false;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		// Runs after the adapter is attached, so the response has a list to fill.
		getRefundReasonList();
	}

	private void listener() {
	}

	protected void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * 请求退款原因列表
	 */
	private void getRefundReasonList() {
		// Without an order nothing is requested and the list stays empty.
		if (order != null) {
			manager.queryRefundReasons(order.order_no);
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015090103:
			List<TCMOrderRefundReasonInfo> resultData = new ArrayList<TCMOrderRefundReasonInfo>();
			TCMOrderRefundReasonResBean resbean = (TCMOrderRefundReasonResBean) object;
			// On an unsuccessful response a toast is shown and the list keeps its current rows.
			if (resbean == null || !resbean.isSuccess()) {
				ToastView.showToastLong(R.string.load_data_fail);
				return;
			}
			// With no reasons, one "无" row is shown; tapping it sets refundResaon to "无".
			if (resbean.data == null || resbean.data.size() <= 0) {
				// 没有退款原因时显示“无”
				List<TCMOrderRefundReasonInfo> list = new ArrayList<TCMOrderRefundReasonInfo>();
				TCMOrderRefundReasonInfo info = new TCMOrderRefundReasonInfo();
				info.title = "无";
				list.add(info);
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				// Called after each data change so the list's height follows the new rows.
				ToolsUtil.setListViewHeightBasedOnChildren(listview, 2);
				return;
			}
			resultData = resbean.data;
			adapter.setData(resultData);
			adapter.notifyDataSetChanged();
			ToolsUtil.setListViewHeightBasedOnChildren(listview, 2);
			break;
		case 2015090104:
			// Refund submission result, cast to BaseResBean.
			BaseResBean cbean = (BaseResBean) object;
			if (cbean == null || !cbean.isSuccess()) {
				ToastView.showToastLong(R.string.load_data_fail);
				return;
			}
			ToastView.showToastLong(R.string.tcm_order_refund_success);
			// This activity finishes without setResult, so TCMOrderInfoActivity receives
			// RESULT_CANCELED for code 2 and does not act on it.
			getContentResolver().notifyChange(ConnectService.URI_UPDATE_ORDER_LIST, null);
			Intent intent = new Intent(TCMOrderRefundActivity.this, OrderActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		// Shows the server's msgInfo when there is one, otherwise a generic failure text; the same
		// rule applies to both requests.
		case 2015090103:
			TCMOrderRefundReasonResBean resbean = (TCMOrderRefundReasonResBean) object;
			if (resbean != null && !TextUtils.isEmpty(resbean.msgInfo)) {
				ToastView.showToastLong(resbean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		case 2015090104:
			BaseResBean cbean = (BaseResBean) object;
			if (cbean != null && !TextUtils.isEmpty(cbean.msgInfo)) {
				ToastView.showToastLong(cbean.msgInfo);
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
		switch (v.getId()) {
		case R.id.tcm_order_refund_activity_refund:
			// The flag is set before the dialog is built, so a second tap while it is open is
			// ignored.
			if (!hasClick) {
				hasClick = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.tcm_order_refund_tips);
				builder.setTitle("提示");
				// Back or an outside touch cancels the dialog, and the flag is reset so the button
				// works again.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						hasClick = false;
					}

				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Submits order number, chosen reason and note text; the outcome arrives
						// in the BaseResBean branches of onSuccess and onError.
						manager.orderRefund(order.order_no, refundResaon, etNote.getText().toString());
						hasClick = false;
						dialog.dismiss();

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						hasClick = false;
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break;

		case R.id.tcm_order_refund_item_activity_reason_checkbox:
			CheckBox cb = (CheckBox) v;
			if (cb != null) {
				// A checkbox click records the checkbox's own text as the reason, replacing any
				// earlier row choice.
				refundResaon = cb.getText().toString();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Results from other activities are ignored here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
