/*
 * Shows a paged list of health-daily items with pull-to-refresh and load-more on reaching the end.
 * Pulling reloads page pageStart. Reaching the last item asks for pageNow + 1, but only when
 * isMoreHave allows it. Both cancel pending tasks first. onSuccess merges each response into the
 * list the adapter shares: a first page replaces the list but keeps the download and playback
 * state of items with the same code, and a later page is appended only if it is newer than
 * pageNow. onPause stops playback and clears the playing flags.
 */
package com.garbevik.tuanxunHealth.ui.management;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.management.adapter.HealthDailyAdapter;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthDaily;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthDailyRes;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.Player;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康日报
 *
 */
public class HealthDailyActivity extends BaseActivity {

	private PullToRefreshListView pullListView;
	private ListView listView;

	private ManageMentManager manager;
	private HealthDailyAdapter adapter;
	/**
	 * The adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<HealthDaily> list = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_daily_activity);
		manager = new ManageMentManager(this, this);
		findview();
		listener();
		showLoadView();
		manager.getHealthDailyList(pageStart);
	}

	private void findview() {

		contentLayout = findViewById(R.id.health_daily_activity_layout);
		errorBtn = (ImageView) this.findViewById(R.id.health_daily_activity_error);
		progressBar = (ProgressBar) this.findViewById(R.id.health_daily_activity_progressBar);
		pullListView = (PullToRefreshListView) this
				.findViewById(R.id.health_daily_activity_listview);
		listView = pullListView.getRefreshableView();
		adapter = new HealthDailyAdapter(this,list);
		listView.setAdapter(adapter);
	}

	private void listener() {
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		errorBtn.setOnClickListener(this);
	}

	// 更新监听器
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pending tasks are dismissed before the reload is requested.
			manager.mBusinessHttp.dismissAllAsyncTask();
			manager.getHealthDailyList(pageStart);
		}
	};

	// 最后一项可展示监听器
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// isMoreHave decides from the current row count whether another page can exist, so no
			// request is sent once the list is complete.
			if (BusinessRequest.isMoreHave(adapter.getCount())) {
				manager.mBusinessHttp.dismissAllAsyncTask();
				manager.getHealthDailyList(pageNow + 1);
			}
		}
	};

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015032702:
			HealthDailyRes resBean = (HealthDailyRes) object;
			if (resBean != null && resBean.isSuccess()) {// 成功消息结果判断
				// The page number is read back from the request parameters so the response can be
				// matched to the page it answers.
				int sendPage = Integer.valueOf(bRequest.paramsMap
						.get("page").toString());
				if (!CollectionsUtils.isEmpty(resBean.data)) {
					if (sendPage == pageStart) {
						// Example: if the item with code 7 is downloading at curProgress 40 and
						// code 7 is in the new first page, the new object inherits isDownLoading,
						// isPlaying, filesize, curProgress 40 and filePath. Items missing from the
						// new data are dropped.
						Map<Long, HealthDaily> tempList = new HashMap<>();
						for (HealthDaily daily : list) {
							if(daily.isDownLoading||daily.isPlaying){
								tempList.put(daily.code, daily);
							}
							pageNow = sendPage;
						}
						list.clear();
						list.addAll(resBean.data);
						
						for(HealthDaily daily:list){
							if(tempList.containsKey(daily.code)){
								HealthDaily dailyTemp=tempList.get(daily.code);
								daily.isDownLoading=dailyTemp.isDownLoading;
								daily.isPlaying=dailyTemp.isPlaying;
								daily.filesize=dailyTemp.filesize;
								daily.curProgress=dailyTemp.curProgress;
								daily.filePath=dailyTemp.filePath;
							}
						}
					} else if (sendPage > pageNow) {
						pageNow = sendPage;
						list.addAll(resBean.data);
					} else {
						break;
					}
					adapter.notifyDataSetChanged();
					showContentView();
				} else {
					// An empty first page means there is no data at all. An empty later page only
					// means everything is loaded, so the rows already shown stay.
					if (sendPage == pageStart) {
						list.clear();
						adapter.notifyDataSetChanged();
						showNoDataView();
					} else {
						showContentView();
						ToastView.showToastLong(R.string.all_data_loaded);
					}
				}
			} else {
				// On an unsuccessful result the error view appears only when nothing is listed
				// yet; otherwise the loaded rows stay visible.
				if (adapter.getCount() == 0) {
					showErrorView();
				} else {
					showContentView();
				}
			}
			// The refresh indicator is ended for every handled outcome except the ignored-page
			// break above.
			pullListView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015032702:
			// The error body is read as a BaseResBean only for its msgInfo text.
			BaseResBean bean=(BaseResBean) object;
			if(bean!=null&&!TextUtils.isEmpty(bean.msgInfo)){
				ToastView.showToastLong(bean.msgInfo);
			}else{
				ToastView.showToastLong(R.string.load_data_fail);
			}
			// As in onSuccess, the full error view replaces the list only when no rows exist.
			if (adapter.getCount() == 0) {
				showErrorView();
			} else {
				showContentView();
			}
			pullListView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Playback is stopped when the screen leaves the foreground, and the isPlaying flags are
		// reset so no row still shows a playing state.
		Player.destory();
		for(HealthDaily daily:list){
			daily.isPlaying=false;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_daily_activity_error:
			showLoadView();
			// The retry reloads from pageStart, as at startup.
			manager.getHealthDailyList(pageStart);
			break;
		default:
			break;
		}
	}
	
}
