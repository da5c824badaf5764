/*
 * Shows the user's health records as a paged pull-to-refresh list that can be filtered by record
 * type, and opens, deletes or marks records from it. Every list load goes through
 * HealthManager.getHealthList, and the replies come back through onSuccess and onError, keyed by
 * bRequest.reqTypeInt. The paging state pageNow, queryType and shownType is shared by these
 * callbacks, so a reply for a page that is not the next one is dropped. Two ContentObservers,
 * registered in onCreate and removed in onDestroy, reload the list when ConnectService signals a
 * change.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMPhyReroptActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthPhysicalViewListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoReport;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ModifyPhySelfRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.HealthRecordTypePopupView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HealthActivity extends BaseActivity {
	private int pageStart = 1; // 起始值
	/**
	 * Page of the last reply merged into the adapter; set to the reply's page number, so the next
	 * scroll load asks for pageNow + 1.
	 */
	private int pageNow = pageStart; // 当前值
	private int queryType = -1;// 查询类型
	/**
	 * Type whose rows the adapter holds. It changes only when a page-start reply arrives, so after
	 * a filter switch it trails queryType until the new first page lands.
	 */
	private int shownType = queryType;// 列表当前显示的类型
	private HealthRecordTypePopupView popupView;
	private Context context;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private HealthPhysicalViewListAdapter adapter;
	private HealthManager manager;
	private TextView tvTitle;
	private RefleshListObserver refleshListObserver;
	private ShowPhyItemObserver showPhyItemObserver;
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Restores the title arrow drawable when the type popup closes; onClick swapped it
			// while the popup was open.
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.jkda_jt_top, 0);
		}
	};

	private ImageButton iBtn_Back;

	/**
	 * 刷新页面
	 * 
	 * @param type
	 */
	public void reflesh(int type) {
		// queryType is updated before the reply arrives, which is why shownType can differ from it
		// while the new first page is loading.
		this.queryType = type;
		// Always asks for pageStart; the third argument is true only when the list already has
		// rows.
		manager.getHealthList(pageStart, queryType,
				adapter.getCount() > 0 ? true : false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_activity);
		context = this;
		refleshListObserver = new RefleshListObserver(new Handler());
		showPhyItemObserver = new ShowPhyItemObserver(new Handler());
		manager = new HealthManager(context, this);
		// Passes false directly rather than calling reflesh, because the adapter is not created
		// until finview and reflesh reads adapter.getCount().
		manager.getHealthList(pageStart, queryType, false);
		finview();
		listener();
		// Both observers are registered with notifyForDescendants true, so changes under child
		// URIs also trigger them; onDestroy unregisters them.
		getContentResolver().registerContentObserver(ConnectService.URI_UPDATE_HEALTH_LIST_2,
				true, refleshListObserver);
		getContentResolver().registerContentObserver(
				ConnectService.URI_SHOW_MAIN_PHY_TAG_ITEM, true, showPhyItemObserver);
	}

	private void finview() {
		tvTitle = (TextView) findViewById(R.id.tv_TitleName);
		iBtn_Back = (ImageButton) findViewById(R.id.iBtn_Back);
		contentLayout = findViewById(R.id.health_activity_layout);
		progressBar = (ProgressBar) findViewById(R.id.health_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.health_activity_error_img);
		pullListView = (PullToRefreshListView) findViewById(R.id.health_activity_listview);
		listView = pullListView.getRefreshableView();
		adapter = new HealthPhysicalViewListAdapter(context,
				new ArrayList<HealthInfo>());
		listView.setAdapter(adapter);
	}

	private void listener() {
		findViewById(R.id.btnTitleRight).setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		iBtn_Back.setOnClickListener(this);
		findViewById(R.id.health_activity_basic_info).setOnClickListener(this);
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		listView.setOnItemClickListener(itemClickHandler);
		listView.setOnItemLongClickListener(deleteHandler);
		errorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retrying from the error image reloads the first page of the current type.
				showLoadView();
				reflesh(queryType);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		updateTips();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(refleshListObserver);
		getContentResolver().unregisterContentObserver(showPhyItemObserver);
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// dismissAllAsyncTask runs on the manager's HTTP helper before the new first-page
			// request is issued.
			manager.mBusinessHttp.dismissAllAsyncTask();
			RequestTask task = manager.getHealthList(pageStart, queryType,
					false);
			// A null task leaves no reply to finish the pull, so the spinner is stopped here, and
			// the error view is shown only when there are no rows to keep showing.
			if (task == null) {
				pullListView.onRefreshComplete();
				if (adapter.getCount() == 0) {
					showErrorView();
				}
			}
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// Scroll loading is skipped while a filter switch is pending (shownType != queryType),
			// so a page of the new type is never appended to rows of the old type; it also needs
			// BusinessRequest.isMoreHave to accept the current row count.
			if (shownType == queryType && BusinessRequest.isMoreHave(adapter.getCount())) {
				manager.mBusinessHttp.dismissAllAsyncTask();
				// Requests the page after the last merged one; onSuccess appends it only if its
				// page is still above pageNow.
				RequestTask task = manager.getHealthList(pageNow + 1,
						queryType, false);
				if (task == null) {
					showErrorView();
				}
			}
		}
	};

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012701: {
			HealthInfoRes resBean = (HealthInfoRes) object;
			if (resBean != null && resBean.isSuccess()) {
				// Reads back the page number that was sent, because the response does not carry
				// one. That page decides between replacing and appending.
				int sendPage = Integer.valueOf(bRequest.paramsMap.get("page")
						.toString());
				if (!CollectionsUtils.isEmpty(resBean.data)) {

					// A first-page reply replaces the whole list and commits the pending type into
					// shownType.
					if (sendPage == pageStart) {
						adapter.setData(resBean.data);
						pageNow = sendPage;
						shownType = queryType;
					} else if (sendPage > pageNow) {
						// 页码必须正确，否则不往其中添加数据
						pageNow = sendPage;
						adapter.addData(resBean.data);
					} else {
						break;
					}
					adapter.notifyDataSetChanged();
					showContentView();
				} else {
					// An empty first page clears the rows and shows the no-data view. An empty
					// later page keeps the rows and only reports that everything is loaded.
					if (sendPage == pageStart) {
						adapter.setData(new ArrayList<HealthInfo>());
						adapter.notifyDataSetChanged();
						shownType = queryType;
						showNoDataView();
					} else {
						showContentView();
						ToastView.showToastLong(R.string.all_data_loaded);
					}
				}
			} else {
				// 失败提示
				if (adapter.getCount() == 0) {
					showErrorView();
				} else {
					showContentView();
				}
			}
			pullListView.onRefreshComplete();
		}
			break;
		case 2015012706: {
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && bean.isSuccess()) {
				// Removes the row matched by the request's reqTypeLong and switches to the no-data
				// view when that was the last row.
				adapter.removeData(bRequest.reqTypeLong);
				if (adapter.getCount() == 0) {
					showNoDataView();
				}
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
		}
			break;
		case 2015012715: {
			ModifyPhySelfRes selfBean = (ModifyPhySelfRes) object;
			if (selfBean != null && selfBean.isSuccess()
					&& selfBean.data != null) {
				// Updates the row matched by reqTypeLong with the is_self value returned by the
				// server rather than the one requested.
				adapter.updateSelf(bRequest.reqTypeLong, selfBean.data.is_self);
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
		}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012701: {
			HealthInfoRes resBean = (HealthInfoRes) object;
			// Prefers the server's msgInfo text and falls back to a local string when the response
			// is null or has no message.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView
						.showToastLong(context.getResources().getString(
								R.string.load_data_fail));
			}
			pullListView.onRefreshComplete();
			// As on success, rows already loaded stay visible after an error; the error view
			// appears only for an empty list.
			if (adapter.getCount() == 0) {
				showErrorView();
			}
		}
			break;
		case 2015012706: {
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
		}
			break;
		case 2015012715: {
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
		}
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_TitleName:
			// The popup is built once and reused. It receives this activity as click listener, so
			// its entries arrive in the health_record_popup_view_* cases below.
			if (popupView == null) {
				popupView = new HealthRecordTypePopupView(context, this,
						dismissListener);
			}
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.jkda_jt, 0);// 改变小图标方向
			popupView.showPop(v);
			break;
		case R.id.btnTitleRight:
			addHealth();
			break;
		case R.id.iBtn_Back:
			finish();
			break;
		case R.id.health_activity_basic_info:
			// 个人基本信息
			Intent intent = new Intent(context, HealthBasicInfoActivity.class);
			context.startActivity(intent);
			break;
		case R.id.health_record_popup_view_all:
			// -1 is the same type value the activity starts with and the one ShowPhyItemObserver
			// forces.
			showData(-1);
			break;
		case R.id.health_record_popup_view_phy:
			showData(1);
			break;
		case R.id.health_record_popup_view_tcm:
			showData(8);
			break;
		case R.id.health_record_popup_view_sick:
			showData(3);
			break;
		}
	}

	public void addHealth() {
		Intent intent = new Intent(context, HealthRecordTypeActivity.class);
		startActivity(intent);
	}

	public void updateTips() {

	}

	private void showData(int type) {
		// reflesh sets the new queryType at once, but the list keeps the old rows until the first
		// page of that type succeeds.
		reflesh(type);
		MobclickAgent.onEvent(context, "main_ysdn_health_physical");
		if (popupView != null) {
			popupView.dismiss();
		}
	}

	class RefleshListObserver extends ContentObserver {

		@SuppressLint("NewApi")
		public RefleshListObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Reloads the first page of whatever type is currently selected.
			reflesh(queryType);
		}

	}

	/**
	 * 默认强行显示全部
	 */
	class ShowPhyItemObserver extends ContentObserver {
		@SuppressLint("NewApi")
		public ShowPhyItemObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Resets the filter to -1 before reloading, so this signal always brings back the
			// unfiltered list.
			queryType = -1;
			reflesh(queryType);
		}

	}

	// 长按健康历史
	private AdapterView.OnItemLongClickListener deleteHandler = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				final HealthInfo info = adapter.getItem(position);
				if (info != null) {
					// 体检
					if (info.type == 1) {
						new AlertDialog.Builder(context)
								.setTitle("设置提醒")
								.setMessage(
										(info.report != null && info.report.is_self == 1) ? "确定取消该体检报告的\"本人\"设置？"
												: "确定将该体检报告设置为\"本人\"？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												manager.modifyHealthRecordSelf(
														info.rpt_id,
														info.report != null
																&& info.report.is_self == 1 ? 2
																: 1);
												MobclickAgent
														.onEvent(
																context,
																"main_ysdn_health_physical_self");
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					} else if (info.type == 6) {
						// 手工添加
						new AlertDialog.Builder(context)
								.setTitle("删除提醒")
								.setMessage("数据删除后将无法恢复，确定删除？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												manager.deleteHealthRecord(info.event_code);
												MobclickAgent
														.onEvent(
																context,
																"main_ysdn_health_physical_delete");
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					} else if (info.type == 3) {
						// 就诊
						new AlertDialog.Builder(context)
								.setTitle("删除提醒")
								.setMessage("数据删除后将无法恢复，确定删除？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												manager.deleteHealthRecord(info.event_code);
												MobclickAgent
														.onEvent(
																context,
																"main_ysdn_health_physical_delete");
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					}
				}
			} catch (Exception e) {
				// Any exception from reading the item or building the dialog is printed and
				// swallowed, and the long press is still consumed.
				e.printStackTrace();
			}
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			HealthInfo info = adapter.getItem(position);
			if (info != null) {
				if (info.type == 1) {
					intent = new Intent(context,
							HealthRecordPhysicalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("rptId", info.rpt_id);
					bundle.putBoolean(
							"isNew",
							info.report != null && info.report.is_read == 0 ? true
									: false);
					// 跳转健康档案类型详情(体检)
					intent.putExtras(bundle);
					MobclickAgent.onEvent(context,
							"main_ysdn_health_physical_sys");
				} else if (info.type == 8) {
					// Type 8 rows without a positive rpt_id return early, before being marked
					// read.
					if (info.rpt_id <= 0) {
						return;
					}
					intent = new Intent(context, TCMPhyReroptActivity.class);
					Bundle bundle = new Bundle();
					// This screen receives the report id as a string under "tjh", unlike type 1,
					// which gets a long under "rptId".
					bundle.putString("tjh", String.valueOf(info.rpt_id));
					// 中医体检
					bundle.putBoolean(
							"isNew",
							info.report != null && info.report.is_read == 0 ? true
									: false);
					intent.putExtras(bundle);
				} else if (info.type == 6) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("healthInfo", info);
					intent = new Intent(context,
							HealthRecordPhysicalManualActivity.class);
					intent.putExtras(bundle);
					MobclickAgent.onEvent(context,
							"main_ysdn_health_physical_manul");
				} else if (info.type == 3) {
					intent = new Intent(context, HealthRecordSickActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("healthInfo", info);
					intent.putExtras(bundle);
					MobclickAgent
							.onEvent(context, "main_ysdn_health_sick_view");
				} else {
					// Rows of any unhandled type do nothing and are not marked read.
					return;
				}
				if (intent != null) {
					context.startActivity(intent);
				}
				// After opening a detail screen the row is marked read in memory, creating an
				// empty report if none exists, so a later click passes isNew false without a
				// reload.
				if (info.report == null) {
					info.report = new HealthInfoReport();
				}
				info.report.is_read = 1;
				adapter.notifyDataSetChanged();
			}
		}
	};
}
