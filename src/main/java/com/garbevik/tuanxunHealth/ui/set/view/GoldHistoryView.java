/*
 * Lists the user's gold coin records in a pull-to-refresh list with paging. reflesh fetches the
 * first page once, and pulling down re-requests pageStart. Reaching the last item requests pageNow
 * + 1 while more pages are expected, and tapping the error image retries the first page. Each
 * reply reaches onSuccess or onError, which use the page number sent with the request to replace,
 * append or drop the rows and to attach or remove the load-more footer. contentLayout is never
 * set, so the base class toggles only the spinner and the error image.
 */
package com.garbevik.tuanxunHealth.ui.set.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.GoldActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.GoldHistoryAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldRecordRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;

/**
 * 历史记录视图
 * */
public class GoldHistoryView extends GoldBaseView{

	private GoldActivity context;

	private PullToRefreshListView pullListView;
	
	private ListView listView;

	private GoldHistoryAdapter adapter;
	
	/**
	 * Load-more footer; it is attached to the list only while more records are expected.
	 */
	private View listview_footer_more;
	
	/**
	 * Becomes false once a reply brings no records or the row count says no further page; while
	 * false, reaching the last item sends no request.
	 */
	private boolean isMoreHave = true;
	
	/**
	 * Makes reflesh fetch the first page only once; a failed first load sets it back to true so a
	 * later reflesh retries.
	 */
	private boolean firstLoad = true;
	
	private MoreManager manager;
	
	public GoldHistoryView(Context context) {
		this(context, null);
	}

	public GoldHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (GoldActivity) context;
		findView();
		listener();
		showContentView();
		
		manager = new MoreManager(context, this);
	}
	
	private void findView(){
		listview_footer_more = LayoutInflater.from(context).inflate(R.layout.listview_footer_more, null, false);
		listview_footer_more.setVisibility(View.GONE);
		
		View v = LayoutInflater.from(context).inflate(R.layout.gold_history_view,
				this, true);
		progressBar = (ProgressBar) v.findViewById(R.id.gold_history_view_progressBar);
		errorBtn = (ImageView) v.findViewById(R.id.gold_history_view_error_img);
		
		pullListView = (PullToRefreshListView) v.findViewById(R.id.gold_history_view_listview);
		listView = pullListView.getRefreshableView();
		
		adapter = new GoldHistoryAdapter(context, new ArrayList<>());
		listView.setAdapter(adapter);
	}
	
	private void listener() {
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	
            	manager.getGoldRecord(pageStart);
            }
        });
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Requires both the flag from the last reply and the current row count to pass
				// BusinessRequest.isMoreHave.
				if (isMoreHave && BusinessRequest.isMoreHave(adapter.getCount())) {
					manager.getGoldRecord(pageNow+1);
				} 
			}
		});
		
        errorBtn.setOnClickListener(this);
	}
	
	@Override
	public void reflesh() {
		loadData();
	}

	/**
	 * 从服务器获取金币记录
	 */
	private void loadData() {
		if (firstLoad) {
			firstLoad = false;
			manager.getGoldRecord(pageStart);
		}
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015020212:// 获取历史记录
		{
			GoldRecordRes resBean = (GoldRecordRes) object;
			if (resBean != null && resBean.isSuccess() && resBean.data != null) {
				// The page is read back from the request parameters so a reply can be matched to
				// the page it asked for, even when replies arrive out of order.
				int sendPage = Integer.valueOf(bRequest.paramsMap.get("page").toString());
				if (!CollectionsUtils.isEmpty(resBean.data.record)) {
					if (sendPage == pageStart) {// 刷新
						
						pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getNowPullToRefreshTime());
						
						adapter.setData(resBean.data.record);

						pageNow = sendPage;
					} else if (sendPage > pageNow) {
						pageNow = sendPage;
						adapter.addData(resBean.data.record);
					} else {
						// Returns before the footer update and onRefreshComplete below.
						return;// 加载其他页过期数据
					}
					
					if (BusinessRequest.isMoreHave(adapter.getCount())) {
						isMoreHave = true;
					} else {
						isMoreHave = false;
					}
	    			adapter.notifyDataSetChanged();
					
					showContentView();
				} else {
					isMoreHave = false;
					
					if (adapter.getCount() == 0) 
						showNoDataView();
				}
				
				if (isMoreHave) {
					listview_footer_more.setVisibility(View.VISIBLE);
					// The count check keeps the footer from being added a second time across
					// pages.
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(listview_footer_more);
					}
				} else {
					listView.removeFooterView(listview_footer_more);
					listview_footer_more.setVisibility(View.GONE);
				}
				
			} else {
				if (adapter.getCount() == 0) 
					showErrorView();
				
				// Only a failed first page sets firstLoad back to true; a failed later page leaves
				// it false.
				if (pageNow == pageStart)
					firstLoad = true;
    		}
			
			pullListView.onRefreshComplete();
		}
		break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015020212:// 获取历史记录
		{
			pullListView.onRefreshComplete();
			
			// Existing rows stay on screen after an error; only an empty list switches to the
			// error image and allows the first load to run again.
			if (adapter.getCount() == 0) {
				showErrorView();
				firstLoad = true;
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
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gold_history_view_error_img://加载错误点页面重新获取数据
        	showLoadView();
        	manager.getGoldRecord(pageStart);
        	break;
        }
    }
}
