/*
 * Lets the user review recommended exam plans, one per ViewFlipper page, switch between them with
 * a radio group, add or delete items in the current plan, and go on to order confirmation.
 * setCureentParmas keeps currentType, mReport_code, the price label and the static PEInitParam.TJH
 * in step with the displayed page. The delete and clear-all requests send that TJH as report_code,
 * so a page must be selected before they run. Server results and child-screen results overwrite
 * the current plan's office list and price in projectInfo, then refresh that page's view.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMOrderConfirmActivity;
import com.garbevik.tuanxunHealth.ui.pme.bean.ListProject;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectOpreInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectOpreInfoRes;
import com.garbevik.tuanxunHealth.ui.pme.util.APP;
import com.garbevik.tuanxunHealth.ui.pme.util.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.util.PEInitParam;
import com.garbevik.tuanxunHealth.ui.pme.view.PmeExamProjectView;
import com.garbevik.tuanxunHealth.ui.set.OrderActivity;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.view.ProDialog;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐项目列表界面
 * 
 */
public class PmeDetermineProjectActivity extends BaseActivity {
	private ProDialog dialog;
	private TextView mText_Price, text_titlemsg;
	private RadioGroup projectRadio;
	private RadioButton project1, project2, project3;
	private ViewFlipper viewPager;
	private PmeProjectInfo projectInfo;
	private ListProject listProject;
	private int currentType;
	private String hospital_id;
	private String mReport_code;
	private TextView mText_top;
	private String user_name ;
	private Button mText_top_right;
	/**
	 * Sent unchanged to the confirmation screen; nothing in this class sets it to anything other
	 * than true.
	 */
	private boolean isLeave = true;

	String pt_tjh;
	String pt_tjz;
	/**
	 * Forwarded as the wareCode extra when moving on to confirmation.
	 */
	String ware_code;
	private TextView mBtn_Next;
	@Override
	public int setViewResource() {
		return R.layout.pme_determine_project;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mText_top = (TextView) findViewById(R.id.text_top);
		mText_top_right = (Button) findViewById(R.id.text_top_right);

		mBtn_Next = (TextView) findViewById(R.id.pme_dertermine_project_next);
		mLl_return = (ImageButton) findViewById(R.id.ll_Return);
		mText_Price = (TextView) findViewById(R.id.text_Price);
		text_titlemsg = (TextView) findViewById(R.id.text_titlemsg);
		mImage_error = (ImageView) findViewById(R.id.img_error);
		viewPager = (ViewFlipper) findViewById(R.id.pme_determine_project_flipper);
		projectRadio = (RadioGroup) findViewById(R.id.pem_dertermin_project_set);
		project1 = (RadioButton) findViewById(R.id.pem_dertermin_project_set1);
		project2 = (RadioButton) findViewById(R.id.pem_dertermin_project_set2);
		project3 = (RadioButton) findViewById(R.id.pem_dertermin_project_set3);

		dialog = new ProDialog(this);
		dialog.setMessage("加载中...");
		mText_top.setText("项目选定");
		mText_top_right.setText("添加");
		mLl_return.setOnClickListener(this);
		mBtn_Next.setOnClickListener(this);
		mText_top_right.setOnClickListener(this);
		// Seeds the report code from the global plan-type entry; setCureentParmas overwrites it
		// once a plan page is applied.
		mReport_code = PEInitParam.report_code.get(PEInitParam.PLAN_TYPE);
		projectInfo = (PmeProjectInfo) getIntent().getSerializableExtra("project");
		hospital_id = getIntent().getStringExtra("hospital_id");
		ware_code = getIntent().getStringExtra("ware_code");
		user_name = getIntent().getStringExtra("user_name");
		// Stores the chosen plan's PT_TJZ and the hospital id in static PEInitParam fields, which
		// outlive this screen.
		PEInitParam.THZ = projectInfo.PT_TJZ;
		PEInitParam.CENTER_ID = hospital_id;
		init(projectInfo);

		// Each radio button maps to a fixed page index from 0 to 2. The chosen page's price and
		// report code are then applied; an unknown id keeps the current page and just applies it
		// again.
		projectRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == project1.getId()) {
					viewPager.setDisplayedChild(0);
				} else if (checkedId == project2.getId()) {
					viewPager.setDisplayedChild(1);
				} else if (checkedId == project3.getId()) {
					viewPager.setDisplayedChild(2);
				}
				setCureentParmas(viewPager.getDisplayedChild());
			}
		});
	}

	/**
	 * Built on the UI thread, so handleMessage runs there and can show the delete dialog. The same
	 * handler is handed to every page view created in init.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the id to delete under the "deleteId" key of its data bundle;
			// other codes are ignored.
			switch (msg.what) {
			case 1:
				String id = msg.getData().getString("deleteId");
				delete(id);
				break;

			default:
				break;
			}

		}

	};

	/**
	 * 删除项目
	 * 
	 * @param id
	 */
	public void delete(final String id) {
		// Posts a type-2 delete for one charge id, using the current plan's report code, the
		// logged-in user and the session cookie. setDeleteLayout applies a successful response,
		// and both outcomes close the progress dialog.
		StringRequest stringRequest = new StringRequest(Method.POST,
				PEInitParam.getAdd(), new Listener<String>() {

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						setDeleteLayout(response);
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastView.showToastLong("网络连接失败");
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", "JSESSIONID=" + Share.getSessionId());
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("charge_id", id);
				map.put("type", "2");
				map.put("report_code", PEInitParam.TJH);
				map.put("user_code", String.valueOf(Share.getUserCode()));
				return map;
			}
		};
		// The dialog is shown before the request is queued, so the dismiss calls in the callbacks
		// close it.
		dialog.setMessage("删除中...");
		dialog.show();
		APP.requestQueue.add(stringRequest);
	}

	public void init(PmeProjectInfo info) {
		if (info == null || CollectionsUtils.isEmpty(info.PLAN_LIST)) {
			return;
		}
		text_titlemsg.setText(info.DISCOUNT);
		// Builds three pages, indices 0 to 2, to match the three radio buttons; each page gets its
		// index, the shared handler and the plan at that index.
		for (int i = 0; i < 3; i++) {
			PmeExamProjectView item = new PmeExamProjectView(this, handler, i,
					info.PLAN_LIST.get(i));
			viewPager.addView(item);
		}
		// Applies the first displayed page's price and report code without waiting for a radio
		// change.
		setCureentParmas(viewPager.getDisplayedChild());
	}

	/**
	 * 设置报告总报告总价格
	 * 
	 * @param currentPage
	 */
	private void setCureentParmas(int currentPage) {
		// Any failure, such as a page index beyond PLAN_LIST, is printed and leaves the previous
		// values in place.
		try {
			if (projectInfo.PLAN_LIST.get(currentPage) != null) {
				currentType = currentPage;
				// currentType, mReport_code and PEInitParam.TJH move together, so later requests
				// act on the plan now shown. Example: page 1 with PLAN_PRICE 368 sets the label to
				// "￥368" and TJH to that plan's REPORT_CODE.
				mReport_code = projectInfo.PLAN_LIST.get(currentPage).REPORT_CODE;
				mText_Price.setText("￥"
						+ projectInfo.PLAN_LIST.get(currentPage).PLAN_PRICE);
				PEInitParam.TJH = mReport_code;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Buttons are told apart by view id; the error image clears all items through getDelAll.
		if (id == R.id.pme_dertermine_project_next) {
			Next();
		} else if (id == R.id.text_top_right) {
			add();
		} else if (id == R.id.ll_Return) {
			showTips();
		} else if (id == R.id.img_error) {
			getDelAll(1);
		}
	}
	/**
	 * 确定 finishes the screen, while 取消 only closes the dialog and keeps the user here.
	 */
	private void showTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage("您的问卷部份已经完成，后退操作将重置推荐项目，点击'确定'继续后退，点击'取消'继续项目选定")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 returns from the add screen with the updated plan under "projectInfo"; a
		// result with no data changes nothing.
		if (requestCode == 0) {
			PmeProjectOpreInfo info = data == null ? null : (PmeProjectOpreInfo) data.getSerializableExtra("projectInfo");
			if (info != null && !CollectionsUtils.isEmpty(projectInfo.PLAN_LIST)) {
				PmeExamProjectView view = (PmeExamProjectView) viewPager.getCurrentView();
				// Writes into the plan at currentType but refreshes the flipper's current view;
				// both point at the same page because setCureentParmas runs on every page change.
				projectInfo.PLAN_LIST.get(currentType).OFFICE_LIST = info.OFFICE_LIST;
				projectInfo.PLAN_LIST.get(currentType).PLAN_PRICE = info.PLAN_PRICE;
				view.refleshUI(info.OFFICE_LIST);
				setCureentParmas(viewPager.getDisplayedChild());
			}
		}else if(requestCode == 1){
			String actionType = "";
			if(data != null){
				actionType = data.getStringExtra("actionType");
			}
			if(!"".equals(actionType)){
				getContentResolver().notifyChange(ConnectService.URI_UPDATE_ORDER_LIST, null);
				Intent intent = new Intent(this, OrderActivity.class);
				startActivity(intent);
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	private void setDeleteLayout(String response) {
		PmeProjectOpreInfoRes cBean = (PmeProjectOpreInfoRes) JSON.parseObject(
				response, PmeProjectOpreInfoRes.class);
		// msgCode 0 with data counts as success. A failure shows the server's msgInfo when there
		// is one; otherwise it shows the raw response followed by a generic error.
		if (cBean != null && cBean.msgCode == 0) {
			if (cBean.data != null) {
				PmeExamProjectView view = (PmeExamProjectView) viewPager.getCurrentView();
				projectInfo.PLAN_LIST.get(currentType).OFFICE_LIST = cBean.data.OFFICE_LIST;
				projectInfo.PLAN_LIST.get(currentType).PLAN_PRICE = cBean.data.PLAN_PRICE;
				view.refleshUI(cBean.data.OFFICE_LIST);
				setCureentParmas(viewPager.getDisplayedChild());
			} else if (!TextUtils.isEmpty(cBean.msgInfo)) {
				ToastView.showToastLong(cBean.msgInfo);
			} else {
				ToastView.showToastLong(response);
				ToastView.showToastLong("删除数据异常");
			}
		} else if (cBean != null && !TextUtils.isEmpty(cBean.msgInfo)) {
			ToastView.showToastLong(cBean.msgInfo);
		} else {
			ToastView.showToastLong(response);
			ToastView.showToastLong("删除数据异常");
		}
	}

	/**
	 * 添加新项目
	 */
	private void add() {
		Intent intent = new Intent(this, PmeSearchActivity.class);
		// Request code 0 routes the picked items to the first branch of onActivityResult.
		startActivityForResult(intent, 0);
	}

	/**
	 * 提交订单
	 */
	private void Next() {
		// Requires a non-empty plan list and at least one item in the displayed plan; both the tjh
		// and unit_code extras carry the current plan's report code.
		if(!CollectionsUtils.isEmpty(projectInfo.PLAN_LIST) && !CollectionsUtils.isEmpty(projectInfo.PLAN_LIST.get(viewPager.getDisplayedChild()).OFFICE_LIST)){
			Intent intent = new Intent(this, TCMOrderConfirmActivity.class);
			intent.putExtra("wareCode", ware_code);
			intent.putExtra("tjh", PEInitParam.TJH);
			intent.putExtra("unit_code", PEInitParam.TJH);
			intent.putExtra("isLeave", isLeave);
			intent.putExtra("user_name", user_name);
			// Request code 1 lets onActivityResult move on to the order list after a finished
			// order.
			startActivityForResult(intent, 1);
			MobclickAgent.onEvent(this, "main_jkfw_pme_click_center_tjz_collection_submit");
		} else{
			ToastView.showToastLong("请添加体检项目！");
		}
	}

	private void toConfirm() {
		
		// Parameters go in the URL query string, not in a form body, with type 2 and the report
		// code of the last applied page.
		String params = "user_code=" + PEInitParam.USERCODE + "&tjh=" + mReport_code + "&type=2";

		StringRequest stringRequest = new StringRequest(Method.POST,PEInitParam.getOrder() + "?" + params, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// msgCode 0 is success, 9997 gets a fixed message, and any other code
							// shows msgInfo; malformed JSON lands in the catch.
							int code = object.getInt("msgCode");
							if (code == 0) {
								object.getJSONObject("data");
							} else if (code == 9997) {
								ToastView.showToastLong("获取数据失败");
							} else {
								ToastView.showToastLong(object.getString("msgInfo"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastView.showToastLong("获取数据失败");
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastView.showToastLong("网络连接失败");
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", "JSESSIONID=" + Share.getSessionId());
				return headers;
			}

		};

		APP.requestQueue.add(stringRequest);
	}

	private void setOperLayout(String response, int type) {
	}

	public void getDelAll(int temp) {
		// Clears every item for the current report code, user and hospital id. A non-empty
		// response empties PLAN_LIST and resets the price label to ￥0.00.
		StringRequest stringRequest = new StringRequest(Method.POST, PEInitParam.getDelAll(),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							dialog.dismiss();
							// Replaces the list rather than clearing it in place, so afterwards
							// Next reports that no items were added.
							projectInfo.PLAN_LIST = new ArrayList<>();
							if (listProject != null) {
								listProject.setList(new ArrayList<>());
							}
							mText_Price.setText("￥0.00");
							nodifyAdapter();
						} else {
							ToastView.showToastLong("未获取到数据");
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastView.showToastLong("网络连接失败");
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", "JSESSIONID=" + Share.getSessionId());
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("report_code", PEInitParam.TJH);
				map.put("user_code", String.valueOf(Share.getUserCode()));
				map.put("center_id", hospital_id);
				return map;
			}
		};

		dialog.setMessage("删除中...");
		dialog.show();
		APP.requestQueue.add(stringRequest);
	}

	public void nodifyAdapter() {

	}

	public void getReturn() {
		// In this dialog the 确定 label sits on the negative button and runs getDelAll, while 取消 on
		// the positive button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage("是否退出修改")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getDelAll(0);
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is intercepted, and it shows the same confirmation as the
		// top return button; repeated events fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			showTips();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
