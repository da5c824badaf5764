/*
 * Shows a list of health tips built in memory rather than loaded. finview creates twenty items,
 * each with numbered content and one of three date strings, and binds that list to the ListView
 * through HealthXTSListAdapter. The request callbacks and onClick do nothing, so the list never
 * changes after onCreate.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthXTSListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthXTSInfo;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

/**
 *健康提示说 界面
 */
public class HealthXTSActivity extends BaseActivity {
    private ListView listView;
    private HealthXTSListAdapter adapter;
    private List<HealthXTSInfo> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_xts_activity);
        finview();
        listener();
    }

    private void finview() {
        // Dates go by index: i from 11 to 19 gets the first date (9 items), 5 to 10 the second (6
        // items), and 0 to 4 the third (5 items). The i > 10 test has to come before i > 4, or
        // items 11 to 19 would take the middle date.
        for (int i = 0; i < 20; i++) {
            HealthXTSInfo info = new HealthXTSInfo();
            info.content = "这是内容" + i;
            if(i > 10){
                info.time = "2014-11-9";
            }else if(i > 4){
                info.time = "2014-11-10";
            }else{
                info.time = "2014-11-11";
            }
            list.add(info);
        }
        listView = (ListView) findViewById(R.id.health_xts_activity_list);
        // The adapter receives the list that was just filled, so all twenty rows exist before
        // setAdapter runs.
        adapter = new HealthXTSListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void listener() {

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
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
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
            default:
                break;
        }
    }

}
