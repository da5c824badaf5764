/*
 * Shows a pull-to-refresh list of one user's fans and lets the viewer follow or unfollow each of
 * them. Requests for pageStart replace the rows and requests for pageNow + 1 append; the page read
 * back from each request decides which, and stale pages are dropped. Tapping a row's follow button
 * stores that TextView and its row index, asks for confirmation, then calls focusPerson. The reply
 * of type 2015111601 uses the stored fields to update that row through the adapter. List replies
 * come back as type 2015102301, and both request types are handled in onSuccess and onError.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HomePageFansListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.FocusPersonRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFansInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFansInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人主页-粉丝列表
 */
public class HomePageFansListActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private List<HomePageFansInfo> list = new ArrayList<>();
    private HomePageFansListAdapter adapter;
    private HealthManager manager;
    /**
     * Passed with every fans query to say whose fans to list.
     */
    private long user_code;
    private int pageStart = 1;
    private int pageNow = 1;
    /**
     * This starts true, so a load-more request is allowed before the first reply, still subject to
     * BusinessRequest.isMoreHave on the row count.
     */
    private boolean isMoreHave = true;
    private String mlabelHead;
    /**
     * These two fields hold the last tapped follow button and its row index, shared between
     * onClick and the follow reply. Each tap overwrites them, so the reply updates whichever row
     * was tapped last.
     */
    private TextView currentClickItem;
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // getLongExtra returns 0 when the extra is absent, so a missing code queries user 0
        // instead of throwing.
        user_code = getIntent().getLongExtra("user_code", 0);
        setContentView(R.layout.homepage_fans_list_activity);
        finview();
        listener();
        manager = new HealthManager(this, this);
        manager.queryPersonFansList(pageStart, user_code);
    }

    private void finview() {
        contentLayout = findViewById(R.id.homepage_fans_list_activity_list_layout);
        errorBtn = (ImageView) findViewById(R.id.homepage_fans_list_activity_error);
        progressBar = (ProgressBar) findViewById(R.id.homepage_fans_list_activity_progressBar);
        pullListView = (PullToRefreshListView) findViewById(R.id.homepage_fans_list_activity_listview);
        listView = pullListView.getRefreshableView();
        // The activity is also passed to the adapter. onClick handles the row focus-button id and
        // expects a directHolder in that view's tag.
        adapter = new HomePageFansListAdapter(this, list, this);
        listView.setAdapter(adapter);
    }

    private void listener() {
        errorBtn.setOnClickListener(this);
        pullListView.setOnRefreshListener(refleshListenter);
        pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
    }

    // 下拉刷新
    private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pending requests are dropped first, so an older load-more reply cannot arrive after
            // the refreshed rows.
            manager.mBusinessHttp.dismissAllAsyncTask(); // 结束正在执行的异步网络请求
            manager.queryPersonFansList(pageStart, user_code);
        }
    };
    // 上拉加载更多
    private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Both the flag and the row count must allow more. For example, with pageNow at 3 this
            // asks for page 4. Duplicate requests are filtered in onSuccess by comparing the page
            // with pageNow.
            if (isMoreHave && BusinessRequest.isMoreHave(adapter.getCount())) {
                manager.queryPersonFansList(pageNow + 1, user_code);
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
            case 2015102301:// 查询他人粉丝列表
                HomePageFansInfoRes resBean = (HomePageFansInfoRes) object;
                if (resBean != null && resBean.isSuccess()) {
                    // The page is read from the request's own params, because replies may arrive
                    // out of order.
                    int sendPage = Integer.valueOf(bRequest.paramsMap.get("page").toString());
                    if (!CollectionsUtils.isEmpty(resBean.data)) {
                        // Worked cases: a page 1 reply replaces the rows and resets pageNow to 1.
                        // Page 4 while pageNow is 3 appends and sets pageNow to 4. A repeated page
                        // 4 returns early.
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
                                // This return skips onRefreshComplete and the view-state update
                                // for a page that is already merged.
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
                        // Only an empty page 1 clears the list and shows the no-data view. An
                        // empty later page keeps the rows on screen.
                        if (sendPage == 1) {
                            adapter.setData(new ArrayList<>());
                            adapter.notifyDataSetChanged();
                            showNoDataView();
                        } else {
                            showContentView();
                        }
                        // Any empty successful reply stops load-more until a reply with rows turns
                        // it back on.
                        isMoreHave = false;
                    }
                } else {
                    // A reply that is not a success keeps rows already shown and shows the error
                    // view only when the list is empty.
                    if (adapter.getCount() == 0) {
                        showErrorView();
                    } else {
                        showContentView();
                    }
                }
                // This runs on every list-reply path except the stale-page return, releasing the
                // pull header.
                pullListView.onRefreshComplete();
                break;

            case 2015111601:// 用户对用户进行关注
                FocusPersonRes cbean = (FocusPersonRes) object;
                // On success the toast shows the server message or a fixed text, then the adapter
                // updates the stored TextView and index with the direct value from the reply.
                if (cbean != null && cbean.isSuccess()) {
                    if (!TextUtils.isEmpty(cbean.msgInfo)) {
                        ToastView.showToastShort(cbean.msgInfo);
                    } else {
                        ToastView.showToastShort("操作成功");
                    }

                    // 改变列表关注状态
                    adapter.changeCurrentItem(currentClickItem, cbean.data.direct, currentIndex);
                } else {
                    // A follow reply that is not a success changes no row state.
                    ToastView.showToastLong(R.string.load_data_fail);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case 2015102301:// 查询他人粉丝列表
                HomePageFansInfoRes resBean = (HomePageFansInfoRes) object;
                if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
                    ToastView.showToastLong(resBean.msgInfo);
                } else {
                    ToastView.showToastLong(R.string.load_data_fail);
                }

                pullListView.onRefreshComplete();
                if (adapter.getCount() == 0) {
                    showErrorView();
                }
                break;
            case 2015111601:// 用户对用户进行关注
                // Only msgInfo is read here, so the reply is cast to the base response type.
                BaseResBean cBean = (BaseResBean) object;
                if (cBean != null && !TextUtils.isEmpty(cBean.msgInfo)) {
                    ToastView.showToastLong(cBean.msgInfo);
                } else {
                    ToastView.showToastLong(R.string.load_data_fail);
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
        // userCode and action_type are each assigned once before the dialog listener reads them,
        // so the anonymous class can capture them as effectively final. type is assigned more than
        // once, which is why action_type copies it.
        long userCode;
        String friend_code;
        String dialogStr = "";
        int type = 0;
        HomePageFansListAdapter.directHolder data;
        int action_type;
        switch (v.getId()) {
            case R.id.homepage_fans_list_itme_focus:// 关注按钮
                // A focus button without a tag is ignored.
                if (v.getTag() != null) {
                    currentClickItem = (TextView) v;
                    data = (HomePageFansListAdapter.directHolder) v.getTag();
                    int direct = data.direct;// 关注状态
                    currentIndex = data.position;
                    friend_code = data.friend_code;
                    // direct 0 or 3 offers to follow (type 1), and direct 1 or 2 offers to
                    // unfollow (type 2). Any other value keeps type 0 and an empty message.
                    if (direct == 0 || direct == 3) {
                        dialogStr = "是否关注该用户？";
                        type = 1;
                    } else if (direct == 1 || direct == 2) {
                        dialogStr = "是否取消关注该用户？";
                        type = 2;
                    }
                    action_type = type;
                    // Long.parseLong throws if friend_code is null or not numeric.
                    userCode = Long.parseLong(friend_code);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(dialogStr);
                    builder.setTitle("提示");
                    // Cancelling the dialog sends no request, so the row state stays as it was.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
                    // Only the positive button calls focusPerson. Its reply comes back as type
                    // 2015111601 and updates the stored row.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 对用户进行关注或取消关注
                            manager.focusPerson(action_type, userCode);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

                break;
            // Retrying from the error view asks for pageStart, so a successful reply rebuilds the
            // list through the refresh branch.
            case R.id.homepage_fans_list_activity_error:
                manager.queryPersonFansList(pageStart, user_code);
                break;
            default:
                break;
        }
    }
}
