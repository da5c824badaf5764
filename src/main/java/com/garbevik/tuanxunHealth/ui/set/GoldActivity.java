/*
 * Shows the user's coin balance and two task lists (daily and first-time) built from the
 * gold-source response, and opens the task, detail and mall screens. onCreate creates the two
 * managers, and finview sends the task-list and city-list requests before binding views. Responses
 * come back through onSuccess and onError, which fill daily_info, first_info, mycoin and list.
 * refreshData then rebuilds each LinearLayout from its list through initList, whose row buttons
 * open the matching screen for a result. Returning from a task or from the mall with either
 * request code asks for the task list again, so the coin count and done marks are redrawn.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitDynamicActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthBasicInfoActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.StartDataBean;
import com.garbevik.tuanxunHealth.ui.login.business.UserManager;
import com.garbevik.tuanxunHealth.ui.set.bean.CityInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldIntro;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldIntroRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取金币界面
 *
 */
public class GoldActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener {

    private MoreManager moreManager;
    private UserManager manager;
    private Context context;
    private ActivityTitle title;
    /**
     * Request codes for screens opened from a task row and from the mall; onActivityResult handles
     * both the same way, by reloading the task list.
     */
    private final int GOLD_TASK_REQUEST_REFRESH = 505;
    private final int GOLD_MALL_REQUEST_REFRESH = 517;

    // 金币数量
    private TextView tv_Gold;
    private LinearLayout every_day_task, new_task;
    private TextView tv_mall;
    /**
     * City list from the start-data response, passed to the mall screen as a Serializable extra;
     * it stays empty until that response brings items.
     */
    private List<CityInfo> list = new ArrayList<CityInfo>();
    /**
     * Rows for the every_day_task and new_task layouts; onSuccess replaces each one with the
     * response's list only when that list is non-empty.
     */
    private List<GoldIntro> daily_info = new ArrayList<GoldIntro>();
    private List<GoldIntro> first_info = new ArrayList<GoldIntro>();
    /**
     * Coin balance from the last successful task-list response; because it is static, every
     * instance of this class shares it and it outlives the activity.
     */
    public static int mycoin = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_activity);

        context = this;
        // Both managers take this activity as their ResultCallback, so every response to either
        // request arrives in onSuccess or onError here.
        moreManager = new MoreManager(this, this);
        manager = new UserManager(this, this);
        // 初始化控件
        finview();
        // 设监听
        listener();
    }

    /**
     * 初始化控件
     */
    private void finview() {
        moreManager.getGoldSource();// 任务列表
        manager.getStartActivityData();// 获取城市列表
        title = (ActivityTitle) findViewById(R.id.layoutTitle);
        title.initBtnTitleRight().setOnClickListener(this);
        // These three views are fields inherited from BaseActivity rather than declared in this
        // class.
        contentLayout = findViewById(R.id.gold_activity_layout);
        progressBar = (ProgressBar) findViewById(R.id.gold_activity_progressBar);
        errorBtn = (ImageView) findViewById(R.id.gold_activity_error);
        tv_Gold = (TextView) findViewById(R.id.gold_activity_amount);
        tv_mall = (TextView) findViewById(R.id.tv_mall);
        tv_mall.setOnClickListener(this);
        every_day_task = (LinearLayout) findViewById(R.id.every_day_task);
        new_task = (LinearLayout) findViewById(R.id.new_task);

        // Both lists are still empty at this point, so nothing is drawn; the real rows appear once
        // onSuccess runs refreshData again.
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // An empty list leaves its layout untouched, so rows from an earlier response stay on
        // screen instead of being cleared.
        if (daily_info != null && daily_info.size() > 0) {
            initList(daily_info, every_day_task);
        }
        if (first_info != null && first_info.size() > 0) {
            initList(first_info, new_task);
        }
    }

    /**
     * 初始化任务列表 至于界面
     *
     * @param info 数据
     * @param layout 布局
     */
    private void initList(List<GoldIntro> info, LinearLayout layout) {
        // The old rows are removed first so that a reload after returning from a task does not
        // append duplicates.
        layout.removeAllViews();
        for (int i = 0; i < info.size(); i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.coin_task_item, null);
            TextView tv_task_coin = (TextView) v.findViewById(R.id.tv_task_coin);
            TextView task_name = (TextView) v.findViewById(R.id.task_name);
            TextView task_hint = (TextView) v.findViewById(R.id.task_hint);
            TextView task_content = (TextView) v.findViewById(R.id.task_content);
            TextView tv_go = (TextView) v.findViewById(R.id.tv_go);
            ImageView iv_done = (ImageView) v.findViewById(R.id.iv_done);
            final GoldIntro data = info.get(i);
            if (!TextUtils.isEmpty(data.name)) {
                task_name.setText(data.name);
            }
            if (!TextUtils.isEmpty(data.intro)) {
                task_content.setVisibility(View.VISIBLE);
                task_content.setText(data.intro);
            } else {
                task_content.setVisibility(View.GONE);
            }
            // Only the first row can show the streak hint, and only when its dayMax is positive;
            // for example, dayMax 7 shows "连续7天" and dayMax 0 hides the hint.
            if (i == 0 && data.dayMax > 0) {
                task_hint.setVisibility(View.VISIBLE);
                task_hint.setText("连续" + info.get(0).dayMax + "天");

            } else {
                task_hint.setVisibility(View.GONE);
            }
            tv_task_coin.setText("+" + data.val);
            // Any non-zero done marks the task as finished: the go button is hidden and the done
            // image is shown in its place.
            if (data.done != 0) {
                tv_go.setVisibility(View.GONE);
                iv_done.setVisibility(View.VISIBLE);
            } else {
                tv_go.setVisibility(View.VISIBLE);
                iv_done.setVisibility(View.GONE);
            }
            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Actions 1 and 2 both open ModifyPersonalInfoActivity; an action outside 1 to
                    // 5 makes the button do nothing.
                    switch (data.action) {
                        case 1:
                        case 2:
                            isDone(data.done, ModifyPersonalInfoActivity.class);
                            break;
                        case 3:
                            isDone(data.done, HealthBasicInfoActivity.class);
                            break;
                        case 4:
                            isDone(data.done, HabitActivity.class);
                            break;
                        case 5:
                            isDone(data.done, HabitDynamicActivity.class);
                            break;

                    }
                }
            });
            layout.addView(v);
        }

    }

    /**
     * 判断是否完成 进行跳转
     *
     * @param done
     * @param activity
     */
    private void isDone(int done, Class<?> activity) {
        // The task screen opens only while the task is unfinished; the request code brings control
        // back to onActivityResult, which reloads the list.
        if (done == 0) {
            startActivityForResult(new Intent(context, activity), GOLD_TASK_REQUEST_REFRESH);
        }
    }

    /**
     * 设监听
     */
    private void listener() {
        errorBtn.setOnClickListener(this);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read, so any return from these screens, including a
        // cancelled one, sends a fresh task-list request.
        switch (requestCode) {
            case GOLD_TASK_REQUEST_REFRESH:
            case GOLD_MALL_REQUEST_REFRESH:
                moreManager.getGoldSource();
                break;

            default:
                break;
        }
    }

    /**
     * 协议回调成功
     */
    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case 2015012803:// 获取城市列表
                StartDataBean dataBean = (StartDataBean) object;
                // The stored city list is replaced only by a non-empty response list; a null or
                // empty one keeps the previous value.
                if (dataBean != null && dataBean.data.citys != null && dataBean.data.citys.size() > 0) {
                    list = dataBean.data.citys;
                }
                break;
            case 2015020214:
                GoldIntroRes resBean = (GoldIntroRes) object;
                if (resBean != null && resBean.isSuccess() && resBean.data != null) {
                    // The balance is stored here but reaches tv_Gold only inside the Runnable
                    // below, together with the row rebuild.
                    mycoin = resBean.data.coins;
                    if (!CollectionsUtils.isEmpty(resBean.data.daily.canal)) {
                        daily_info.clear();
                        // After this the field points at the response's own list; clear() only
                        // emptied the list it held before.
                        daily_info = resBean.data.daily.canal;
                        showContentView();
                    } else {
                        // The no-data view stays only when the first list is empty too.
                        if (resBean.data.daily.canal == null || resBean.data.daily.canal.size() == 0) {
                            showNoDataView();
                        }
                    }
                    if (!CollectionsUtils.isEmpty(resBean.data.first.canal)) {
                        first_info.clear();
                        first_info = resBean.data.first.canal;
                        showContentView();
                    } else {
                        // This is checked again because the daily branch above may already have
                        // shown the content; only when both lists are empty does the screen end on
                        // the no-data view.
                        if ((resBean.data.first.canal == null || resBean.data.first.canal.size() == 0)
                                && (resBean.data.daily.canal == null || resBean.data.daily.canal.size() == 0)) {
                            showNoDataView();
                        }
                    }
                    // runOnUiThread runs the update at once when already on the UI thread and
                    // otherwise posts it there; refreshData then redraws both layouts from the
                    // lists just set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_Gold.setText(mycoin + "");
                            refreshData();// 刷新数据
                        }
                    });

                } else {
                    if (resBean == null || resBean.data == null
                            || (resBean.data.daily.canal.size() == 0 && resBean.data.first.canal.size() == 0)) {
                        showErrorView();
                    }
                    // The failure toast appears for every unsuccessful response, while the error
                    // view replaces the screen only under the condition above.
                    ToastView.showToastLong(R.string.load_data_fail);
                }
                break;

        }

    }

    /**
     * 协议回调失败
     */
    @Override
    public void onError(BusinessRequest bRequest, Object object) {

        // Only the task-list request has error handling; a failed city-list request is ignored and
        // list keeps its previous value.
        switch (bRequest.reqTypeInt) {
            case 2015020214:
                GoldIntroRes resBean = (GoldIntroRes) object;
                // The server's message is shown when the error object carries one; otherwise the
                // generic load-failure string is used.
                if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
                    ToastView.showToastLong(resBean.msgInfo);
                } else {
                    ToastView.showToastLong(R.string.load_data_fail);
                }
                showErrorView();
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

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // 重试按钮
            case R.id.gold_activity_error:
                // Retry switches to the loading view and requests the task list again.
                showLoadView();
                moreManager.getGoldSource();// 任务列表
                break;
            case R.id.btnTitleRight:// 金币明细入口
                // The detail list is opened without a request code, so returning from it does not
                // reload the task list.
                startActivity(new Intent(this, GoldDetailListActivity.class));
                break;
            case R.id.tv_mall:
                Intent i = new Intent(this, GoldMallActivity.class);
                // The list is sent under the key "list"; returning from the mall reloads the task
                // list through GOLD_MALL_REQUEST_REFRESH.
                i.putExtra("list", (Serializable) list);
                startActivityForResult(i, GOLD_MALL_REQUEST_REFRESH);
                break;

            default:
                break;
        }
    }

}
