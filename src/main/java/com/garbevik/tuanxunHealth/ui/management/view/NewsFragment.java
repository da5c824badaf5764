/*
 * Shows a paged, pull-to-refresh list of articles for one type id, loaded through
 * ManageMentManager and delivered back through the BusinessHttp.ResultCallback methods. A pull to
 * refresh clears the list and asks again with a null cursor. Reaching the last item asks for the
 * next page with the id cursor saved from the previous response. onSuccess merges returned
 * articles into the shared list and switches between the content, no-data and error views. Tapping
 * a row opens the article in ActionWebActivity and records its ID as read, and a ContentObserver
 * registered between onResume and onPause redraws the list when the clicked-state URI changes.
 */
package com.garbevik.tuanxunHealth.ui.management.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.SQLHelper;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.management.adapter.HealthTopAdapter;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthTopContent;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthTopList;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements BusinessHttp.ResultCallback,
View.OnClickListener{
	/**
	 * Saved in onAttach and used as the context for intents, the content resolver and the adapter.
	 */
	Activity activity;
	/** 刷新View */
	private PullToRefreshListView pullListView;
	/** 列表 View */
	private ListView listView;
	/**
	 * Number of articles asked for in every getHealthDaily call.
	 */
	public int pageSize = 10;
	/** 适配器 */
	private HealthTopAdapter mAdapter;
	/**
	 * Paging cursor: the articleId from the last non-empty response, sent with the next-page
	 * request; refresh and retry send null instead so they start over.
	 */
	private String id;
	/**
	 * Backing list handed to the adapter; every change to it is followed by notifyDataSetChanged.
	 */
	private List<HealthTopContent> list = new ArrayList<HealthTopContent>();
	int clickId;
	/**
	 * Position of the last clicked row, taken from the view tag in onClick.
	 */
	int pos;
	/**
	 * Type sent with every request; it must be set through setTypeId before onCreate, because
	 * onCreate issues the first request with it.
	 */
	private int type_id = 0;
	/** 调用 */
	private ManageMentManager manager;
	private boolean isMoreHave = true;
	/** 头加载进度 */
	private RelativeLayout rl_top_loading;
	/** 加载进度条 */
	private ProgressBar loading_progressBar;
	/** 错误 */
	private ImageView iv_error;
	private SQLHelper helper = null;

	/** 刷新监听 */
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pending tasks are dismissed first so this reload starts without earlier requests
			// still running.
			manager.mBusinessHttp.dismissAllAsyncTask();
			// 每次刷新清空集合
			list.clear();
			mAdapter.notifyDataSetChanged();

			// A null task means the request was not issued, which is shown as the error view.
			RequestTask reqTask = manager.getHealthDaily(null,
					type_id,pageSize);
			if (reqTask == null) {
				showErrorView();
			}

		}
	};

	/** 列表滚动监听 */
	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			manager.mBusinessHttp.dismissAllAsyncTask();
			// Next page: resumes from the cursor saved in onSuccess.
			RequestTask reqTask = manager.getHealthDaily(id, type_id,pageSize);
			if (reqTask == null) {
				showErrorView();
			}
		}
	};
	private ClickedCacheObserver clickedCacheObserver;

	/**设置页面
	 * @param id
	 */
	public void setTypeId(int id) {
		// Only stores the value; requests already made keep the type they were sent with.
		this.type_id = id ;
		Log.i("put-->id", "put=" + type_id);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Results of this manager come back to this fragment's callbacks; the first page is
		// requested here, before onCreateView has built the views.
		manager = new ManageMentManager(getActivity(), this);
		
		manager.getHealthDaily(null,
				type_id,pageSize);	
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Drops rows left from an earlier view creation before the adapter is rebuilt.
		list.clear();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.health_top_activity_listview);
		rl_top_loading = (RelativeLayout) view.findViewById(R.id.rl_top_loading);
		loading_progressBar = (ProgressBar) view
				.findViewById(R.id.health_top_activity_progressBar);
		iv_error = (ImageView) view.findViewById(R.id.health_top_activity_error);
		// Registered in onResume and unregistered in onPause and onDestroy.
		clickedCacheObserver = new ClickedCacheObserver(new Handler());
		listView = pullListView.getRefreshableView();
		mAdapter = new HealthTopAdapter(activity, list,this);
		// Added before setAdapter, as older ListView versions require, and marked not selectable.
		listView.addFooterView(mAdapter.getFootView(), null, false);
		listView.setAdapter(mAdapter);
		listener();
		return view;
	}
	private void listener() {
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		// With both flags false, image loading keeps running while the list scrolls or flings.
		pullListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, false));
		// Retry from the error image: empty the list and request from the start with a null
		// cursor.
		iv_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.clear();
				mAdapter.notifyDataSetChanged();
				manager.getHealthDaily(null,
				type_id,pageSize);	
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		activity.getContentResolver().unregisterContentObserver(
				clickedCacheObserver);
	}
	@Override
	public void onResume() {
		super.onResume();
		// true makes changes to descendant URIs of this URI trigger onChange as well.
		activity.getContentResolver().registerContentObserver(
				ConnectService.URI_REFRESH_CLICKED_STATE, true, clickedCacheObserver);

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.getContentResolver().unregisterContentObserver(
				clickedCacheObserver);
	}
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Only the one request type below is handled; other responses are ignored.
		switch (bRequest.reqTypeInt) {
		/** 健康日报 */
		case 2016123002:
			HealthTopList resBean = (HealthTopList) object;
			if (resBean != null && resBean.isSuccess()) {
				if (!CollectionsUtils
						.isEmpty(resBean.data.article)) {
					// Kept as the cursor for the next page request.
					id = resBean.data.articleId;
					// Each article removes any listed entry with the same nonzero ID and is then
					// appended, so a repeated article moves to the end; e.g. list [A(5), B(7)]
					// plus response [C(7)] gives [A(5), C(7)]. Entries with ID 0 never match and
					// are always kept.
					for (HealthTopContent data : resBean.data.article) {
						if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).ID != 0
									&& list.get(i).ID == data.ID) {
								list.remove(i);
							}
						}
					  }
						list.add(data);
					}
				} else {
					// Empty page: an articleId of "0" shows the adapter's footer, and any other
					// value hides it.
					showNoDataView();
					String str = resBean.data.articleId;
					if("0".equals(str)){
						mAdapter.setShowFootView(true);
					}else{
						mAdapter.setShowFootView(false);
					}
				}
				mAdapter.notifyDataSetChanged();
				showContentView();
			} else {
				// Unsuccessful response: error view only when nothing is listed, otherwise keep
				// the rows and toast that all data is loaded.
				if(mAdapter.getCount() == 0){
					showErrorView();
				}else{
					showContentView();
					ToastView.showToastLong(R.string.all_data_loaded);
				}
			}
			// Ends the pull-to-refresh animation for every outcome of this request type.
			pullListView.onRefreshComplete();
			break;
		default:
			break;
		}
	}
	
	/** 没数据显示 */
	private void showNoDataView() {
		rl_top_loading.setVisibility(View.VISIBLE);
		iv_error.setImageResource(R.drawable.no_data);
		iv_error.setVisibility(View.VISIBLE);
		loading_progressBar.setVisibility(View.GONE);
	}

	/** 正常显示内容 */
	private void showContentView() {
		rl_top_loading.setVisibility(View.GONE);
		iv_error.setVisibility(View.GONE);
		loading_progressBar.setVisibility(View.GONE);
	}

	/** 错误显示 */
	private void showErrorView() {
		rl_top_loading.setVisibility(View.VISIBLE);
		iv_error.setImageResource(R.drawable.load_data_error);
		iv_error.setVisibility(View.VISIBLE);
		loading_progressBar.setVisibility(View.GONE);
	}
	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		/** 健康日报 */
		case 2016123002:
			HealthTopList resBean = (HealthTopList) object;
		 // The server's message is preferred; the generic failure string is the fallback.
		 if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			 } else {
				ToastView.showToastLong(R.string.load_data_fail);
			 }
			// Rows already shown stay visible after a failed request.
			if (mAdapter.getCount() == 0) {
				showErrorView();
			} else {
				showContentView();
			}
			pullListView.onRefreshComplete();
		break;
		default:
			break;
		}
	}
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	//******************************************** Adapter Click *****//
	@Override
	public void onClick(View v) {
		// The adapter's tag must be an Integer row position, or this cast throws.
		int pos = (Integer) v.getTag();
		this.pos = pos;
		switch (v.getId()) {
		/** item 点击 */
		case R.id.ll_item:
		case R.id.ll_item2:
			Intent intent = new Intent(activity, ActionWebActivity.class);
			// 传递数据
			intent.putExtra("intentUrl", mAdapter.getItem(pos).articleUrl);
			intent.putExtra("title", activity.getString(R.string.health_daily)); 
			intent.putExtra("share", true);
			intent.putExtra("shareTitle", mAdapter.getItem(pos).TITLE);
			// shared=1 is appended with & when the URL already has a query, otherwise with ?; e.g.
			// "a?id=3" becomes "a?id=3&shared=1" and "a" becomes "a?shared=1".
			if (mAdapter.getItem(pos).articleUrl.contains("?")) {
				intent.putExtra("shareUrl", mAdapter
						.getItem(pos).articleUrl
						+ "&shared=" + 1);
			} else {
				intent.putExtra("shareUrl", mAdapter
						.getItem(pos).articleUrl
						+ "?shared=" + 1);
			}
			intent.putExtra("shareContent",activity.getString(R.string.health_daily_share_tips));
			activity.startActivity(intent);
			// 缓存已读文章
			int tableID = mAdapter.getItem(pos).ID;
			if (tableID != 0) {
				if (!mAdapter.getSQLHelperInstance(activity).findCacheId(tableID)) {
					mAdapter.getSQLHelperInstance(activity).insertCacheId(tableID);
				}
			}
			// 刷新已点击图标
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	public SQLHelper getSQLHelperInstance(Context context) {
		helper = new SQLHelper(context);
		return helper;
	}
	/**
	 * Redraws the list on any change; onChange runs through the Handler passed in, created in
	 * onCreateView on the main thread.
	 */
	class ClickedCacheObserver extends ContentObserver {

		public ClickedCacheObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			mAdapter.notifyDataSetChanged();
		}

	}
}
