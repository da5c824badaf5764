/*
 * Lists examination centers for an area, lets the user open the next step for a chosen center, and
 * labels each center with its distance from the user. onCreate sets up the views, the location
 * client, the PmeManager and the province receiver, then requests the hospital list for areaCode.
 * Results come back through onSuccess or onError, chosen by request type. A successful list
 * replaces the adapter data, stores HAS_DEPENDENT and starts a location fix, whose listener writes
 * distance text onto the same items. A picked province arrives as a broadcast that reloads the
 * list, and areaCode is shared by that receiver, the location listener and onActivityResult.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.pme.adapter.PmeHospitalListAdapter;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeExamPersonItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeHospitalListInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeHospitalListItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeHospitalListRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.Provinces;
import com.garbevik.tuanxunHealth.ui.pme.business.PmeManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PmeIndexActivity extends BaseActivity {
	private ListView listview;
	private PmeHospitalListAdapter adapter;
	private PmeManager manager;
	private Context context;
	private ActivityTitle acTitle;
	/**
	 * Shared by the adapter and the location listener; onSuccess replaces it with the server's
	 * list, so distances are written onto the very items the adapter shows.
	 */
	private List<PmeHospitalListItemInfo> list = new ArrayList<PmeHospitalListItemInfo>();
	private TextView tvArea;
	private LinearLayout areaLayout;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";
	private String pname = "";
	/**
	 * Both stay 0 until a fix reports a positive value, and distances are only computed once both
	 * are above 0.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Stays -1 until the hospital list loads. Afterwards 0 sends a click to the base-info form
	 * with the user's own data and 1 sends it to the examined-person list, while any other value
	 * opens nothing.
	 */
	private int has_dependents = -1;
	/**
	 * Sent with every hospital-list request; empty at start, then overwritten by a picked province
	 * id, the located province name or a returned pname.
	 */
	private String areaCode = "";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = this;
		pname = getIntent().getStringExtra("pname")==null?"":getIntent().getStringExtra("pname");
		setContentView(R.layout.pme_index_activity);
		// finview, init and listener must all run before the request, because its callbacks use
		// adapter, mLocationClient and the inherited view fields, and listener() attaches to views
		// that finview looked up.
		finview();
		init();
		listener();
		manager.getHospitalList(areaCode);
	}
	@SuppressLint("NewApi")
	private void finview(){
		listview = (ListView)findViewById(R.id.pem_index_activity_listview);
		contentLayout = (LinearLayout)findViewById(R.id.pem_index_activity_content);
		errorBtn = (ImageView)findViewById(R.id.pem_index_activity_error);
		progressBar = (ProgressBar)findViewById(R.id.pem_index_activity_progressBar);
		acTitle = (ActivityTitle)findViewById(R.id.layoutTitle);
		tvArea = (TextView)findViewById(R.id.pem_index_activity_area);
		areaLayout = (LinearLayout)findViewById(R.id.pem_index_activity_area_layout);
		adapter = new PmeHospitalListAdapter(this,list);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}
	
	private void init(){
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		initLocation();
		manager = new PmeManager(this, this);
		// The action must match PmeProvinceActivity.selectProvince_action; the receiver is
		// unregistered again in onDestroy.
		IntentFilter filter = new IntentFilter("province.select");
        registerReceiver(broadcastReceiver, filter);
		
	}
	private void listener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PmeHospitalListItemInfo info = adapter.getItem(position);
				if(info!=null){
					if(has_dependents==0){//没有家庭成员
						Intent intent = new Intent(PmeIndexActivity.this,PmeBaseInfoActivity.class);
						PmeExamPersonItemInfo item = new PmeExamPersonItemInfo();
						// Builds the examined person from the values stored for the current user
						// through Share.
						setSelfInfo(item);
						intent.putExtra("hospital_id", String.valueOf(info.ID));
						intent.putExtra("ware_code", String.valueOf(info.WARE_CODE));
						intent.putExtra("item", item);
						// Request code 1; a RESULT_OK answer makes onActivityResult close this
						// screen as well.
						startActivityForResult(intent, 1);
					}else if(has_dependents==1){//有体检者
						Intent intent = new Intent(PmeIndexActivity.this,PmeExamPersonListActivity.class);
						intent.putExtra("hospital_id", String.valueOf(info.ID));
						intent.putExtra("ware_code", String.valueOf(info.WARE_CODE));
						startActivityForResult(intent, 1);
					}
					// Logged for every non-null item, even when has_dependents is neither 0 nor 1
					// and no screen opens.
					MobclickAgent.onEvent(PmeIndexActivity.this,"main_jkfw_pme_click_center");
				}
			}
		});
		errorBtn.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		acTitle.initiBtnTitleRight().setOnClickListener(this);
	}
	/**
	 * 设置个人信息
	 * @param item
	 */
	private void setSelfInfo(PmeExamPersonItemInfo item){
		item.birth = Share.getUserBirthdayShort();
		item.child = Share.getUserChild();
		item.height = Share.getUserHeight();
		item.weight = Share.getUserWeight();
		item.sex = Share.getUserSex();
		item.marry = Share.getUserMarry();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	 @Override
	  public void onPause() {
		 super.onPause();
		 // The client is restarted only by a later successful list load in onSuccess, so returning
		 // to this screen does not refresh distances on its own.
		 mLocationClient.stop();
	  }
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
			switch (bRequest.reqTypeInt) {
			case 2016010601:
				PmeHospitalListRes cbean = (PmeHospitalListRes)object;
				if(cbean!=null&&cbean.isSuccess()){
					PmeHospitalListInfo hinfo = cbean.data;
					// A successful response with no centers shows the no-data view and leaves the
					// previous list and has_dependents unchanged.
					if(hinfo!=null&&!CollectionsUtils.isEmpty(hinfo.CENTER_LIST)){
						has_dependents = hinfo.HAS_DEPENDENT;
						list = hinfo.CENTER_LIST;
						adapter.setData(list);
						// Location starts only after the list exists, so the listener always has
						// items to annotate; the isStarted check avoids a second start on a
						// reload.
						if(!mLocationClient.isStarted()){
							mLocationClient.start();//定位开始
						}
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
			case 2016010601:
				PmeHospitalListRes cbean = (PmeHospitalListRes)object;
				// The server's msgInfo is shown only when the response object exists and reports
				// success; otherwise a generic failure text is used.
				if(cbean!=null&&cbean.isSuccess()){
					if(!TextUtils.isEmpty(cbean.msgInfo)){
						ToastView.showToastShort(cbean.msgInfo);
					}else{
						ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
					}
				}else{
					ToastView.showToastLong(getResources().getString(R.string.load_data_fail));
				}
				// On a failed reload the error view appears only when nothing is listed, so an
				// already loaded list stays on screen.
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
		unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iBtnTitleRight:
			Intent intent = new Intent(this,ActionWebActivity.class);
			intent.putExtra("intentUrl", "http://www.health-service.example/ysjk/appweb/gxtj/statement/info");
			intent.putExtra("title", "说明");
			intent.putExtra("showMore", true);
			intent.putExtra("showbtn", true);
			intent.putExtra("showTitle", true);
			startActivity(intent);
		break;
		case R.id.pem_index_activity_area_layout:
			Intent intent_pro = new Intent(this,PmeProvinceActivity.class);
			// The picked province comes back through broadcastReceiver, which updates tvArea and
			// areaCode and reloads the list.
			startActivityForResult(intent_pro, 2);
			break;
		case R.id.pem_index_activity_error:
			manager.getHospitalList(areaCode);
			break;
		default:
			break;
		}
	}
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the Provinces that PmeProvinceActivity put under the "pro" key.
			Provinces pro = (Provinces)intent.getExtras().getSerializable("pro");
			if (pro!=null) {
				tvArea.setText(pro.name);
				areaCode = pro.id;
				manager.getHospitalList(areaCode);
			}else{
				ToastView.showToastShort(R.string.load_data_fail);
			}
		}
	};
	
	
	private void initLocation(){
 		LocationClientOption option = new LocationClientOption();
     	option.setLocationMode(tempMode);//设置定位模式
     	option.setCoorType(tempcoor);//返回的定位结果是百度经纬度
     	option.setScanSpan(0);//设置发起定位请求的间隔时间为0
     	option.setIsNeedAddress(true);//返回的定位结果包含地址信息
     	option.setOpenGps(true);//打开GPS
     	option.setLocationNotify(true);
     	option.setIgnoreKillProcess(true);
     	mLocationClient.setLocOption(option);
    }
	 @Override
	 protected void onStop() {
	     super.onStop();
	     // 停止定位
	     mLocationClient.stop();
	}
	 public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String errorStr = "";
			// Every fix overwrites areaCode with the located province name, so the next retry or
			// reload uses it unless a province is picked later.
			areaCode = location.getProvince();
			// Non-positive coordinates keep the previous value, so a failed first fix leaves 0 and
			// the distance step below is skipped.
			if(location.getLatitude()>0){
				latitude = location.getLatitude();
			}
			if(location.getLongitude()>0){
				longitude = location.getLongitude();
			}
			// GPS或网络定位成功时不提示
			if(location.getLocType() != BDLocation.TypeGpsLocation
					&& location.getLocType() != BDLocation.TypeNetWorkLocation){
				// Offline fixes also produce a message, while error types not listed here show
				// nothing.
				if(location.getLocType() == BDLocation.TypeOffLineLocation){
			    	errorStr  = "离线定位成功，离线定位结果也是有效的";
			    	
			    } else if (location.getLocType() == BDLocation.TypeServerError) {
			    	errorStr = "服务端网络定位失败";
			    	
			    } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
			    	errorStr = "网络不通导致定位失败，请检查网络是否通畅";
			    	
			    } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
			    	errorStr = "无法获取有效定位依据导致定位失败";
			    }
			}
			 if(!TextUtils.isEmpty(errorStr)){
				 ToastView.showToastLong(errorStr);
			 }
			//定位成功后计算每个医院距离当前的用户的距离。
			 if(latitude>0&&longitude>0){
				 LatLng pt1 = new LatLng(latitude,longitude);
				 for (PmeHospitalListItemInfo info : list) {
					 if(info.LATITUDE!=null&&info.LONGITUDE!=null){
						 LatLng pt2 = new LatLng(info.LATITUDE,info.LONGITUDE);
						 // Distances below 1000 are shown in metres and larger ones in kilometres,
						 // both with one decimal. For example, 850.27 gives 距您：850.3米, and 2340
						 // becomes 2.34, shown as 距您：2.3公里.
						 DecimalFormat df = new DecimalFormat("######0.0");
						 Double distance = DistanceUtil.getDistance(pt1, pt2);
						 if(distance<1000){
							 String fd = df.format(distance);//保留一位小数
							 info.distance = "距您：" + fd +"米";
						 }else{
							 info.distance = "距您：" + df.format(distance/1000)+"公里";
						 }
					 }
				 }
				 // Refreshes the rows because the distance text was written straight into the
				 // listed items.
				 adapter.notifyDataSetChanged();
			 }
		}
	 }
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == RESULT_OK) {
				// When a screen opened from a hospital click returns RESULT_OK, this screen passes
				// RESULT_OK to its own caller and closes.
				if(requestCode==1){
					setResult(RESULT_OK);
					finish();
				}
				if(requestCode==1){
					if(data!=null){
						areaCode = data.getStringExtra("pname");
					}
					tvArea.setText(areaCode);
					manager.getHospitalList(areaCode);
				}
			}
		}
}
