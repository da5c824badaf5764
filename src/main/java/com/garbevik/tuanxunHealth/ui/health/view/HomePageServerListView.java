/*
 * Shows a doctor's service list inside a home-page panel and opens a consultation from it. The
 * constructor inflates the layout and wires the listeners but loads nothing. Data is requested
 * from the HealthManager by the doctor's uid, either through reflesh or when the error image is
 * tapped. The manager is built with this view, and its results come back through onSuccess and
 * onError, switched on the request's reqTypeInt. Tapping the "TWZX00" item starts a new question,
 * and the reply to it decides whether the online chat or the info-write form opens; any other item
 * shows an upgrade prompt.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.chatting.bean.User;
import com.garbevik.tuanxunHealth.ui.health.adapter.HomePageServerListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageServerInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageServerInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.management.ConsulationInfoWriteActivity;
import com.garbevik.tuanxunHealth.ui.management.ServicesOnLineActivity;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoWriteRes;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生服务列表
 * 
 */
public class HomePageServerListView extends HomePageBaseView {

    /**
     * Initial backing list handed to the adapter; loaded results reach the adapter through
     * setData, and this list is not refilled.
     */
    private List<HomePageServerInfo> list = new ArrayList<>();

    private ListView listView;

    private HomePageServerListAdapter adapter;

    private HealthManager manager;

    /**
     * Typed as BaseActivity because onSuccess needs getPhoneHeightPixels. The constructor's cast
     * requires the Context passed in to be a BaseActivity, or it throws ClassCastException.
     */
    private BaseActivity context;

    /**
     * Doctor whose uid keys every request and whose uid, name and photo go into both consultation
     * intents.
     */
    private User doctor;

    public HomePageServerListView(Context context, User doctor) {
        this(context, null, doctor);
    }

    public HomePageServerListView(Context context, AttributeSet attrs, User doctor) {
        super(context, attrs);
        this.context = (BaseActivity) context;
        this.doctor = doctor;
        // Passing this view lets the manager report each request's outcome back to onSuccess or
        // onError.
        manager = new HealthManager(context, this);

        // finview must run first, because listener uses listView and errorBtn, which only finview
        // looks up.
        finview();
        listener();
    }

    private void listener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // A null item is ignored.
                HomePageServerInfo info = adapter.getItem(position);
                if (info != null) {
                    // 图文咨询
                    if ("TWZX00".equals(info.action)) {
                        // This only starts the request; which screen opens is decided in onSuccess
                        // when the consultation reply arrives.
                        manager.startNewQuestion(doctor.uid);
                        
                    } else {
                        // Any action other than "TWZX00" only shows a prompt whose button
                        // dismisses it; nothing is requested.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("当前版本不支持改功能，请升级版本");
                        builder.setTitle("提示");
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });

        // The error image routes to onClick, which retries the list query.
        errorBtn.setOnClickListener(this);
    }

    @Override
    public void reflesh() {
        // 刷新数据
        loadData();
    }

    private void loadData() {
        // The reply is handled in onSuccess or onError under the service-list request type.
        manager.queryDoctorServerrList(doctor.uid);
    }

    private void finview() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.homepage_server_list_activity, this, true);
        contentLayout = view.findViewById(R.id.homepage_server_list_activity_listview_layout);
        errorBtn = (ImageView) view.findViewById(R.id.homepage_server_list_activity_error);
        listView = (ListView) view
                .findViewById(R.id.homepage_server_list_activity_listview);
        adapter = new HomePageServerListAdapter(context, list,this);
        listView.setAdapter(adapter);
        // Content is shown at once, so the empty list stays visible until the first load succeeds.
        showContentView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case 2015110404: // 服务列表
                HomePageServerInfoRes rbean = (HomePageServerInfoRes) object;
                // A null or unsuccessful reply counts as failure and gets a long toast plus the
                // error view. A successful but empty list shows the no-data view instead.
                if (rbean != null && rbean.isSuccess()) {
                    if (CollectionsUtils.isEmpty(rbean.data)) {
                        showNoDataView();
                        
                    } else {
                        adapter.setData(rbean.data);
                        adapter.notifyDataSetChanged();
                        showContentView();
                        int screenHeight = context.getPhoneHeightPixels();
                        // The height is recomputed only after notifyDataSetChanged, so the new
                        // rows are the ones measured; the screen height comes from the activity.
                        ToolsUtil.setListViewMinusHeightBasedOnChildren(listView,0,screenHeight);
                    }
                } else {
                    ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
                    showErrorView();
                }
                break;
                
            case 2015111604:    //咨询写信息
                ConsulationInfoWriteRes cBean = (ConsulationInfoWriteRes)object;
                // A failed reply gives only a short toast. A successful reply with null data opens
                // nothing.
                if (cBean != null && cBean.isSuccess()) {
                    if (cBean.data != null) {
                        Intent intent;
                        // A non-empty QUESTION_ID other than "0" opens the online chat. Otherwise
                        // the info-write form opens. Both get the same doctor extras; the chat also gets
                        // the question id.
                        if (!TextUtils.isEmpty(cBean.data.QUESTION_ID) && !"0".equals(cBean.data.QUESTION_ID)) {
                            intent = new Intent(context, ServicesOnLineActivity.class);
                            intent.putExtra("user_code", doctor.uid);
                            intent.putExtra("nick_name", doctor.name);
                            intent.putExtra("userHead", doctor.photo);
                            intent.putExtra("questionId", cBean.data.QUESTION_ID);
                            context.startActivity(intent);
                        } else {
                            intent = new Intent(context, ConsulationInfoWriteActivity.class);
                            intent.putExtra("user_code", doctor.uid);
                            intent.putExtra("nick_name", doctor.name);
                            intent.putExtra("userHead", doctor.photo);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    ToastView.showToastShort(R.string.load_data_fail);
                }
                break;
        }

    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        // Only the service-list request is handled here, so a failed consultation request shows no
        // message. The server's msgInfo is preferred, with the generic load-failure text when it
        // is empty, and the error view follows in both cases.
        switch (bRequest.reqTypeInt) {
            case 2015110404: // 服务列表
                HomePageServerInfoRes data = (HomePageServerInfoRes) object;
                if (data != null && !TextUtils.isEmpty(data.msgInfo)) {
                    ToastView.showToastLong(data.msgInfo);
                } else {
                    ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
                }
                showErrorView();
                break;
        }

    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homepage_server_list_activity_error: // 错误
                // Same query as loadData, retried from the error view.
                manager.queryDoctorServerrList(doctor.uid);
                break;
        }
        
    }

}
