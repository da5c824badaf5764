/*
 * Lets the user pick a province for the hospital list. onCreate builds the manager and adapter,
 * binds the grid and requests the province list, which onSuccess fills into a three-column grid. A
 * tapped cell's Provinces is sent as a broadcast with the "pro" extra and the screen closes.
 * PmeIndexActivity's receiver then reloads its hospitals for that province.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.adapter.PmeProvinceSelectAdapter;
import com.garbevik.tuanxunHealth.ui.pme.bean.Provinces;
import com.garbevik.tuanxunHealth.ui.pme.bean.ProvincesListData;
import com.garbevik.tuanxunHealth.ui.pme.bean.ProvincesListRes;
import com.garbevik.tuanxunHealth.ui.pme.business.PmeManager;
import com.garbevik.tuanxunHealth.ui.pme.view.PmeProvinceGridView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份地区选择
 *
 */
public class PmeProvinceActivity extends BaseActivity{
	/**
	 * Must equal the action of the IntentFilter that PmeIndexActivity registers, or the selection
	 * is never received.
	 */
	public static final String selectProvince_action = "province.select";
	private PmeProvinceGridView grid;
	private PmeProvinceSelectAdapter adapter;
	private List<Provinces> list;
	private PmeManager manager;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pme_province_activity);
		// init must run before finview, since finview hands the adapter created in init to the
		// grid.
		init();
		finview();
		listener();
		manager.getProvinceList();
	}
	private void finview(){
		grid = (PmeProvinceGridView)findViewById(R.id.pme_provinces_activity_grid_list);
		contentLayout = (LinearLayout)findViewById(R.id.pem_province_activity_content);
		errorBtn = (ImageView)findViewById(R.id.pem_province_activity_error);
		progressBar = (ProgressBar)findViewById(R.id.pem_province_activity_progressBar);
		grid.setNumColumns(3);
		grid.setMaxWidth(getPhoneWidthPixels());
		// Cell clicks are routed to this activity's onClick.
		grid.setClickHandle(this);
		grid.setAdapter(adapter);
	}
	
	private void init(){
		manager = new PmeManager(this, this);
		list = new ArrayList<Provinces>();
		adapter = new PmeProvinceSelectAdapter(this,list,null,getPhoneWidthPixels());
	}
	private void listener(){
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
			case 2016050301:
				ProvincesListRes cbean = (ProvincesListRes)object;
				if(cbean!=null&&cbean.isSuccess()){
					ProvincesListData hinfo = cbean.data;
					if(hinfo!=null&&!CollectionsUtils.isEmpty(hinfo.PROVINCE_LIST)){
						list = hinfo.PROVINCE_LIST;
						adapter.setData(list);
						// The custom grid is told separately from the adapter that the data
						// changed.
						grid.notifyDataSetChanged();
						showContentView();
					}else{
						showNoDataView();
					}
				}else{
					ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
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
			case 2016050301:
				ProvincesListRes cbean = (ProvincesListRes)object;
				if(cbean!=null&&cbean.isSuccess()){
					if(!TextUtils.isEmpty(cbean.msgInfo)){
						ToastView.showToastShort(cbean.msgInfo);
					}else{
						ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
					}
				}else{
					ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
				}
				// The error view replaces the grid only when no province is shown yet.
				if(adapter.getCount()==0){
					showErrorView();
				}
				break;

			default:
				break;
		}

	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pme_province_grid_item_name_layout:
			// Each cell carries its Provinces as its view tag; a cell without one shows a data
			// error and keeps the screen open.
			if(v.getTag()!=null){
				Provinces pro = (Provinces)v.getTag();
				Intent intent = new Intent(selectProvince_action);
				intent.putExtra("pro", pro);
				// The choice goes out as a broadcast rather than an activity result, so the caller
				// must have its receiver registered; finish follows right after.
				sendBroadcast(intent);
				finish();
			}else{
			ToastView.showToastShort(R.string.data_error);
			}
			break;
		default:
			break;
		}
	}
	 @Override
	 protected void onStop() {
	     super.onStop();
	}
		
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == RESULT_OK) {
				// A RESULT_OK for request 1 is passed on to this screen's own caller before it
				// closes.
				if(requestCode==1){
					setResult(RESULT_OK);
					finish();
				}
			}
		}
}
