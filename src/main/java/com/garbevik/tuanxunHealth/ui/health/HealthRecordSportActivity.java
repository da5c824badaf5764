/*
 * Shows one exercise health record passed in the launching Intent, with a chart of exercise data
 * for that record's event time. The text views are filled from the HealthInfo first. A local chart
 * page is then loaded into a WebView and given a ChartJSinterface bridge, and 500 ms later
 * HealthManager is asked for chart data. onSuccess and onError take the replies, refilling the
 * shared categories and chartData lists or switching to the error view. Radio buttons choose one
 * of four chart types. The title menu opens the edit screen, whose returned values are written
 * back through onActivityResult, or a delete that must be confirmed and closes the screen once the
 * server reports success.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.ChartData;
import com.garbevik.tuanxunHealth.ui.health.bean.ChartItem;
import com.garbevik.tuanxunHealth.ui.health.bean.ChartResBean;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoAttri;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.OperatePopupView;
import com.garbevik.tuanxunHealth.util.ChartJSinterface;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康记录详情>运动
 *
 */
public class HealthRecordSportActivity extends BaseActivity {

    /**
     * Set only after a HealthInfo is found; it sends the chart and delete requests whose replies
     * reach onSuccess and onError.
     */
    private HealthManager manager;
    private TextView tvSportDate;
    private TextView tvSportLength;
    private TextView tvSportContent;
    private RadioGroup rg;
    private WebView webView;

    private OperatePopupView popupView;
    /**
     * Starts on the first button, so the first chart request uses type 1; checked changes equal to
     * it are ignored.
     */
    private int curCheckedId = R.id.health_record_sport_activity_rb1;
    /**
     * Point values plus a date-range name; cleared and refilled in place on each successful chart
     * reply.
     */
    private ChartData chartData = new ChartData();
    /**
     * Day labels for the chart, one per point and in the same order as chartData.data.
     */
    private List<String> categories = new ArrayList<String>();
    /**
     * Holds the launching Intent's extras; it is read only in onCreate.
     */
    private Bundle bundle;
    /**
     * The same object receives edited values, so refleshUI and loadChartData always work from the
     * latest fields.
     */
    private HealthInfo healthInfo;
    private ChartJSinterface jSinterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_sport_activity);
        bundle = getIntent().getExtras();
        // The record must arrive as a Serializable extra named healthInfo; if absent the activity
        // finishes before any view is bound or the manager is created.
        if (bundle != null && bundle.containsKey("healthInfo")) {
            healthInfo = (HealthInfo) bundle.getSerializable("healthInfo");
        }
        if (healthInfo == null) {
            finish();
        } else {
            finview();
            listener();
            manager = new HealthManager(this, this);
            // The first chart request waits 500 ms, so it is sent after finview has begun loading
            // the chart page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadChartData();
                }
            }, 500);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void finview() {
        // progressBar and errorBtn are inherited fields; errorBtn must be bound here before
        // listener() attaches a click handler to it.
        progressBar = (ProgressBar) findViewById(R.id.health_record_sport_activity_progressBar);
        errorBtn = (ImageView) findViewById(R.id.health_record_sport_activity_error_img);
        rg = (RadioGroup) findViewById(R.id.health_record_sport_activity_rg);
        tvSportDate = (TextView) findViewById(R.id.health_record_sport_activity_date);
        tvSportLength = (TextView) findViewById(R.id.health_record_sport_activity_type_time);
        tvSportContent = (TextView) findViewById(R.id.health_record_sport_activity_content);
        webView = (WebView) findViewById(R.id.health_record_sport_activity_webview);
        // Text fields are filled before the WebView setup, so the record shows while the chart is
        // still loading.
        refleshUI();
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setPluginsEnabled(true);
        settings.setJavaScriptEnabled(true);

        // The bridge is built on the current list objects and published to the page as
        // healthChart; onSuccess keeps refilling these same objects.
        jSinterface = new ChartJSinterface(this, new Handler(), webView, categories, chartData);
        webView.addJavascriptInterface(jSinterface, "healthChart");
        String url = "file:///android_asset/sport_chart.html";
        webView.loadUrl(url);
    }

    private void listener() {
        ActivityTitle title = (ActivityTitle) findViewById(R.id.layoutTitle);
        title.initBtnTitleRight().setOnClickListener(this);
        errorBtn.setOnClickListener(this);
        rg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Only a different button triggers a reload; the new id is stored first so
                // loadChartData maps it to its type.
                if (curCheckedId != id) {
                    curCheckedId = id;
                    loadChartData();
                }
            }
        });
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
    public void onSuccess(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case 2015012706:
                BaseResBean resBean = (BaseResBean) object;
                // On success, observers of the health list URI are notified and the screen closes;
                // on failure it stays open with a toast.
                if (resBean != null && resBean.isSuccess()) {
                    //刷新健康记录首页
                    getContentResolver().notifyChange(ConnectService.URI_UPDATE_HEALTH_LIST_1, null);
                    finish();
                } else {
                    ToastView.showToastLong(R.string.delete_data_fail);
                }
                break;
            case 2015012710:
                ChartResBean chartResBean = (ChartResBean) object;
                // A missing or unsuccessful reply hides the WebView and shows the error view
                // instead.
                if (chartResBean != null && chartResBean.isSuccess()) {
                    if (categories == null) {
                        categories = new ArrayList<String>();
                    }
                    if (chartData == null) {
                        chartData = new ChartData();
                    }
                    // The lists are emptied before refilling so points from an earlier range never
                    // remain; empty data leaves both lists empty when passed to the bridge.
                    categories.clear();
                    chartData.clear();
                    if (!CollectionsUtils.isEmpty(chartResBean.data)) {
                        //形成分类
                        String begin = DateUtils.showHealthTime(chartResBean.data.get(0).x);
                        // The range name uses the first and last items in reply order; items for a
                        // week give first day 至 last day.
                        String end = DateUtils.showHealthTime(chartResBean.data.get(chartResBean.data.size() - 1).x);
                        for (ChartItem chart : chartResBean.data) {
                            // Null items are skipped, so each kept item adds exactly one label and
                            // one value, keeping the lists aligned.
                            if (chart != null) {
                                categories.add(DateUtils.getHealthDay(chart.x));
                                // Each point's value is read straight from the item's y field as a
                                // double.
                                double y = chart.y;
                                chartData.data.add(y);
                            }
                        }
                        chartData.name = begin + "至" + end;
                    }
                    // The bridge receives the refilled lists before the WebView is shown and the
                    // loading view is replaced.
                    jSinterface.init(categories, chartData);
                    webView.setVisibility(View.VISIBLE);
                    showContentView();
                } else {
                    webView.setVisibility(View.INVISIBLE);
                    showErrorView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case 2015012706:
                BaseResBean resBean = (BaseResBean) object;
                // msgInfo from the reply is shown when present, otherwise a fixed failure message.
                if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
                    ToastView.showToastLong(resBean.msgInfo);
                } else {
                    ToastView.showToastLong(R.string.delete_data_fail);
                }
                break;
            case 2015012710:
                resBean = (BaseResBean) object;
                if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
                    ToastView.showToastLong(resBean.msgInfo);
                } else {
                    ToastView.showToastLong(R.string.load_chart_data_fail);
                }
                // A failed chart request also hides the WebView and shows the error view, from
                // which the error image retries.
                webView.setVisibility(View.INVISIBLE);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTitleRight:
                // Built on first use and reused; the popup's share, edit and delete clicks come
                // back to this method.
                if (popupView == null) {
                    popupView = new OperatePopupView(this, this, true, true, true);
                }
                popupView.showPop(view);
                break;
            case R.id.operate_popup_view_share:
                popupView.dismiss();
                break;
            case R.id.operate_popup_view_edit:
                popupView.dismiss();
                Intent intent = new Intent(this, ModifyHealthRecordSportActivity.class);
                // This local Bundle shadows the bundle field and carries only the record to the
                // edit screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("healthInfo", healthInfo);
                intent.putExtras(bundle);
                // Request code 1 is the value onActivityResult checks before applying the edit.
                startActivityForResult(intent, 1);
                break;
            case R.id.operate_popup_view_delete:
                popupView.dismiss();
                delete();
                break;
            case R.id.health_record_sport_activity_error_img:
                loadChartData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request code 1 changes the record; a cancelled edit leaves it as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Bundle bundle = data.getExtras();
                    // The attribute object is created when absent so the exercise fields can be
                    // written into it.
                    if (healthInfo.event_attribute == null) {
                        healthInfo.event_attribute = new HealthInfoAttri();
                    }
                    // Bundle.getInt returns 0 for a missing key, so type and duration fall back to
                    // 0 if the edit screen omits them.
                    healthInfo.event_attribute.SPORT_TYPE = bundle.getInt("sport_type");
                    healthInfo.event_attribute.SPORT_DURATION = bundle.getInt("sport_duration");
                    healthInfo.event_attribute.SPORT_NAME = bundle.getString("sport_name");
                    healthInfo.event_attribute.SPORT_TIME = bundle.getString("sport_time");
                    healthInfo.event_content = bundle.getString("content");
                    healthInfo.event_time = bundle.getString("event_time");
                    refleshUI();
                    // The chart is reloaded because event_time may have changed and is sent with
                    // each chart request.
                    loadChartData();
                    break;
            }
        }
    }

    private void refleshUI() {
        if (!TextUtils.isEmpty(healthInfo.event_time)) {
            // The date is followed by the exercise time only when SPORT_TIME is non-empty; without
            // event_time the date view is left untouched.
            if (healthInfo.event_attribute != null && !TextUtils.isEmpty(healthInfo.event_attribute.SPORT_TIME)) {
                tvSportDate.setText(DateUtils.showHealthTime(healthInfo.event_time) + " " + DateUtils.getShowTimeNormal(healthInfo.event_attribute.SPORT_TIME));
            } else {
                tvSportDate.setText(DateUtils.showHealthTime(healthInfo.event_time));
            }
        }
        if (healthInfo.event_attribute != null) {
            // Shows name and duration; the energy suffix is added only when getSportKcal() is
            // above 0, so a value of 0 shows name and duration alone.
            tvSportLength.setText(healthInfo.event_attribute.SPORT_NAME + "：" + DateUtils.minToHour(healthInfo.event_attribute.SPORT_DURATION)
                    + ((healthInfo.event_attribute.getSportKcal() > 0) ? (", 运动消耗：" + healthInfo.event_attribute.getSportKcal() + "kcal") : ""));
        }
        tvSportContent.setText(healthInfo.event_content);
    }

    /**
     * 删除
     */
    private void delete() {
        new AlertDialog.Builder(this)
                .setTitle("删除提醒")
                .setMessage("确定删除该健康记录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sent only after the user confirms; the result reaches onSuccess or
                        // onError.
                        RequestTask task = manager.deleteHealthRecord(healthInfo.event_code);
                        // A null task means no request was created, so the failure toast is shown
                        // at once.
                        if (task == null) {
                            ToastView.showToastLong(R.string.delete_data_fail);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void loadChartData() {
        showLoadView();
        // The four radio buttons map to types 1 to 4; any other id keeps the default of 1.
        int type = 1;
        switch (curCheckedId) {
            case R.id.health_record_sport_activity_rb1:
                type = 1;
                break;
            case R.id.health_record_sport_activity_rb2:
                type = 2;
                break;
            case R.id.health_record_sport_activity_rb3:
                type = 3;
                break;
            case R.id.health_record_sport_activity_rb4:
                type = 4;
                break;
        }
        // The request pairs the chosen type with the record's event time; showLoadView stays until
        // a reply switches the view.
        manager.getSportChart(type, healthInfo.event_time);
    }
}
