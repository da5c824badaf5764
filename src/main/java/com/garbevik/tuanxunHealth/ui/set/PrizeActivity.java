/*
 * Shows a paged list of prizes fetched through MoreManager, with pull-down reload of the first
 * page and scroll-to-end loading of the next page. Replies arrive in onSuccess or onError. These
 * use the page number stored on the request, together with pageNow and isMoreHave, to replace,
 * append or drop rows. Tapping a prize opens PrizeInfoActivity for a result with request code 77,
 * and a RESULT_OK return reloads page 1.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.PrizeListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeListRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;

public class PrizeActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener {
	// 子类组件
	private ListView listView;
	private PullToRefreshListView pullListView;
	private PrizeListAdapter adapter;

	// 子类变量
	private String mlabelHead; // 刷新标题


	// 刷新参数
	private int pageStart = 1; // 自动刷新页码
	/**
	 * Highest page in the adapter. Scroll paging asks for pageNow + 1, and replies for pages not
	 * above it, other than pageStart, are dropped.
	 */
	private int pageNow = 1; // 目前页码
	/**
	 * Set false by an empty reply and recomputed after each non-empty one, so paging stops after
	 * an empty page until a reply with rows comes back.
	 */
	private boolean isMoreHave = true; // 是否有更多
	private MoreManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new MoreManager(this, this);
		setContentView(R.layout.prize_activity);
		finview();
		listener();
		// Sent after finview so the adapter exists when the reply is handled.
		manager.getPrizeList(pageStart);
	}

	/**
	 * 初始化组件
	 */
	private void finview() {
		contentLayout = findViewById(R.id.prize_activity_layout);
		progressBar = (ProgressBar) findViewById(R.id.prize_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.prize_activity_error);
		pullListView = (PullToRefreshListView) findViewById(R.id.prize_activity_listview);
		// Rows go in the inner ListView of the pull-to-refresh wrapper; the adapter starts empty.
		listView = pullListView.getRefreshableView();

		adapter = new PrizeListAdapter(this, new ArrayList<PrizeInfo>());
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
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				PrizeInfo info = adapter.getItem(position);
				if (info != null) {
					Intent intent = new Intent(PrizeActivity.this, PrizeInfoActivity.class);
					// The whole PrizeInfo is sent as an extra, so it must be Serializable or
					// Parcelable for putExtra to accept it.
					intent.putExtra("prizeInfo", info);
					// Request code 77 is matched in onActivityResult to reload the list.
					startActivityForResult(intent, 77);
				}
			}
		});
	}

	/*------------------------------监听器-------------------------------*/
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			manager.mBusinessHttp.dismissAllAsyncTask();
			// A pull always requests pageStart, whose reply replaces the rows and resets pageNow.
			manager.getPrizeList(pageStart);
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// Pages only while isMoreHave is set and the current adapter count still passes
			// BusinessRequest.isMoreHave.
			if (isMoreHave && BusinessRequest.isMoreHave(adapter.getCount()))
				manager.getPrizeList(pageNow + 1);
		}
	};

	/*------------------------------方法重载-------------------------------*/
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 请求成功回调
	 */
	public void onSuccess(BusinessRequest bRequest, Object object) {
		PrizeListRes resBean;
		switch (bRequest.reqTypeInt) {
			case 2015020201: // 查询奖品列表
				resBean = (PrizeListRes) object;
				// A failed or missing reply keeps rows already shown; the error view appears only
				// for an empty list.
				if (resBean == null || !resBean.isSuccess()) {
					if (adapter.getCount() == 0)
						showErrorView();
					else
						showContentView();
				} else {
					// The page is read back from the request's params, so each reply is matched to
					// the page it asked for.
					int sendPage = Integer.valueOf(bRequest.paramsMap.get("page").toString());
					if (!CollectionsUtils.isEmpty(resBean.data)) {
						// Example: page 1 is loaded (pageNow 1). Scrolling fetches page 2, which
						// is appended and sets pageNow to 2. A repeat reply for page 2 is not
						// above pageNow and is dropped. Reloading page 1 replaces everything and
						// resets pageNow to 1.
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
						// The reply held rows here, so the list is never empty at this point.
						showContentView();
					} else {
						// An empty first page clears old rows and shows the no-data view; an empty
						// later page keeps what is loaded.
						if (sendPage == 1) {
							adapter.setData(new ArrayList<PrizeInfo>());
							adapter.notifyDataSetChanged();
							showNoDataView();
						} else
							showContentView();
						isMoreHave = false;
					}
				}
				pullListView.onRefreshComplete();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the detail screen reloads; any other result leaves the list
		// as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 77: // 刷新
					manager.getPrizeList(pageStart);
					break;
				default:
					break;
			}
		}
	}
	
	public void onError(BusinessRequest bRequest, Object object) {
		PrizeListRes resBean;
		switch (bRequest.reqTypeInt) {
			case 2015020201: // 查询奖品列表
				resBean = (PrizeListRes) object;
				// Prefers the server's message and falls back to the generic load-failure text;
				// the error view replaces the list only when it is empty.
				if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo))
					ToastView.showToastLong(resBean.msgInfo);
				else
					ToastView.showToastLong(R.string.load_data_fail);
				pullListView.onRefreshComplete();
				if (adapter.getCount() == 0)
					showErrorView();
				break;
			default:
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

	/**
	 * 监听点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.prize_activity_error: // 加载异常点击事件
				// Retry works only while the base class flags a load error; it shows the loading
				// view and starts again from pageStart.
				if (loadError) {
					showLoadView();
					manager.getPrizeList(pageStart);
				}
				break;
		}
	}
}
