/*
 * Health record panel: a pull-to-refresh list of records of several kinds, loaded page by page
 * through HealthManager, with this view as its result callback. A first load, a pull, a scroll to
 * the last row or a change on a watched content URI each send a list request. onSuccess places
 * each reply by the page it asked for, replacing or appending rows and switching between content,
 * no-data and error states. Tapping a row opens a detail screen by record type and marks it read
 * locally; a long press offers a self-setting toggle or deletion, whose replies update the
 * adapter. The host must call onResume and onDestroy to register and release the content observer.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMPhyReroptActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthBasicInfoActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthRecordPhysicalActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthRecordPhysicalManualActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthRecordSickActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthPhysicalViewListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoReport;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ModifyPhySelfRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HealthPhysicalView extends HealthBaseView {

	private Context context;
	private HealthManager manager;
	/**
	 * Watches ConnectService.URI_UPDATE_HEALTH_LIST_2 between onResume and onDestroy and reloads
	 * page pageStart when it changes.
	 */
	private RefleshListObserver refleshListObserver;
	/**
	 * 是否第一次加载
	 */
	private boolean first = true;
	/**
	 * pageStart is the first page number; pageNow is the highest page merged into the adapter, so
	 * a scroll to the end asks for pageNow + 1.
	 */
	private int pageStart = 1;
	private int pageNow = 1;
	/**
	 * Filter sent with every list request; it is -1 until reflesh(int) sets another value, and
	 * later pull, scroll and observer reloads keep using it.
	 */
	private int queryType = -1;

	private PullToRefreshListView pullListView;
	private ListView listView;
	private HealthPhysicalViewListAdapter adapter;

	public HealthPhysicalView(Context context) {
		this(context, null);
	}

	public HealthPhysicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		findView();
		listener();
		/**
		 * 数据库观察者
		 */
		refleshListObserver = new RefleshListObserver(new Handler());
		// manager is created last; the listeners set above only reach it when they fire, which is
		// after construction.
		manager = new HealthManager(context, this);
	}

	/**
	 * 查找视图
	 */
	private void findView() {
		// Inflates with attachToRoot true, so the returned view is this view and the lookups below
		// search its inflated children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.health_physical_view, this, true);
		contentLayout = view.findViewById(R.id.health_physical_view_layout);
		progressBar = (ProgressBar) view
				.findViewById(R.id.health_physical_view_progressBar);
		errorBtn = (ImageView) view
				.findViewById(R.id.health_physical_view_error_img);

		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.health_physical_view_listview);
		// The adapter and item listeners go on the inner ListView, while refresh callbacks stay on
		// the pull wrapper.
		listView = pullListView.getRefreshableView();

		// The list starts empty; rows arrive only through onSuccess.
		adapter = new HealthPhysicalViewListAdapter(context,
				new ArrayList<HealthInfo>());
		listView.setAdapter(adapter);
	}

	/**
	 * 设置监听
	 */
	private void listener() {
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		listView.setOnItemClickListener(itemClickHandler);
		listView.setOnItemLongClickListener(deleteHandler);
		errorBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting first lets loadData send a new first-page request after an error or
				// no-data image is tapped.
				first = true;
				loadData();
			}
		});
		/**
		 * 基本信息
		 */
		findViewById(R.id.health_physical_view_basic_info).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								HealthBasicInfoActivity.class);
						context.startActivity(intent);
					}
				});
	}

	/**
	 * Only the first call after construction, or after an error-image tap, loads anything; later
	 * calls do nothing because loadData checks first.
	 */
	@Override
	public void reflesh() {
		loadData();
	}

	/**
	 * Shows the spinner and requests page pageStart only while first is true, then clears it so
	 * repeated calls are ignored.
	 */
	private void loadData() {
		if (first) {
			first = false;
			showLoadView();
			manager.getHealthList(pageStart, queryType, false);
		}
	}

	/**
	 * Sets the filter and requests page pageStart at once with true as the last argument, without
	 * showing the loading view; the observer uses this path.
	 */
	public void reflesh(int type) {
		this.queryType = type;
		manager.getHealthList(pageStart, queryType, true);
	}
	
	/* ---------------------------记录列表处理-------------------------------- */
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull cancels pending requests and reloads page pageStart; a null task from
			// getHealthList shows the error view at once.
			manager.mBusinessHttp.dismissAllAsyncTask();
			RequestTask task = manager.getHealthList(pageStart, queryType, false);
			if (task == null) {
				showErrorView();
			}
		}
	};
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// Asks for pageNow + 1 only when BusinessRequest.isMoreHave accepts the current row
			// count, cancelling pending requests first; with pageNow 2, the next request is for
			// page 3.
			if (BusinessRequest.isMoreHave(adapter.getCount())) {
				manager.mBusinessHttp.dismissAllAsyncTask();
				RequestTask task = manager.getHealthList(pageNow + 1, queryType, false);
				if (task == null) {
					showErrorView();
				}
			}
		}
	};

	/**
	 * 点击监听
	 */
	private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the screen that matches info.type; types 1 and 8 pass isNew as true when the
			// report exists and its is_read is 0.
			HealthInfo info = adapter.getItem(position);
			if(info!=null) {
				Intent intent = null;
				if(info.type==1) {
					// 体检报告
					intent = new Intent(context, HealthRecordPhysicalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("rptId", info.rpt_id);
					bundle.putBoolean("isNew", (info.report!=null && info.report.is_read==0));
					intent.putExtras(bundle);
					MobclickAgent.onEvent(getContext(), "main_ysdn_health_physical_sys");
				} else if(info.type==8) {
					// 中医体质辨识报告
					if(info.rpt_id<=0) {
						// A type 8 row without a positive rpt_id opens nothing and is not marked
						// read.
						return;
					}
					intent = new Intent(context, TCMPhyReroptActivity.class);
					Bundle bundle = new Bundle();
					// TCMPhyReroptActivity gets the id as a string under tjh, while type 1 gets it
					// as a long under rptId.
					bundle.putString("tjh", String.valueOf(info.rpt_id));
					bundle.putBoolean("isNew", (info.report!=null && info.report.is_read==0));
					intent.putExtras(bundle);
				} else if(info.type==6) {
					// 用户拍照的体检报告
					Bundle bundle = new Bundle();
					bundle.putSerializable("healthInfo", info);
					intent = new Intent(context, HealthRecordPhysicalManualActivity.class);
					intent.putExtras(bundle);
					MobclickAgent.onEvent(getContext(), "main_ysdn_health_physical_manul");
				} else if(info.type==3) {
					intent = new Intent(context, HealthRecordSickActivity.class);
					// 定义组织内容
					Bundle bundle = new Bundle();
					bundle.putSerializable("healthInfo", info);
					intent.putExtras(bundle);
					MobclickAgent.onEvent(getContext(), "main_ysdn_health_sick_view");
				} else {
					// Any other type opens nothing and is not marked read.
					return;
				}
				if(intent!=null) {
					context.startActivity(intent);
				}
				// After opening, the row is marked read locally, with a report object created if
				// none exists, and the list is redrawn.
				if(info.report==null) {
					info.report = new HealthInfoReport();
				}
				info.report.is_read = 1;
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 长按监听-设置删除
	 */
	private AdapterView.OnItemLongClickListener deleteHandler = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// Type 1 offers to toggle the self setting, types 6 and 3 offer deletion by
				// event_code, and other types show nothing. Returning true consumes the long
				// press, so no item click follows it.
				final HealthInfo info = adapter.getItem(position);
				if (info != null) {
					if (info.type == 1) {
						// 体检报告 本人设置
						new AlertDialog.Builder(context)
								.setTitle("设置提醒")
								.setMessage(
										(info.report != null && info.report.is_self == 1) ? "确定取消该体检报告的\"本人\"设置？"
												: "确定将该体检报告设置为\"本人\"？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Sends 2 when the report is currently marked self
												// (is_self 1) and 1 otherwise, so confirming flips
												// the setting.
												manager
														.modifyHealthRecordSelf(
																info.rpt_id,
																(info.report != null && info.report.is_self == 1) ? 2
																		: 1);
												MobclickAgent.onEvent(getContext(), "main_ysdn_health_physical_self");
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
						// 手动录入 删除
						new AlertDialog.Builder(context)
								.setTitle("删除提醒")
								.setMessage("数据删除后将无法恢复，确定删除？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// The row is removed only later, when onSuccess
												// receives a successful delete reply.
												manager.deleteHealthRecord(info.event_code);
												MobclickAgent.onEvent(getContext(),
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
						new AlertDialog.Builder(context)
								.setTitle("删除提醒")
								.setMessage("数据删除后将无法恢复，确定删除？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												manager.deleteHealthRecord(info.event_code);
												MobclickAgent.onEvent(getContext(),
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
				// An exception while building the dialog is printed, and the long press still
				// counts as handled.
				e.printStackTrace();
			}
			return true;
		}
	};

	/** -----------------------------业务请求结果处理------------------------------- */

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Replies are dispatched on reqTypeInt; any code not listed here is ignored.
		switch (bRequest.reqTypeInt) {
		case 2015012701: // 列表
			HealthInfoRes resBean = (HealthInfoRes) object;
			if (resBean != null && resBean.isSuccess()) {
				// 发起请求时的页码
				int sendPage = Integer.valueOf(bRequest.paramsMap.get("page")
						.toString());
				if (!CollectionsUtils.isEmpty(resBean.data)) {
					// Page pageStart replaces the list; a page above pageNow is appended and
					// becomes pageNow; anything else is stale or repeated. For example, with
					// pageNow 2 a reply for page 3 is appended and sets pageNow to 3, and a second
					// reply for page 3 is dropped.
					if (sendPage == pageStart) {
						adapter.setData(resBean.data);
						pageNow = sendPage;
					} else if (sendPage > pageNow) {
						pageNow = sendPage;
						adapter.addData(resBean.data);
					} else {
						// A dropped page leaves the list and the view state as they are.
						break;
					}
					adapter.notifyDataSetChanged();
					showContentView();
				} else {
					// An empty reply for page pageStart clears the list and shows no
					// data. Otherwise all pages are already loaded.
					if (sendPage == pageStart) {
						adapter.setData(new ArrayList<HealthInfo>());
						adapter.notifyDataSetChanged();
						showNoDataView();
					} else {
						showContentView();
						ToastView.showToastLong(R.string.all_data_loaded);
					}
				}
			} else {
				// A failed reply keeps any loaded rows on screen and shows the error view only
				// when the list is empty.
				if (adapter.getCount() == 0) {
					showErrorView();
				} else {
					showContentView();
				}
			}
			// Ends the pull indicator for each list reply that reaches this point, whether it
			// refreshed the list or loaded more.
			pullListView.onRefreshComplete();
			break;
		case 2015012706: // 删除
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && bean.isSuccess()) {
				// Removes the adapter entry that matches the request's reqTypeLong.
				adapter.removeData(bRequest.reqTypeLong);
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		case 2015012715: // 本人设置
			ModifyPhySelfRes selfBean = (ModifyPhySelfRes) object;
			if (selfBean != null && selfBean.isSuccess() && selfBean.data != null) {
				// Updates the matching row with the is_self value from the reply, not the value
				// that was requested.
				adapter.updateSelf(bRequest.reqTypeLong, selfBean.data.is_self);
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012701: // 列表
			// Shows the server's msgInfo when present and the generic load-failure text otherwise;
			// the error view appears only if no rows are loaded.
			HealthInfoRes resBean = (HealthInfoRes) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(context.getResources().getString(
						R.string.load_data_fail));
			}
			pullListView.onRefreshComplete();
			if (adapter.getCount() == 0) {
				showErrorView();
			}
			break;
		case 2015012706: // 删除
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		case 2015012715: // 本人设置
			// Reuses the bean variable declared in the delete case; both cases read msgInfo the
			// same way.
			bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onResume() {
		/**
		 * 数据库监听
		 */
		getContext().getContentResolver().unregisterContentObserver(refleshListObserver);
		// Unregistering first keeps repeated onResume calls from stacking registrations; true also
		// matches descendant URIs.
		getContext().getContentResolver().registerContentObserver(
				ConnectService.URI_UPDATE_HEALTH_LIST_2, true,
				refleshListObserver);
	}

	@Override
	public void onDestroy() {
		// Must pair with onResume; after this, changes to the URI no longer trigger reloads.
		getContext().getContentResolver().unregisterContentObserver(
				refleshListObserver);
	}

	class RefleshListObserver extends ContentObserver {
		public RefleshListObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Reloads page pageStart with the current queryType whenever the watched URI changes;
			// the call runs on the Handler made in the constructor.
			reflesh(queryType);
		}
	}
}
