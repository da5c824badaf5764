/*
 * Shows the user's disease list as a ListView of HealthBasicInfo groups, which
 * HealthBasicInfoListAdapter lays out as grids whose size comes from the screen width. onCreate
 * sizes the grid, builds the views and asks HealthManager for the list. Replies come back through
 * onSuccess and onError, picked by reqTypeInt. A ContentObserver on
 * ConnectService.URI_UPDATE_HEALTH_LIST_4 asks for the list again whenever that URI is notified.
 * Tapping a grid item's delete view sends a delete request, and a successful reply removes that
 * disease from the local list without loading the list again.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitQuestionActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthBasicInfoListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.DiseaseInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthBasicInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthBasicInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HealthBasicInfoActivity extends BaseActivity {

	// 刷新数据
	/**
	 * hander内部监控类，用于刷新疾病列表
	 * 
	 */
	class RefleshListObserver extends ContentObserver {

		public RefleshListObserver(Handler handler) {
			super(handler);
		}

		/**
		 * Runs on the Handler passed in, which is created on the UI thread in onCreate, and
		 * requests the disease list again; the reply arrives in onSuccess just like the first
		 * load.
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// 获取数据
			manager.getMineDisease();
		}

	}

	private ListView listView;

	private HealthBasicInfoListAdapter adapter;
	// 数据
	private List<HealthBasicInfo> list = new ArrayList<HealthBasicInfo>();
	// 业务对象
	private HealthManager manager;
	// 监控对象
	private RefleshListObserver refleshListObserver;

	// 每个item的最大宽度
	private int maxWidth;
	// 每行有几个item
	private int gridCol = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_basic_info_view);
		// 每行显示的item数
		gridCol = px2dp(getResources(), getPhoneWidthPixels()) / 120;
		// 每个item的最大宽度
		maxWidth = px2dp(getResources(), getPhoneWidthPixels()) / gridCol - 50;

		// gridCol and maxWidth must be set before findView, because the adapter takes both in its
		// constructor; for example, a 360 dp width gives gridCol 360/120 = 3 and maxWidth 360/3 -
		// 50 = 70.
		findView();
		listener();
		// The observer and manager are created here but the observer is only registered in
		// onResume, which Android calls after onCreate, so onChange never runs before manager
		// exists.
		refleshListObserver = new RefleshListObserver(new Handler());
		manager = new HealthManager(this, this);
		// 获取数据
		manager.getMineDisease();
	}

	private void findView() {
		contentLayout = findViewById(R.id.health_basic_info_view_layout);
		progressBar = (ProgressBar) findViewById(R.id.health_basic_info_view_progressBar);
		errorBtn = (ImageView) findViewById(R.id.health_basic_info_view_error_img);

		listView = (ListView) findViewById(R.id.health_basic_info_view_listview);
		adapter = new HealthBasicInfoListAdapter(this, list, this, gridCol,maxWidth);
		listView.setAdapter(adapter);

	}

	private void listener() {
		errorBtn.setOnClickListener(this);

		findViewById(R.id.health_basic_info_view_habit_question)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 习惯问题调查
						Intent  intent=new Intent(HealthBasicInfoActivity.this,HabitQuestionActivity.class);
						startActivity(intent);
						
						MobclickAgent.onEvent(HealthBasicInfoActivity.this, "main_ysdn_health_basic_info_question");
					}
				});

	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		// 获取疾病列表
		case 2015012708:
			HealthBasicInfoRes  resBean = (HealthBasicInfoRes) object;
			// A successful reply replaces the whole list. Empty data switches to the no-data view,
			// but the adapter is still told about the cleared list. A failed reply keeps the old
			// entries and shows the error view.
			if (resBean != null && resBean.isSuccess()) {
				list.clear();
				if (CollectionsUtils.isEmpty(resBean.data)) {
					showNoDataView();
				} else {
					showContentView();
					list.addAll(resBean.data);
				}
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			} else {
				showErrorView();
			}
			break;
		// 删除疾病
		case 2015012714:
			BaseResBean  bean = (BaseResBean) object;
			if(bean!=null&&bean.isSuccess()){
				// The deleted code is read back from reqTypeLong and compared with each
				// DiseaseInfo.code. Each group loses at most its first match, and the break after
				// remove stops the inner for-each right after the list changes. A code of 0 or
				// less leaves the list untouched.
				long code= bRequest.reqTypeLong;
				if(code>0){
					for(HealthBasicInfo info:list){
						if(info!=null&&!CollectionsUtils.isEmpty(info.dlist)){
							for(DiseaseInfo dis:info.dlist){
								if(dis!=null&&dis.code==code){
									info.dlist.remove(dis);
									break;
								}
							}
						}
					}
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				}
			}else{
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		}
	}

	/**
	 * A failed request shows the server's msgInfo when there is one, otherwise a generic load or
	 * delete failure message; the list and the current view are left as they were.
	 */
	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		// 获取疾病列表
		case 2015012708:
			HealthBasicInfoRes  resBean = (HealthBasicInfoRes) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(getResources().getString(
						R.string.load_data_fail));
			}
			break;
		// 删除疾病
		case 2015012714:
			BaseResBean  bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.delete_data_fail);
			}
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	/**
	 * Unregistering first stops repeated resumes from registering the same observer more than
	 * once. The true argument also delivers changes to descendant URIs. The observer stays
	 * registered while the screen is paused and is removed only in onDestroy.
	 */
	public void onResume() {
		super.onResume();
		getContentResolver().unregisterContentObserver(refleshListObserver);
		getContentResolver().registerContentObserver(
				ConnectService.URI_UPDATE_HEALTH_LIST_4, true,
				refleshListObserver);
	}

	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(refleshListObserver);
	}

	/**
	 * The clicked delete view's tag must be a DiseaseInfo; a missing or wrong tag throws inside
	 * the try and shows the failure toast. The analytics event is logged whether or not the
	 * request was sent.
	 */
	private void deleteDisease(View v) {
		try {
			DiseaseInfo  info=(DiseaseInfo) v.getTag();
			List<Long>  list=new ArrayList<Long>();
	    	list.add(info.code);
	    	//请求数据
	    	manager.deleteDisease(info.code, list);
		} catch (Exception e) {
			e.printStackTrace();
			ToastView.showToastLong(R.string.delete_data_fail);
		}
		MobclickAgent.onEvent(this, "main_ysdn_health_basic_info_delete");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The error image works as a retry button that loads the list again.
		case R.id.health_basic_info_view_error_img:
			showErrorView();
			manager.getMineDisease();
			break;
		case R.id.health_basic_info_view_grid_item_delete:
			deleteDisease(v);
			break;
		default:
			break;
		}
	}
	

}
