/*
 * Shows a pull-to-refresh list of HealthInfo records. Pages are requested through HealthManager
 * and arrive in the onSuccess and onError callbacks, dispatched by reqTypeInt. The flag first lets
 * only one initial load start until the error image or the content observer resets it. pageNow
 * remembers the highest page merged: the pageStart response replaces the list, a higher page is
 * appended and an older one is ignored. A long press asks for confirmation and sends a delete
 * request, whose response removes the row.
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
import com.garbevik.tuanxunHealth.ui.health.HealthRecordSickActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthSickViewListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HealthSickView extends HealthBaseView {

	private HealthManager manager;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private HealthSickViewListAdapter adapter;
	private Context context;
	private boolean first = true;
	private int pageStart = 1;
	private int pageNow = 1;
	private RefleshListObserver refleshListObserver;

	public HealthSickView(Context context) {
		this(context, null);
	}

	/**
	 * findView must run before listener, which uses the views it assigns. The manager is needed
	 * only once a load or listener fires.
	 */
	public HealthSickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		findView();
		listener();
		// The Handler binds to the constructing thread's looper, so onChange runs on that thread.
		refleshListObserver = new RefleshListObserver(new Handler());
		manager = new HealthManager(context, this);
	}

	private void findView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.health_sick_view, this, true);
		contentLayout = view.findViewById(R.id.health_sick_view_layout);
		progressBar = (ProgressBar) view
				.findViewById(R.id.health_sick_view_progressBar);
		errorBtn = (ImageView) view.findViewById(R.id.health_sick_view_error_img);
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.health_sick_view_listview);
		// Listeners and the adapter attach to the inner ListView, not to the pull-to-refresh
		// wrapper.
		listView = pullListView.getRefreshableView();
		adapter = new HealthSickViewListAdapter(context,
				new ArrayList<HealthInfo>());
		listView.setAdapter(adapter);
	}

	private void listener() {
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		listView.setOnItemClickListener(itemClickHandler);
		listView.setOnItemLongClickListener(deleteHandler);
		errorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-arms the one-shot guard so loadData will request the first page again.
				first = true;
				loadData();
			}
		});

	}

	@Override
	public void reflesh() {
		loadData();
	}

	private void loadData() {
		// Repeated reflesh calls send one request. Later ones do nothing until first is set again.
		if (first) {
			first = false;
			showLoadView();
			manager.getHealthList(pageStart, 3, false);
		}
	}

	// 下拉刷新的回调
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Cancels outstanding requests first, so only the newest page response is expected.
			manager.mBusinessHttp.dismissAllAsyncTask();
			// A pull asks for the page after pageNow, not for pageStart. A null task means no
			// request was started.
			RequestTask task = manager.getHealthList(pageNow + 1, 3, false);
			if (task == null) {
				showErrorView();
			}
		}

	};

	// 滑动到最后加载更多
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Loads more only when BusinessRequest.isMoreHave accepts the current row count.
			if (BusinessRequest.isMoreHave(adapter.getCount())) {
				manager.mBusinessHttp.dismissAllAsyncTask();
				RequestTask task = manager.getHealthList(pageNow + 1, 3, false);
				if (task == null) {
					showErrorView();
				}
			}

		}
	};

	// 点击进入详情界面
	private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			HealthInfo dd = adapter.getItem(position);
			if (dd != null) {
				Intent it = new Intent(context, HealthRecordSickActivity.class);
				Bundle budle = new Bundle();
				// The record is handed to the detail screen as a Serializable extra under
				// "healthInfo". The analytics event is logged only when a record exists.
				budle.putSerializable("healthInfo", dd);
				it.putExtras(budle);
				context.startActivity(it);
				MobclickAgent.onEvent(getContext(),
						"main_ysdn_health_sick_view");
			}
		}
	};

	private AdapterView.OnItemLongClickListener deleteHandler = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			try {
				new AlertDialog.Builder(context)
						.setTitle("\u5220\u9664\u63d0\u9192")
						.setMessage(
								"\u6570\u636e\u5220\u9664\u540e\u5c06\u65e0\u6cd5\u6062\u590d\uff0c\u786e\u5b9a\u5220\u9664\uff1f")
						.setPositiveButton(
								"\u786e\u5b9a",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The row is looked up again at confirm time from the
										// captured position. A missing item is skipped.
										HealthInfo dd = adapter
												.getItem(position);
										if (dd != null) {
											manager.deleteHealthRecord(dd.event_code);
										}
									}
								})
						.setNegativeButton(
								"\u53d6\u6d88",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true consumes the long press, so it does not also count as an item click.
			return true;

		}
	};

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012701:

			HealthInfoRes resBean = (HealthInfoRes) object;
			if (resBean != null && resBean.isSuccess()) {
				// The page number is read back from the request's own parameters, so each response
				// is matched to the page it asked for.
				int sendPage = Integer.valueOf(
						bRequest.paramsMap.get("page").toString()).intValue();
				if (!CollectionsUtils.isEmpty(resBean.data)) {
					if (sendPage == pageStart) {
						adapter.setData(resBean.data);
						pageNow = sendPage;
					} else if (sendPage > pageNow) {
						pageNow = sendPage;
						adapter.addData(resBean.data);
					} else {
						break;
					}
					adapter.notifyDataSetChanged();
					showContentView();
				} else {
					// An empty response for pageStart clears the list and shows the no-data
					// view. Otherwise the loaded rows stay and a toast reports that everything is
					// loaded.
					if (sendPage == pageStart) {
						adapter.setData(new ArrayList<HealthInfo>());
						adapter.notifyDataSetChanged();
						showNoDataView();
					} else {
						showContentView();
						ToastView
						.showToastLong(R.string.all_data_loaded);
					}
				}
			} else {
				// A failed response shows the error image only if nothing is listed. Otherwise the
				// loaded rows stay visible.
				if (adapter.getCount() == 0) {
					showErrorView();
				} else {
					showContentView();
				}
			}
			pullListView.onRefreshComplete();
			break;
			
		case 2015012706:
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && bean.isSuccess()) {
				// The row is removed using the request's reqTypeLong value. A failure only shows a
				// toast.
				adapter.removeData(bRequest.reqTypeLong);
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012701:

			HealthInfoRes resBean = (HealthInfoRes) object;
			// Prefers the server's message and falls back to a generic load-failure string.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(context.getResources().getString(
						R.string.load_data_fail));
			}
			pullListView.onRefreshComplete();
			// The error image replaces the list only when nothing has loaded yet.
			if (adapter.getCount() == 0) {
				showErrorView();
			}
			break;
		}

	}

	@Override
	public void onResume() {
		// Registered once however often it resumes, and unregistered in onDestroy.
		getContext().getContentResolver().unregisterContentObserver(refleshListObserver);
		getContext().getContentResolver().registerContentObserver(
				ConnectService.URI_UPDATE_HEALTH_LIST_3, true, refleshListObserver);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onResume, so no change notifications reach a destroyed
		// view.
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
			// Any change under the watched URI forces a fresh first-page load.
			first = true;
			loadData();
		}
	}
}
