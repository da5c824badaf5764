/*
 * A page view that inflates my_focus_base_view and shows club entries in a pull-to-refresh list.
 * refleshUI builds the data and adapter once, from four generated ForumInfo entries, and then
 * listener() binds the adapter, the item click handler and the refresh and last-item listeners.
 * Later calls do nothing because the adapter already exists. Tapping an item opens
 * ForumClubActivity and passes the item's title as "name" and its id as "id". The context field
 * used for inflating is not declared here, so it comes from ForumBasePageView.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.ForumClubActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ForumListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ForumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场fragment里的动态圈
 * 
 *
 */
public class ForumPlazaView extends ForumBasePageView {

	private PullToRefreshListView pullListView;
	private ListView listView;
	private List<ForumInfo> list;
	private ForumListAdapter adapter;
	
	public ForumPlazaView(Context context) {
		super(context);
		findView();
	}

	private void findView() {
		// Inflating attaches the layout to this view; context is the inherited field, which the
		// base constructor sets before findView runs.
		View view = LayoutInflater.from(context).inflate(R.layout.my_focus_base_view, this, true);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.my_focus_base_view_listview);
		// The adapter and item clicks go on the inner ListView that the pull-to-refresh wrapper
		// holds, not on the wrapper itself.
		listView = pullListView.getRefreshableView();
	}

	public void refleshUI() {
		// The null check means the list and the listeners are set up only on the first call.
		if (adapter == null) {
			
			list = new ArrayList<ForumInfo>();
			for (int i = 0; i < 4; i++) {
				ForumInfo info = new ForumInfo();
				info.title = "这是俱乐部标题" + i;
				info.users = 99999;
				info.amount = 88888;
				info.des = "这是俱乐部描述";
				list.add(info);
			}
			adapter = new ForumListAdapter(context, list);
			// listener() runs only after the adapter exists, because it passes the adapter to the
			// ListView first.
			listener();
		}

	}

	private void listener() {
		listView.setAdapter(adapter);
		// listview item点击
		listView.setOnItemClickListener(itemClickHandler);
		// 滑动刷新监听
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
	}

	// 滑动刷新监听
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	// 滑动加载监听
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
		}
	};

	// listview item点击
	private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItem on ForumListAdapter returns a ForumInfo directly, and the null check skips
			// the launch when no item comes back.
			ForumInfo info = adapter.getItem(position);
			if (info != null) {
				// 跳转到俱乐部界面
				Intent intent = new Intent(getContext(), ForumClubActivity.class);
				// The receiving activity reads these extras under the keys "name" and "id".
				Bundle bundle = new Bundle();
				bundle.putString("name", info.title);
				bundle.putInt("id", info.id);
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		}
	};

}
