/*
 * Shows the user's coin history as a paged pull-to-refresh list. findView sends the first page
 * request, makes a pull-down reload pageStart, and makes reaching the last row fetch pageNow + 1
 * while more data is expected. onSuccess reads the page number back from the request parameters to
 * decide whether to replace the adapter's rows, append to them or drop a stale page, then updates
 * isMoreHave and the loading footer. firstLoad guards the initial request and is set back to true
 * after a failure that leaves no rows shown, so reflesh can try again.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.GoldHistoryAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldRecord;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldRecordRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币明细页面
 * 
 */
public class GoldDetailListActivity extends BaseActivity implements BusinessHttp.ResultCallback {
    /** 上下文对象 */
    private Context context;
    /** 下拉刷新--listView控件 */
    private PullToRefreshListView pullListView;
    /** 新的--ListView控件 */
    private ListView listView;

    /** 适配 */
    private GoldHistoryAdapter adapter;

    /** 数据 */
    private List<GoldRecord> mData = new ArrayList<GoldRecord>();

    /**
     * Created with this activity as its callback, so the getGoldRecord responses arrive in
     * onSuccess and onError.
     */
    private MoreManager manager;

    /** 是否有更多数据 */
    private boolean isMoreHave = true;

    /** 是否第一次加载数据 */
    private boolean firstLoad = true;

    /**
     * Footer shown under the list while more pages are expected; onSuccess adds it to the ListView
     * at most once.
     */
    private View listview_footer_more;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_history_view);
        context = this;
        manager = new MoreManager(this, this);
        findView();
    }

    /**
     * 寻找控件
     */
    private void findView() {
        // firstLoad is cleared before the request is sent, so loadData does not send a second
        // first-page request.
        if (firstLoad) {
            firstLoad = false;
            manager.getGoldRecord(pageStart);
        }
        pullListView = (PullToRefreshListView) findViewById(R.id.gold_history_view_listview);
        // 下拉刷新
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always asks for pageStart, which makes onSuccess replace the rows
                // instead of appending to them.
                manager.getGoldRecord(pageStart);
            }
        });
        // 上拉刷新
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Both the local flag and BusinessRequest.isMoreHave on the current row count must
                // allow it before the next page is fetched.
                if (isMoreHave && BusinessRequest.isMoreHave(adapter.getCount())) {
                    manager.getGoldRecord(pageNow + 1);
                }
            }
        });

        // 获取列表 对象
        listView = pullListView.getRefreshableView();
        listview_footer_more = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null, false);
        listview_footer_more.setVisibility(View.GONE);

        contentLayout = findViewById(R.id.gold_history_view_layout);
        progressBar = (ProgressBar) findViewById(R.id.gold_history_view_progressBar);
        errorBtn = (ImageView) findViewById(R.id.gold_history_view_error_img);
        // 设置适配
        adapter = new GoldHistoryAdapter(this, mData);
        listView.setAdapter(adapter);
        // The rows are redrawn and the refresh indicator stopped only when the adapter already
        // holds rows.
        if (adapter.getCount() != 0) {
            adapter.notifyDataSetChanged();
            pullListView.onRefreshComplete();
        }
    }

    /**
     * Public entry point for reloading; it sends a request only while firstLoad is true, which
     * after start-up happens only when a failure left the list empty.
     */
    public void reflesh() {
        loadData();
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case 2015020212:// 获取金币明细列表

                GoldRecordRes resBean = (GoldRecordRes) object;
                if (resBean != null && resBean.isSuccess() && resBean.data != null) {
                    // The page is read from the request's own parameters, so each response is
                    // matched to the page it asked for, whatever order responses arrive in.
                    int sendPage = Integer.valueOf(bRequest.paramsMap.get("page").toString());
                    mData = resBean.data.record;

                    // An empty page stops further paging; the no-data view appears only when no
                    // earlier rows are shown.
                    if (CollectionsUtils.isEmpty(mData)) {// 为空时
                        isMoreHave = false;
                        if (adapter.getCount() == 0) {
                            showNoDataView();
                        }

                    } else if (sendPage == pageStart) {// 刷新时
                        pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getNowPullToRefreshTime());
                        adapter.setData(mData);
                        pageNow = sendPage;
                    } else if (sendPage > pageNow) {// 加载更多时
                        pageNow = sendPage;
                        adapter.addData(mData);
                    } else {// 加载旧数据时的处理
                        // break leaves the switch, so a stale page changes neither the rows nor
                        // the footer nor the refresh indicator.
                        break;
                    }
                    if (!CollectionsUtils.isEmpty(mData)) {

                        // This is recomputed from the total row count after the page has been
                        // merged.
                        if (BusinessRequest.isMoreHave(adapter.getCount())) {
                            isMoreHave = true;
                        } else {
                            isMoreHave = false;
                        }
                        adapter.notifyDataSetChanged();
                        showContentView();
                    }

                    if (isMoreHave) {
                        listview_footer_more.setVisibility(View.VISIBLE);
                        // Checking the footer count keeps the footer from being added twice across
                        // pages.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(listview_footer_more);
                        }
                    } else {
                        listView.removeFooterView(listview_footer_more);
                        listview_footer_more.setVisibility(View.GONE);
                    }
                } else {
                    if (adapter.getCount() == 0) {
                        showErrorView();
                    }
                    // A failed first page turns firstLoad back on so that reflesh can request it
                    // again.
                    if (pageNow == pageStart) {
                        firstLoad = true;
                    }
                }
                pullListView.onRefreshComplete();
                break;
        }

    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
        // 刷新
            case 2015020212:// 获取金币明细列表

                // The refresh indicator stops on every error, but the error view and the retry
                // flag apply only when no rows are shown.
                pullListView.onRefreshComplete();
                if (adapter.getCount() == 0) {
                    showErrorView();
                    firstLoad = true;
                }
                break;
        }
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    /**
     * 加载网络数据
     */
    private void loadData() {
        if (firstLoad) {
            firstLoad = false;
            manager.getGoldRecord(pageStart);
        }
    }
}
