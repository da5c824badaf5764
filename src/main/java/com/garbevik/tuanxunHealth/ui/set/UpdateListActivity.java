/*
 * Shows a paged list of update entries fetched through MoreManager, and opens one in
 * UpdateInfoActivity when it is tapped. onCreate builds the views, wires the listeners and
 * requests the first page. Scrolling to the last item requests the next page, and each response
 * arrives in onSuccess or onError, keyed by the request type. The page counters pageStart and
 * pageNow, the error button and the loading, content, empty and error views come from BaseActivity
 * and are shared with it. Page pageStart replaces the adapter contents, later pages are appended,
 * and the retry button reloads from pageStart.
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
import com.garbevik.tuanxunHealth.ui.set.adapter.UpdateListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.UpdateInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.UpdateInfoRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;

/**
 * 更新列表
 */
public class UpdateListActivity extends BaseActivity {
	private PullToRefreshListView pullListView;
	private ListView listView;
	private MoreManager manager;
	private UpdateListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new MoreManager(this, this);
		setContentView(R.layout.update_list_activity);
		finview();
		listener();
		// The first load uses pageStart; later pages are requested only from the last-item
		// listener.
		manager.getUpdateList(pageStart);
	}

	private void finview() {
		contentLayout = findViewById(R.id.update_list_activity_layout);
		errorBtn = (ImageView) findViewById(R.id.update_list_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.update_list_activity_progressBar);
		pullListView = (PullToRefreshListView) findViewById(R.id.update_list_activity_listview);
		listView = pullListView.getRefreshableView();
		// The adapter starts empty and is filled only by onSuccess.
		adapter = new UpdateListAdapter(this, new ArrayList<UpdateInfo>());
		listView.setAdapter(adapter);
	}

	private void listener() {
		pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// This can fire several times for the same page before a response arrives, so
				// onSuccess drops any response whose page is not above pageNow.
				manager.getUpdateList(pageNow + 1);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UpdateInfo item = adapter.getItem(position);
				if (item != null) {
					Intent intent = new Intent(UpdateListActivity.this, UpdateInfoActivity.class);
					intent.putExtra("url", item.link_url);
					intent.putExtra("title", item.title);
					startActivity(intent);
				}
			}
		});
		errorBtn.setOnClickListener(this);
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
	public void onSuccess(BusinessRequest bRequest, Object tag) {
		switch (bRequest.reqTypeInt) {
		case 2015020207: {// 更新列表请求
			UpdateInfoRes resBean = (UpdateInfoRes) tag;
			if (resBean != null && resBean.isSuccess()) {
				// The page number is read back from the request's own parameters, so each response
				// is matched to the page it asked for rather than to the current counter.
				int sendPage = Integer.valueOf(bRequest.paramsMap.get("page").toString());
				// An empty later page changes nothing, while an empty first page shows the no-data
				// view.
				if (CollectionsUtils.isEmpty(resBean.data)) {
					if (sendPage == pageStart) {
						showNoDataView();
					}
				} else {
					showContentView();
					// The first page replaces the adapter data; a later page is appended once.
					if (sendPage == pageStart) {
						adapter.setData(resBean.data);
						pageNow = sendPage;
					} else if (sendPage > pageNow) {
						pageNow = sendPage;
						adapter.addData(resBean.data);
					} else {
						return;
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
				showErrorView();
			}
		}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object tag) {
		switch (bRequest.reqTypeInt) {
		case 2015020207: {// 更新列表请求
			UpdateInfoRes resBean = (UpdateInfoRes) tag;
			// The server's message is preferred when the response carries one; otherwise the
			// generic load-failure text is shown.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			showErrorView();
		}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_list_activity_error:// 请求错误btn
			// A tap on the error button only acts while loadError is set, and it restarts from the
			// first page.
			if (loadError) {// 重新请求
				showLoadView();
				manager.getUpdateList(pageStart);
			}
			break;
		}
	}
}
