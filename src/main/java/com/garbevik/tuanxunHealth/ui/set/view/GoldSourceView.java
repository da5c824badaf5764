/*
 * Shows how gold coins can be earned, as a list backed by GoldInfoListAdapter. reflesh asks
 * MoreManager for the sources only on its first call, and later calls send nothing. A failed
 * request toasts the server message or a generic one and shows the error image. Tapping that image
 * shows the spinner and sends the request again.
 */
package com.garbevik.tuanxunHealth.ui.set.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.GoldActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.GoldInfoListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldIntroRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;

/**
 * 金币来源视图
 * */
public class GoldSourceView extends GoldBaseView{

	private GoldActivity context;
	
	private ListView listView;
	
	private GoldInfoListAdapter adapter;
	
	private boolean firstLoad = true;
	
	private MoreManager manager;
	
	public GoldSourceView(Context context) {
		this(context, null);
	}
	
	public GoldSourceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The host context must be a GoldActivity or this cast throws.
		this.context = (GoldActivity) context;
		findView();
		listener();
		showContentView();
		
		// Created after the views are set up, so findView and listener must not use the manager.
		manager = new MoreManager(context, this);
	}


	private void findView(){
		View v = LayoutInflater.from(context).inflate(R.layout.gold_source_view,
				this, true);
		
		contentLayout = v.findViewById(R.id.gold_source_view_layout);
		progressBar = (ProgressBar) v.findViewById(R.id.gold_source_view_progressBar);
		errorBtn = (ImageView) v.findViewById(R.id.gold_source_view_error_img);
		
		listView = (ListView) v.findViewById(R.id.gold_source_view_listview);
		
		adapter = new GoldInfoListAdapter(context, new ArrayList<>());
		listView.setAdapter(adapter);
		
	}
	
	private void listener() {
        
		errorBtn.setOnClickListener(this);
	}
	
	@Override
	public void reflesh() {
		loadData();
	}

	/**
	 * 从服务器获取金币来源
	 */
	private void loadData() {
		if (firstLoad) {
			// firstLoad is cleared before the request is sent, so a second reflesh while the first
			// request is still pending sends nothing.
			firstLoad = false;
			manager.getGoldSource();
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015020214:// 获取金币来源
		{
			GoldIntroRes resBean = (GoldIntroRes) object;
			// Uses the server's message when present, else the generic load-failure string.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
    		} else {
    			ToastView.showToastLong(R.string.load_data_fail);
    		}
			showErrorView();
		}
		break;
		}
	}
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gold_source_view_error_img://加载错误点页面重新获取数据
        	// Sends the same request as the first load; firstLoad stays false, so reflesh still
        	// does nothing afterwards.
        	showLoadView();
        	manager.getGoldSource();
        	break;
        }
    }

}
