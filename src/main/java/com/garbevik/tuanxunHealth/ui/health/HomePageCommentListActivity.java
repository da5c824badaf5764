/*
 * Shows a pull-to-refresh list of doctor comments for the user whose code arrives as a string
 * extra. Pulling down cancels outstanding requests and asks again for pageStart. Reaching the last
 * row asks for pageNow + 1, and tapping the error image asks for pageStart again. Each reply of
 * type 2015110401 comes back to onSuccess or onError, and the page number read back from the
 * request decides whether its rows replace the list or are appended. pageNow and isMoreHave carry
 * state between replies: they keep appended pages in order and stop load-more requests once no
 * more rows are expected.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HomePageCommentListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageCommentInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageCommentInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人主页-主页-医生评论列表
 *
 */
public class HomePageCommentListActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private List<HomePageCommentInfo> list = new ArrayList<>();
    private HomePageCommentListAdapter adapter;
    private HealthManager manager;
    /**
     * Every comment query passes this code to say whose comments to load.
     */
    private long user_code;
    /**
     * pageStart is the page that marks a reply as a refresh. pageNow is the highest page merged
     * into the adapter so far.
     */
    private int pageStart = 1;
    private int pageNow = 1;
    /**
     * This starts false, so no load-more request is sent until a reply with rows sets it.
     */
    private boolean isMoreHave;
    private String mlabelHead;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        // Long.parseLong throws if the "user_code" extra is missing or not a decimal string, so
        // callers must pass it as a numeric String.
        user_code = Long.parseLong(this.getIntent().getStringExtra("user_code"));
        setContentView(R.layout.homepage_comment_list_activity);
        finview();
        listener();
        manager = new HealthManager(this, this);
        // The first query asks for pageStart, so its reply takes the refresh branch in onSuccess
        // and replaces the rows.
        manager.queryDoctorCommentList(pageStart, user_code);// 查询评论列表
    }

    private void finview() {
        contentLayout = findViewById(R.id.homepage_comment_list_activity_layout);
        errorBtn = (ImageView) findViewById(R.id.homepage_comment_list_activity_error);
        progressBar = (ProgressBar) findViewById(R.id.homepage_comment_list_activity_progressBar);

        pullListView = (PullToRefreshListView) findViewById(R.id.homepage_comment_list_activity_listview);
        listView = pullListView.getRefreshableView();
        adapter = new HomePageCommentListAdapter(this, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Both listeners are field initialisers, so they already exist when finview runs inside
        // onCreate.
        pullListView.setOnRefreshListener(refleshListenter);
        pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
    }

    private void listener() {
        errorBtn.setOnClickListener(this);
    }

    // 下拉刷新
    private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pending requests are dropped before pageStart is requested again, so an older
            // load-more reply cannot land after the refreshed rows.
            manager.mBusinessHttp.dismissAllAsyncTask(); // 结束正在执行的异步网络请求
            manager.queryDoctorCommentList(pageStart, user_code);// 查询评论列表
        }
    };
    // 上拉加载更多
    private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // The flag from the last reply and the current row count must both allow more. For
            // example, with pageNow at 2 this asks for page 3. Repeated last-item events can
            // request the same page twice, but onSuccess drops any reply whose page is not above
            // pageNow.
            if (isMoreHave && BusinessRequest.isMoreHave(adapter.getCount())) {
                manager.queryDoctorCommentList(pageNow + 1, user_code);// 查询评论列表
            }
        }
    };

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
        switch (bRequest.reqTypeInt) {
            case 2015110401:// 查询评论列表
                HomePageCommentInfoRes resBean = (HomePageCommentInfoRes) object;
                if (resBean != null && resBean.isSuccess()) {
                    // The page is read from the request's own params rather than from pageNow,
                    // because replies can arrive in any order.
                    int sendPage = Integer.valueOf(bRequest.paramsMap.get("page").toString());
                    if (!CollectionsUtils.isEmpty(resBean.data)) {
                        // Worked cases: a reply for page 1 replaces the rows and resets pageNow to
                        // 1. A page 3 reply while pageNow is 2 is appended and sets pageNow to 3.
                        // A late page 2 reply while pageNow is 3 returns early.
                        if (sendPage == pageStart) {// 刷新
                            mlabelHead = DateUtils.getNowPullToRefreshTime();
                            pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
                            adapter.setData(resBean.data);
                            pageNow = sendPage;
                        } else {// 加载更多
                            if (sendPage > pageNow) {
                                pageNow = sendPage;
                                adapter.addData(resBean.data);
                            } else {
                                // This early return also skips onRefreshComplete and the
                                // view-state update for the duplicate page.
                                return;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // 判断是否还有更多
                        isMoreHave = BusinessRequest.isMoreHave(adapter.getCount());
                        if (adapter.getCount() > 0) {
                            showContentView();
                        } else {
                            showNoDataView();
                        }
                    } else {// 未获取到有效数据
                        // Clears the list only for a pageStart reply while pageNow is 1. An empty
                        // load-more reply, or one after later pages are merged, keeps the rows shown.
                        if (pageNow == 1 && sendPage == pageStart) {
                            adapter.setData(new ArrayList<>());
                            adapter.notifyDataSetChanged();
                            showNoDataView();
                        } else {
                            showContentView();
                        }
                        // Any successful reply with no rows stops load-more until a later reply
                        // with rows turns it back on.
                        isMoreHave = false;
                    }
                } else {
                    // A reply that is not a success keeps rows already shown and shows the error
                    // view only when nothing has loaded.
                    if (adapter.getCount() == 0) {
                        showErrorView();
                    } else {
                        showContentView();
                    }
                }
                // This runs on every path except the duplicate-page return, so the pull header is
                // released after both refreshes and load-mores.
                pullListView.onRefreshComplete();
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case 2015110401:// 查询评论列表
                HomePageCommentInfoRes resBean = (HomePageCommentInfoRes) object;
                // The server's message is preferred; the generic load-failure string is used only
                // when none is given.
                if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
                    ToastView.showToastLong(resBean.msgInfo);
                } else {
                    ToastView.showToastLong(R.string.load_data_fail);
                }

                pullListView.onRefreshComplete();
                // Unlike the failed-result path in onSuccess, an error while rows are shown leaves
                // the current view as it is.
                if (adapter.getCount() == 0) {
                    showErrorView();
                }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retrying from the error view asks for pageStart, so a successful reply rebuilds the
            // list through the refresh branch.
            case R.id.homepage_comment_list_activity_error:// 错误界面
                // 查询评论列表
                manager.queryDoctorCommentList(pageStart, user_code);
                break;

            default:
                break;
        }
    }
}
