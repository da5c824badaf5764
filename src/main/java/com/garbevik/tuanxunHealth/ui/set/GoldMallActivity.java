/*
 * Runs a gold-coin mall screen: a list of goods below a header that shows the user's coin balance
 * and an ad picture, loaded for one region zone. onCreate reads a city list from the intent,
 * builds the views and starts a single location fix. The location callback matches the located
 * city name against that list to choose a zone and asks MoreManager for goods. Replies arrive in
 * onSuccess or onError, told apart by the request type number: one type fills the list and the
 * other reports a coin exchange. The city label opens a picker whose result reloads goods, and buy
 * buttons open a confirm dialog before exchanging.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.GoldMallAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.CityInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldChangeInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldChangeRes;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldExchangeRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.Serializable;
import java.util.List;

public class GoldMallActivity extends BaseActivity implements
		BusinessHttp.ResultCallback, View.OnClickListener {

	private Context context;

	private ListView lvGoldMall;

	private GoldMallAdapter mAdapter;
	private MoreManager manager;
	private TextView tv_city;
	private List<CityInfo> list;// 传入的城市集合
	/**
	 * Taken from the last successful goods response and handed to the city picker; it is still
	 * null if the picker opens before any load succeeds.
	 */
	private List<CityInfo> cityList;// 接口中的城市集合

	private TextView tv_no_data;

	private int MyCoin;// 我的金币数
	private String AdImg;// 广告图片链接
	/**
	 * Set only when a location result matches a city; a zone picked in the city picker is not
	 * stored here, so a retry uses the located zone or the fallback.
	 */
	private String CityZone;// 所选的地区编号 如 0591
	
	/**
	 * Request code for the city picker, matched in onActivityResult.
	 */
	private final int SET_CITY_REQUSET_DATA = 7474;
	
    private MyLocationListener mMyLocationListener;
	private String tempcoor="bd09ll";//bd09ll百度经纬度坐标
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;//定位精度，高精度模式
	private LocationClient mLocationClient;	
	/**
	 * Both stay 0.0 until a location result reports a positive value.
	 */
	private double latitude =0.0;
	private double longitude = 0.0;
    /**
     * Holds the city name from the last location result, which is compared with each region_name
     * in list.
     */
    public String areaCode = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_mall_layout);
		context = this;
		if (getIntent() != null) {
			// Without this extra list stays null, and the location callback then requests no
			// goods, so loading waits for a retry or a city pick.
			list = (List<CityInfo>) getIntent().getSerializableExtra("list");
		}
		manager = new MoreManager(this, this);
		findView();
		listener();
		// The client must be created and configured before startLocation, which otherwise
		// dereferences a null mLocationClient.
		LocationUtils(context);
        startLocation();
	}

	private void listener() {
		errorBtn.setOnClickListener(this);
		lvGoldMall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count the header row, so the header count is subtracted to get
				// the adapter index, for example position 1 maps to item 0.
				GoldChangeInfo info = mAdapter.getItem(position - lvGoldMall.getHeaderViewsCount());
				if (info != null) {
					Intent intent = new Intent(context,
							ActionWebActivity.class);
					intent.putExtra("intentUrl", info.link);
					intent.putExtra("title", info.name);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 查找控件
	 */
	private void findView() {
		tv_city = (TextView) this.findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		contentLayout = this.findViewById(R.id.gold_mall_list);
		progressBar = (ProgressBar) this
				.findViewById(R.id.gold_mall_activity_progressBar);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		errorBtn = (ImageView) this.findViewById(R.id.gold_mall_activity_error);
		lvGoldMall = (ListView) this
				.findViewById(R.id.gold_mall_activity_listview);
		mAdapter = new GoldMallAdapter(this, this);
		// The header is added before setAdapter, which older platform versions require, and is
		// marked not selectable so it takes no item clicks.
		lvGoldMall.addHeaderView(mAdapter.getTopView(), null, false);
		lvGoldMall.setAdapter(mAdapter);
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {

		// Request type 2015020213 returns a GoldChangeRes with balance, picture, cities and goods;
		// 2015020216 returns a GoldExchangeRes after an exchange.
		switch (bRequest.reqTypeInt) {
		case 2015020213:
			GoldChangeRes resBean = (GoldChangeRes) object;
			if (resBean == null || !resBean.isSuccess()
					|| resBean.data == null) {
				tv_no_data.setVisibility(View.GONE);
				// The error view appears only when nothing is listed yet, so a failed reload keeps
				// the previous goods on screen.
				if (mAdapter.getCount() == 0) {
					showErrorView();
				}
				ToastView.showToastLong(R.string.load_data_fail);
				return;
			}

			MyCoin = resBean.data.mycoin;
			AdImg = resBean.data.picture;
			mAdapter.setTopData(MyCoin, AdImg);
			cityList = resBean.data.citys;

			// Clearing first means a zone with no goods shows an empty list and the no-data text
			// rather than the previous zone's goods.
			mAdapter.clearData();
			if (!CollectionsUtils.isEmpty(resBean.data.goods)) {
				tv_no_data.setVisibility(View.GONE);
				mAdapter.setData(resBean.data.goods);
				mAdapter.notifyDataSetChanged();
				showContentView();
			} else {
				// Shows the content area with the no-data text instead of calling showContentView.
				tv_no_data.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();

			break;
		case 2015020216:
			GoldExchangeRes geres = (GoldExchangeRes) object;
			if (geres == null || !geres.isSuccess()) {
				ToastView.showToastLong(R.string.gold_exchange_fail);
				return;
			}
			if (geres.data != null) {
				// The balance comes from the server reply, not from subtracting the cost locally.
				MyCoin = geres.data.mycoin;
				mAdapter.refreshMyCoin(String.valueOf(MyCoin));
			}
			mAdapter.notifyDataSetChanged();
			ToastView.showToastLong(R.string.gold_exchange_success);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015020213:
			GoldChangeRes resBean = (GoldChangeRes) object;
			// A server message is preferred; the generic string is shown only when there is none.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			tv_no_data.setVisibility(View.GONE);
			// errorBtn, loadError, contentLayout and progressBar are inherited from BaseActivity;
			// the error view makes the retry button active.
			showErrorView();
			break;
		case 2015020216:
			GoldExchangeRes geres = (GoldExchangeRes) object;
			if (geres != null && !TextUtils.isEmpty(geres.msgInfo)) {
				ToastView.showToastLong(geres.msgInfo);
			} else {
				ToastView.showToastLong(R.string.gold_exchange_fail);
			}
			break;
		default:
			break;
		}
	}

	private void stop() {
		stopLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:// 购买
			try {
				// The tag is expected to hold a GoldChangeInfo; any other type throws here and is
				// caught and reported as an exchange failure.
				GoldChangeInfo info = (GoldChangeInfo) v.getTag();
				if (info != null) {
					showDialog(info.coin, info.code);
				}
			} catch (Exception e) {
				ToastView.showToastLong(R.string.gold_exchange_fail);
			}
			break;
		case R.id.tv_city:
			Intent intent = new Intent(context, CityAddressActivity.class);
			intent.putExtra("list", (Serializable) cityList);
			startActivityForResult(intent, SET_CITY_REQUSET_DATA);
			break;
		case R.id.gold_mall_activity_error:
			// Retry works only after a load error; without a stored zone it requests the fallback
			// zone "0591".
			if (loadError) {
				showLoadView();
				if (!TextUtils.isEmpty(CityZone)) {
					manager.getGoldGoods(CityZone);
				} else {
				    manager.getGoldGoods("0591");	
				}
				
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SET_CITY_REQUSET_DATA:
				if(data != null){
					// Drops every "市" character before showing the name, so a name ending in that
					// character displays without it.
					String selectCity = data.getExtras().getString("city_name").replace("市", "");
					String selectZone = data.getExtras().getString("city_zone");
					tv_city.setText(selectCity);
					// The chosen zone is requested directly and not kept in CityZone.
					manager.getGoldGoods(selectZone);
				}
				break;
			default:
				break;
			}

		}
	}

	/** 兑换确认对话框 */
	private void showDialog(int num, final long code) {
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setContentView(R.layout.gold_dialog);
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		// The message shows the item's coin cost; only the confirm button sends the item code.
		tv_content.setText("将消耗 " + num + "金币，是否继续兑换？");
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The exchange result comes back through onSuccess or onError as request type
				// 2015020216.
				manager.goldToGoods(code);// 兑换商品
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 实例化LocationClient，注册定位监听并配置定位参数
	 * 
	 * @param context
	 *            上下文
	 */	 
    public void LocationUtils(Context context){
		mLocationClient = new LocationClient(context);      
        mMyLocationListener = new MyLocationListener();      
        mLocationClient.registerLocationListener(mMyLocationListener);     
        initLocation();
    }

    /**
     * Options must be set on the client before startLocation for them to apply to the fix.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//设置定位模式
        option.setCoorType(tempcoor);//返回的定位结果是百度经纬度
        option.setScanSpan(0);//只定位一次
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);//打开gps进行定位
        option.setLocationNotify(true);//GPS有效时输出GPS结果
        option.setIgnoreKillProcess(true);//stop后不杀死定位进程
        mLocationClient.setLocOption(option);
    }

    /**
	 * 停止定位
	 *
	 */
    public void stopLocation(){
        mLocationClient.stop();
    }

    /**
	 * 启动定位，结果回调到注册的监听里。
	 *
	 */
    public void startLocation(){
        mLocationClient.start();
    }
    
	/**
	 * 实现定位回调监听
	 */
    public class MyLocationListener implements BDLocationListener {       
        @Override      
        public void onReceiveLocation(BDLocation location) {      
        	 //地址信息      
            areaCode = location.getCity();      	
            // Only positive coordinates are stored, so a zero reading keeps the earlier values.
            if(location.getLatitude() > 0.0)
               latitude = location.getLatitude();//纬度 
            if(location.getLongitude() > 0.0)
               longitude = location.getLongitude();//经度
        	// An empty errorStr selects the matching path; GPS and network results leave it empty.
        	String errorStr = "";
            if(location.getLocType() == BDLocation.TypeGpsLocation){// GPS定位结果      
            }else if(location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果  
            }	
            else if(location.getLocType() == BDLocation.TypeServerError){  
            	errorStr = "服务端网络定位失败";      
           }else if(location.getLocType() == BDLocation.TypeNetWorkException) {    
               errorStr = "网络不通导致定位失败，请检查网络是否通畅";    
          }else if(location.getLocType() == BDLocation.TypeCriteriaException) {    
              errorStr = "无法获取有效定位依据导致定位失败"; 
          }else if(location.getLocType() == 66){// 离线定位结果
        	  errorStr = "离线定位成功，离线定位结果也是有效的";
          }  
            
           // Any type that set a message, including type 66, only shows a toast and skips zone
           // matching.
           if(!TextUtils.isEmpty(errorStr))
           ToastView.showToastLong(errorStr);
           else {
        	   try{
	        		if(tv_city != null && !TextUtils.isEmpty(areaCode)){
	        			if(list != null && list.size() > 0){
	        				 // Takes the first exact region_name match, for example areaCode equal
	        				 // to list.get(2).region_name gives matched 2 and that entry's zone.
	        				 int matched = -1;
							 for (int i = 0; i < list.size(); i++) {
								 if(areaCode.equals(list.get(i).region_name)){
									 matched = i;
									 break;
								 }
							}
							 if (matched >= 0) {
								 CityZone = list.get(matched).region_zone;
								 manager.getGoldGoods(CityZone);
							 } else {
								 // With no matching city the fallback zone is requested and
								 // CityZone stays unchanged.
								 manager.getGoldGoods("0591");
							 }
	        			}
	        			// The label is updated even when list is empty, although no goods are
	        			// requested then.
	        			tv_city.setText(areaCode.replace("市", ""));
	        		}
           	  } catch(Exception e){
					
				}
           }
        }     
    }	    	    
}
