/*
 * Displays a comment list in a pull-to-refresh ListView filled with locally built sample rows
 * rather than server results. finview builds the list, three flag-only rows marked isHotLine,
 * isNoPingLun and isLastLine followed by ten comment rows, and hands it to NewsPingLunListAdapter.
 * listener attaches refresh and last-item listeners whose bodies are empty, and the request
 * callbacks and onClick do nothing.
 */
package com.garbevik.tuanxunHealth.ui.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.news.adapter.NewsPingLunListAdapter;
import com.garbevik.tuanxunHealth.ui.news.bean.NewsPingLun;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

public class NewsPingLunActivity extends BaseActivity {

	/** 列表刷新View */
	private PullToRefreshListView pullListView;
	/** 列表 View */
	private ListView listView;

	private NewsPingLunListAdapter adapter;

	/**
	 * All rows shown by the adapter, filled once in finview.
	 */
	private List<NewsPingLun> list = new ArrayList<NewsPingLun>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_pinglun_activity);
		finview();
		listener();
	}

	private void finview() {
		// The three flag-only rows come first, in this order, ahead of every comment row.
		NewsPingLun np = new NewsPingLun();
		np.isHotLine = true;
		list.add(np);
		NewsPingLun npp = new NewsPingLun();
		npp.isNoPingLun = true;
		list.add(npp);
		NewsPingLun nppp = new NewsPingLun();
		nppp.isLastLine = true;
		list.add(nppp);
		// i runs from 1 to 10, giving ten rows; zang is set to i, so the counts run 1 to 10.
		for(int i =1;i<11;i++){
			NewsPingLun n = new NewsPingLun();
			n.content = "\u6211\u662f" + i
					+ "\u697c\uff0c\u697c\u4e0b\u600e\u4e48\u770b\uff1f\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u2026\u2026";
			n.name = "张某某";
			n.time = "1小时前";
			n.zang = i;
			list.add(n);
		}
		// The list is complete before the adapter is made, so it starts with all thirteen rows.
		pullListView = (PullToRefreshListView) findViewById(R.id.news_pinglun_activity_listview);
		listView = pullListView.getRefreshableView();
		adapter = new NewsPingLunListAdapter(this, list);
		listView.setAdapter(adapter);
	}

	/** 刷新监听 */
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};

	/** 列表滚动监听 */
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {

		}
	};

	private void listener() {
		// Called after finview, because pullListView is assigned there.
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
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
	public void onSuccess(BusinessRequest bRequest, Object object) {

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
	}

	@Override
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
		}
	}

}
