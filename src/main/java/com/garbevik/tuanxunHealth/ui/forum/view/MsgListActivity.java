/*
 * An activity that lists share notices. onCreate builds ShareManager and MoreManager with this
 * activity as both arguments, and init binds the adapter to a shared list and the content,
 * progress and error views, then requests the message list. Replies are handled in onSuccess and
 * onError and told apart by bRequest.reqTypeInt: one code is for the message list and one is for
 * marking messages read. A successful mark-read clears the cached notice count and head on
 * ContentFragment.appInformation and notifies content URIs so that observers of those URIs can
 * update their tips.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.ContentFragment;
import com.garbevik.tuanxunHealth.ui.forum.adapter.MsgListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_notice_list_bean;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareNoticeListRes;
import com.garbevik.tuanxunHealth.ui.forum.business.ShareManager;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BaseActivity {

    private ListView lvMsgList;
    private MsgListAdapter msgListAdapter;
    private ShareManager shareManager;
    private MoreManager moreManager;
    /**
     * The adapter holds this same instance, so it is filled with addAll followed by
     * notifyDataSetChanged and is never replaced.
     */
    private List<ShareList_notice_list_bean> list = new ArrayList<ShareList_notice_list_bean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_list_activity);
        shareManager = new ShareManager(this, this);
        moreManager = new MoreManager(this, this);
        init();
    }

    private void init() {
        lvMsgList = (ListView) findViewById(R.id.msg_list_activity_listview);
        msgListAdapter = new MsgListAdapter(this, list);
        lvMsgList.setAdapter(msgListAdapter);

        // contentLayout, progressBar and errorBtn are not declared here, so they are fields
        // inherited from BaseActivity, and this activity is passed as the error button's click
        // listener.
        contentLayout = findViewById(R.id.msg_list_activity_layout);
        progressBar = (ProgressBar) findViewById(R.id.msg_list_activity_progressBar);
        errorBtn = (ImageView) findViewById(R.id.msg_list_activity_error);
        errorBtn.setOnClickListener(this);

        // The list is requested once, after the views exist, so the reply can update them.
        shareManager.getMsgList();
    }

    /**
     * 接口成功
     */
    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        super.onSuccess(bRequest, object);
        // The cases follow the request codes named by the comments above each one.
        switch (bRequest.reqTypeInt) {
        // 获取消息列表
        case 2015012608:
            ShareNoticeListRes shareNoticeList = (ShareNoticeListRes) object;
            // A null reply or one that is not successful shows the error view.
            if (shareNoticeList != null && shareNoticeList.isSuccess()) {
                // An empty datalist shows the no-data view and leaves the list as it was.
                if (CollectionsUtils.isEmpty(shareNoticeList.data.datalist)) {
                    showNoDataView();
                } else {
                    // Items are appended, so a second successful reply would add to the entries
                    // already shown.
                    list.addAll(shareNoticeList.data.datalist);
                    msgListAdapter.notifyDataSetChanged();
                    // This is reached only after a non-empty list has been shown.
                    moreManager.updateLastTime(1, 0L);
                }
            } else {
                showErrorView();
            }
            break;

        // 标记已读
        case 2015020211:
            BaseResBean resNoticeLook = (BaseResBean) object;
            if (resNoticeLook != null && resNoticeLook.isSuccess()) {

                // appInformation is a static field of ContentFragment and both parts may be null,
                // so the guard skips the reset and the two notifications.
                if (ContentFragment.appInformation != null && ContentFragment.appInformation.habit_share_notice != null) {
                    ContentFragment.appInformation.habit_share_notice.msg_count = 0;
                    ContentFragment.appInformation.habit_share_notice.user_head = null;
                    // These notifications tell content observers of the two URIs to reload the tip
                    // badge and the user info.
                    getContentResolver().notifyChange(ConnectService.URI_REFLESH_TIPS, null);
                    getContentResolver().notifyChange(ConnectService.URI_REFLESH_USERINFO, null);
                }
                // The content view is shown even when the guard above skipped the reset.
                showContentView();
                // 刷新动态页消息提醒
                getContentResolver().notifyChange(ConnectService.URI_CLEAR_DYNAMIC_NOTICE, null);
            } else {
                ToastView.showToastLong(R.string.load_data_fail);
                showErrorView();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 接口失败
     */
    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        super.onSuccess(bRequest, object);
        switch (bRequest.reqTypeInt) {
        // 获取消息列表
        case 2015012608:
            ShareNoticeListRes shareNoticeList = (ShareNoticeListRes) object;
            // The server's msgInfo is preferred, and the generic load-failure string is used when
            // it is missing.
            if (shareNoticeList != null && !TextUtils.isEmpty(shareNoticeList.msgInfo)) {
                ToastView.showToastLong(shareNoticeList.msgInfo);
            } else {
                ToastView.showToastLong(R.string.load_data_fail);
            }
            showErrorView();
            break;

        // 标记已读
        case 2015020211:
            // A failed mark-read uses the generic message and the error view.
            ToastView.showToastLong(R.string.load_data_fail);
            showErrorView();
            break;
        default:
            break;

        }
    }

}
