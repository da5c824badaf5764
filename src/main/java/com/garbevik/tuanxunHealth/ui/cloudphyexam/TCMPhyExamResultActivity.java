/*
 * Shows the result of a TCM constitution assessment for the exam number passed in the "tjh" extra,
 * and lets the user edit an answer or go on to create an order and pay. onCreate wires the views
 * and asks TCMManager for the result. The onSuccess and onError callbacks, keyed by request type
 * code, fill the list adapter and switch between the content, loading and error views. The pay
 * button opens a confirmation dialog that starts TCMOrderConfirmActivity with request code 1, and
 * onActivityResult acts on the "actionType" it returns. The fields resultData and hasClick are
 * shared between the click handlers and the network callbacks.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galranex.recorder.GaussRecorder;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.dao.CommonDao;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter.TCMPhyExamResultAdapter;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCustomNav;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamOrderResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultData;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultDataSX;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultDataZS;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.view.TCMPhyExamResultComplaintView;
import com.garbevik.tuanxunHealth.ui.set.OrderActivity;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description:《云调理》--中医体质辨识--中医体质辨识结果
 */
public class TCMPhyExamResultActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous dialog listener in goPay can build its Intent without
     * qualifying the outer class.
     */
    Activity activity;
    private ListView listView;
    private TCMPhyExamResultAdapter adapter;

    /**
     * Null until the first successful result response; it is passed on by the edit click and its
     * zs voice state is reset in onPause.
     */
    private TCMPhyExamResultData resultData;
    private TCMManager manager;
    private TextView tvPay;

    /**
     * goPay shows the order dialog only while this is false; it is cleared when that dialog is
     * cancelled or declined, and after either order-creation response.
     */
    private boolean hasClick = false;
    /**
     * 体检号
     */
    private String tjh;
    /**
     * Sent as the "wareCode" extra to TCMOrderConfirmActivity; no code in this class changes it.
     */
    private String ware_code = "1";
    /**
     * Sent as the "isLeave" extra on both paths into TCMOrderConfirmActivity.
     */
    private boolean isLeave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.tcm_phy_exam_result_activity);
        // finview must run before listener, because listener attaches click handlers to tvPay and
        // errorBtn, which finview looks up.
        finview();
        listener();
        manager = new TCMManager(this, this);
        tjh = getIntent().getStringExtra("tjh");
        // The reply comes back through onSuccess or onError with request type 2015062602.
        manager.getTcmResult(tjh);
    }

    private void finview() {
        contentLayout = findViewById(R.id.tcm_phy_exam_result_activity_layout);
        progressBar = (ProgressBar) findViewById(R.id.tcm_phy_exam_result_activity_progressBar);
        errorBtn = (ImageView) findViewById(R.id.tcm_phy_exam_result_activity_error);
        listView = (ListView) findViewById(R.id.tcm_phy_exam_result_activity_listview);

        // The adapter starts with no data; setData fills it once the result arrives.
        adapter = new TCMPhyExamResultAdapter(this, null, this);
        tvPay = (TextView) findViewById(R.id.tcm_phy_exam_result_activity_pay);
        listView.setAdapter(adapter);
    }

    private void listener() {
        tvPay.setOnClickListener(this);
        errorBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback on leaving the screen, then clears the playing flag and redraws the
        // list so the row does not still show "playing" on return.
        GaussRecorder.getInstance().stopPlayVoice();
        if (resultData != null && resultData.zs != null) {
            resultData.zs.isPlaying = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            // Result load: a response counts only when it is non-null, reports success and carries
            // data; anything else shows the error view.
            case 2015062602:
                // 获得中医体质辨识结果
                TCMPhyExamResultResBean resultBean = (TCMPhyExamResultResBean) object;
                if (resultBean != null && resultBean.isSuccess() && resultBean.data != null) {
                    resultData = resultBean.data;
                    adapter.setData(resultData);
                    // Opens the tips screen on top of this one while the stored version for
                    // "tcm_exam_result" is below 1.
                    int version = CommonDao.getVersionInt("tcm_exam_result");
                    if (version < 1) {
                        Intent intent = new Intent(this, TCMPhyExamResultTipsActivity.class);
                        startActivity(intent);
                    }

                    // The pay button shows the server-supplied text in bs when present, otherwise
                    // the default "go pay" string.
                    if (!TextUtils.isEmpty(resultData.bs)) {
                        tvPay.setText(resultData.bs);
                    } else {
                        tvPay.setText(R.string.go_pay);
                    }

                    showContentView();
                } else {
                    ToastView.showToastLong(R.string.load_data_fail);
                    showErrorView();
                }
                break;
            // Order creation: the returned order is marked paid-through with pay_state 1 before
            // being passed as the "order" extra, and request code 1 routes its outcome to
            // onActivityResult.
            case 2015062607:
                // 创建订单
                TCMPhyExamOrderResBean resbean = (TCMPhyExamOrderResBean) object;
                if (resbean != null && resbean.isSuccess() && resbean.data != null) {
                    // 订单详情
                    resbean.data.pay = true;
                    resbean.data.pay_state = 1;

                    Intent intent = new Intent(TCMPhyExamResultActivity.this,
                            TCMOrderConfirmActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("wareCode", ware_code);
                    bundle.putString("tjh", tjh);
                    bundle.putBoolean("isLeave", isLeave);
                    bundle.putSerializable("order", resbean.data);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    ToastView.showToastLong("订单创建失败！");
                }
                // Cleared whether or not the order was created, so the pay button works again.
                hasClick = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case 2015062602:
                // 获得中医体质辨识结果
                TCMPhyExamResultResBean resultBean = (TCMPhyExamResultResBean) object;
                // A server-supplied message takes priority over the generic failure text.
                if (resultBean != null && !TextUtils.isEmpty(resultBean.msgInfo)) {
                    ToastView.showToastLong(resultBean.msgInfo);
                } else {
                    ToastView.showToastLong(R.string.load_data_fail);
                }

                showErrorView();
                break;
            case 2015062607:
                // 创建订单
                TCMPhyExamOrderResBean resbean = (TCMPhyExamOrderResBean) object;
                if (resbean != null && !TextUtils.isEmpty(resbean.msgInfo)) {
                    ToastView.showToastLong(resbean.msgInfo);
                } else {
                    ToastView.showToastLong("订单创建失败！");
                }

                hasClick = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空本次下载任务列表
        TCMPhyExamResultComplaintView.downloadList.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tcm_phy_exam_result_activity_pay:
                goPay();
                break;
            case R.id.tcm_phy_exam_result_item_edit:
                // 编辑
                Intent intent = new Intent(this, TCMPhyExamActivity.class);
                // The edit button's tag can hold any of three types; the matching one goes out as
                // "indexData", and an unmatched tag sends no "indexData" extra.
                if (v.getTag() instanceof TCMPhyExamCustomNav) {
                    TCMPhyExamCustomNav type = (TCMPhyExamCustomNav) v.getTag();
                    intent.putExtra("indexData", type);
                } else if (v.getTag() instanceof TCMPhyExamResultDataSX) {
                    TCMPhyExamResultDataSX sx = (TCMPhyExamResultDataSX) v.getTag();
                    intent.putExtra("indexData", sx);
                } else if (v.getTag() instanceof TCMPhyExamResultDataZS) {
                    TCMPhyExamResultDataZS zs = (TCMPhyExamResultDataZS) v.getTag();
                    intent.putExtra("indexData", zs);
                }

                intent.putExtra("tjh", tjh);
                intent.putExtra("resultData", resultData);
                startActivity(intent);
                // This screen closes after opening the editor, so returning to results means
                // loading them again.
                finish();

                MobclickAgent.onEvent(this, "main_jkfw_tcm_phy_edit");
                break;
            // Retry switches to the loading view and repeats the result request.
            case R.id.tcm_phy_exam_result_activity_error:// 重试
                showLoadView();
                manager.getTcmResult(tjh);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result code leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Defaults to empty, so a null Intent matches neither branch and the screen
                    // just finishes.
                    String actionType = "";
                    if (data != null)
                        actionType = data.getStringExtra("actionType");

                    if ("pay".equals(actionType)) {
                        // 支付完成后返回主页
                        getContentResolver().notifyChange(ConnectService.URI_SHOW_MAIN_PHY_TAG_ITEM,
                                null);
                        // After payment, RESULT_OK tells the caller to return to the main screen.
                        setResult(Activity.RESULT_OK);
                    } else if ("return".equals(actionType)) {
                        // 从支付完成后点返回按钮强制跳转
                        // 刷新订单列表
                        getContentResolver().notifyChange(ConnectService.URI_UPDATE_ORDER_LIST,
                                null);
                        // 关闭云调理欢迎页面
                        getContentResolver().notifyChange(ConnectService.URI_CLOSE_TCM_WELCOM,
                                null);

                        // After the refresh and close notifications, the order list screen is
                        // opened.
                        Intent intent = new Intent(this, OrderActivity.class);
                        startActivity(intent);
                    }
                    // Every RESULT_OK for request code 1, whatever the actionType, closes this
                    // screen.
                    finish();
                    break;
                case 2:
                    finish();
                    break;

            }
        }
    }

    /**
     * 跳转支付
     */
    private void goPay() {
        // sm of 0 means the assessment is not finished; only an info dialog is shown and no order
        // flow starts.
        if (resultData.sm == 0) {
            // 中医体质判定未完成时给出提示
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.tcm_phy_result_null);
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            if (!hasClick) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.tcm_phy_exam_instro3);
                builder.setTitle("提示");
                // Dismissing with back or an outside tap clears hasClick, just as the Cancel
                // button does.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        hasClick = false;
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 创建订单
                        Intent intent = new Intent(activity, TCMOrderConfirmActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.create_order));
                        bundle.putString("tjh", tjh);
                        bundle.putBoolean("isLeave", isLeave);
                        bundle.putString("wareCode", ware_code);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hasClick = false;
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                // The analytics event is logged each time the order dialog is shown, whether or
                // not the user confirms.
                MobclickAgent.onEvent(this, "main_jkfw_tcm_phy_go_pay");
            }
        }

    }

}
