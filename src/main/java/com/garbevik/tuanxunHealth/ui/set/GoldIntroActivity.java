/*
 * Shows a coin introduction list filled with seven GoldIntro entries that finview builds in memory
 * and hands to GoldIntroListAdapter. No request is ever sent, so the result callbacks and the
 * click handler have nothing to handle.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.GoldIntroListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldIntro;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取金币界面 -- 介绍
 * 
 */
public class GoldIntroActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener {

    private ListView listView;
    private GoldIntroListAdapter adapter;
    private List<GoldIntro> list = new ArrayList<GoldIntro>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_intro_activity);
        // 初始化控件
        finview();
        // 设监听
        listener();
    }

    /**
     * 初始化控件
     */
    private void finview() {
        // Each of the seven entries is given only a name; every other GoldIntro field keeps its
        // default value.
        for (int i = 0; i < 7; i++) {
            GoldIntro info = new GoldIntro();
            if (i % 2 == 0) {
                info.name = "邀请好友";
            } else {
                info.name = "邀请好友";
            }
            list.add(info);
        }
        listView = (ListView) findViewById(R.id.gold_intro_activity_list);
        // The adapter receives the list after it is fully built, so no data-change notification is
        // needed here.
        adapter = new GoldIntroListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * 设监听
     */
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

    /**
     * 协议回调成功
     */
    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {

    }

    /**
     * 协议回调失败
     */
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

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        // Only the default case exists, so every click is ignored.
        switch (v.getId()) {
            default:
                break;
        }
    }

}
