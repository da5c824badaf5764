/*
 * Shows a paged list of orders loaded through MoreManager, with pull-down reload, scroll-to-end
 * paging, tap to open order details and long-press delete. Every query and delete goes through the
 * manager. The results come back to onSuccess or onError, which branch on the request type and
 * then update the adapter and the base class's content, loading, error and no-data views. The
 * listeners and callbacks share pageNow, isMoreHave and the adapter contents to decide which page
 * to ask for next. Once resumed, a content observer on the order-list URI reloads page 1 whenever
 * that URI reports a change, until the activity is destroyed.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMOrderInfoActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.OrderListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderListResBean;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener {
	// 子类组件
	private ListView listView;
	private PullToRefreshListView pullListView;
	private OrderListAdapter adapter;

	// 子类变量
	private String mlabelHead; // 刷新标题
	/**
	 * Reloads page 1 on change notifications; it is created in onCreate and registered in
	 * onResume, so it exists before any registration.
	 */
	private RefleshListObserver refleshListObserver;

	// 子类刷新参数
	private int pageStart = 1; // 自动刷新页码
	/**
	 * Highest page merged into the adapter. Scroll paging asks for pageNow + 1, and onSuccess
	 * drops replies for pages at or below it, other than pageStart.
	 */
	private int pageNow = 1; // 目前页码
	/**
	 * Cleared when a query returns no rows and recomputed from the adapter count after each
	 * non-empty reply, so an empty page stops scroll paging until a later reply brings rows.
	 */
	private boolean isMoreHave = true; // 是否有更多

	private MoreManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first query is sent only after finview and listener have run, so the adapter and
		// list exist before any reply is handled.
		manager = new MoreManager(this, this);
		setContentView(R.layout.order_activity);
		finview();
		listener();
		refleshListObserver = new RefleshListObserver(new Handler());
		manager.queryOrderList(pageStart);
	}

	/**
	 * 初始化组件
	 */
	private void finview() {
		// These three fields are inherited from BaseActivity and are assigned here from this
		// screen's layout.
		contentLayout = findViewById(R.id.order_activity_layout);
		progressBar = (ProgressBar) findViewById(R.id.order_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.order_activity_error);
		pullListView = (PullToRefreshListView) findViewById(R.id.order_activity_listview);
		// Rows go in the inner ListView returned by the pull-to-refresh wrapper; the adapter
		// starts empty until the first reply.
		listView = pullListView.getRefreshableView();

		adapter = new OrderListAdapter(this, new ArrayList<OrderInfo>());
		listView.setAdapter(adapter);
	}

	/**
	 * 设置组件的点击事件
	 */
	private void listener() {
		errorBtn.setOnClickListener(this);
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item at the tapped position opens nothing.
				OrderInfo info = adapter.getItem(position);
				if (info != null) {
					Intent intent = new Intent(OrderActivity.this, TCMOrderInfoActivity.class); 
					Bundle bundle = new Bundle();
					bundle.putSerializable("actionType", "2");
					bundle.putSerializable("orderType", String.valueOf(info.type));
					bundle.putString("order_no", info.order_no); 
					intent.putExtras(bundle);
					startActivity(intent);
				} 
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// A null item returns false and leaves the long press unhandled; otherwise true
				// consumes it, so the item click does not also fire.
				final OrderInfo info = adapter.getItem(position);
				if (info == null)
					return false;
 
				new AlertDialog.Builder(OrderActivity.this).setTitle("删除提醒").setMessage("数据删除后将无法恢复，确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The list is not changed here; the row is removed only when the delete
						// reply reaches onSuccess.
						manager.delOrderInfo(info.order_no, position,info.type);// 删除事件
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

				return true;
			}
		});
	}

	/*------------------------------监听器-------------------------------*/
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			manager.mBusinessHttp.dismissAllAsyncTask();
			// A pull always restarts from pageStart, whose reply replaces the adapter contents and
			// resets pageNow.
			manager.queryOrderList(pageStart);
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// Pages only while the last reply left isMoreHave set and the current adapter count
			// still passes BusinessRequest.isMoreHave.
			if (isMoreHave && BusinessRequest.isMoreHave(adapter.getCount()))
				manager.queryOrderList(pageNow + 1);
		}
	};

	/*------------------------------方法重载-------------------------------*/
	@Override
	protected void onResume() {
		super.onResume();
		// Unregistering first keeps a single registration when onResume runs again after a pause.
		// The observer is removed only in onDestroy, so reloads also fire while paused. Passing
		// true also reports changes under descendant URIs.
		getContentResolver().unregisterContentObserver(refleshListObserver);
		getContentResolver().registerContentObserver(ConnectService.URI_UPDATE_ORDER_LIST, true, refleshListObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 请求成功回调
	 */
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
			case 2015020217: // 查询订单列表
				OrderListResBean resBean = (OrderListResBean) object;
				// A failed or missing reply keeps any rows already shown; the error view appears
				// only when the list is empty.
				if (resBean == null || !resBean.isSuccess()) {
					if (adapter.getCount() == 0)
						showErrorView();
					else
						showContentView();
				} else {
					// The page number is read back from the request's own params, so each reply is
					// matched to the page it asked for even if replies arrive out of order.
					int sendPage = Integer.valueOf(bRequest.paramsMap.get("page").toString());
					if (!CollectionsUtils.isEmpty(resBean.data)) {
						// Example: the start loads page 1 (setData, pageNow 1). Scrolling asks for
						// page 2, whose reply is appended and sets pageNow to 2. A second reply
						// for page 2 is not above pageNow and is ignored. A pull or observer
						// reload of page 1 replaces the rows and resets pageNow to 1.
						if (sendPage == pageStart) {
							mlabelHead = DateUtils.getNowPullToRefreshTime();
							pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
							adapter.setData(resBean.data);
							pageNow = sendPage;
						} else if (sendPage > pageNow) {
							pageNow = sendPage;
							adapter.addData(resBean.data);
						} else {
							break;
						}
						adapter.notifyDataSetChanged();
						isMoreHave = BusinessRequest.isMoreHave(adapter.getCount());
						if (adapter.getCount() > 0)
							showContentView();
						else
							showNoDataView();
					} else {
						// An empty first page clears old rows and shows the no-data view; an empty
						// later page keeps what is already loaded.
						if (sendPage == 1) {
							adapter.setData(new ArrayList<OrderInfo>());
							adapter.notifyDataSetChanged();
							showNoDataView();
						} else
							showContentView();
						isMoreHave = false;
					}
				}
				pullListView.onRefreshComplete();
				break;
			case 2015020218: // 删除订单
				BaseResBean brb = (BaseResBean) object;
				if (brb == null || !brb.isSuccess()) {
					ToastView.showToastLong(R.string.delete_data_fail);
				} else {
					// 从列表中删除
					adapter.removeData(bRequest.reqTypeInt2);
					if (adapter.getCount() == 0) {
						showNoDataView();
					}
				}
				break;
			default:
				break;
		}
	}

	public void onError(BusinessRequest bRequest, Object object) {
		OrderListResBean resBean;
		switch (bRequest.reqTypeInt) {
			case 2015020217: // 查询订单列表
				resBean = (OrderListResBean) object;
				// Prefers the server's message and falls back to the generic load-failure text.
				// Rows already shown stay visible; the error view is used only for an empty list.
				if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo))
					ToastView.showToastLong(resBean.msgInfo);
				else
					ToastView.showToastLong(R.string.load_data_fail);
				pullListView.onRefreshComplete();
				if (adapter.getCount() == 0)
					showErrorView();
				break;
			case 2015020218: // 删除订单
				BaseResBean brb = (BaseResBean) object;
				if (brb == null || TextUtils.isEmpty(brb.msgInfo))
					ToastView.showToastLong(R.string.delete_data_fail);
				else
					ToastView.showToastLong(brb.msgInfo);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(refleshListObserver);
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	/**
	 * 监听点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnTitleRight:
				Intent intent = new Intent(this, OrderCodeActivity.class);
				startActivity(intent);
				break;
			case R.id.order_activity_error: // 加载异常点击事件
				// Retry works only while the base class flags a load error; it shows the loading
				// view and starts again from pageStart.
				if (loadError) {
					showLoadView();
					manager.queryOrderList(pageStart);
				}
				break;
		}
	}

	class RefleshListObserver extends ContentObserver {

		public RefleshListObserver(Handler handler) {
			super(handler);
		}

		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any change under the order-list URI reloads page 1 and replaces the list. Because
			// the Handler was made in onCreate, this runs on the main thread.
			manager.queryOrderList(pageStart);
		}
	}
}
