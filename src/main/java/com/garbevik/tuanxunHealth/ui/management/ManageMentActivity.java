/*
 * A home-screen management page built as a layout view hosted by MainActivity: it inflates a list
 * with a header, polls a health service on a repeating handler, and routes taps on the grid and
 * list rows to other screens. The host is expected to forward onStart, onResume, onPause and
 * onDestroy: onStart reads the hospital code and customer id from shared storage, onResume starts
 * polling, and onPause and onDestroy stop it. Responses arrive in onSuccess, which fills the
 * adapter, wires its pager and click handlers and keeps the timer bean that click handling reads;
 * onError stops polling and shows an error view.
 */
package com.garbevik.tuanxunHealth.ui.management;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.ui.BaseLayout;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMWelcomeActivity;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.forum.bean.AdvertResBean;
import com.garbevik.tuanxunHealth.ui.forum.view.AdvertView;
import com.garbevik.tuanxunHealth.ui.habit.HabitActivity;
import com.garbevik.tuanxunHealth.ui.health.ConsultationActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.BannersBean;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthBean;
import com.garbevik.tuanxunHealth.ui.health.bean.MainListBean;
import com.garbevik.tuanxunHealth.ui.health.bean.TimerBean;
import com.garbevik.tuanxunHealth.ui.health.bean.TopnavsBean;
import com.garbevik.tuanxunHealth.ui.management.adapter.MoreTypeAdapter;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.ui.pme.PmeIndexActivity;
import com.garbevik.tuanxunHealth.ui.rownumber.RowNumberActivity;
import com.garbevik.tuanxunHealth.ui.set.SuggestActivity;
import com.garbevik.tuanxunHealth.ui.test.HealthTestActivity;
import com.garbevik.tuanxunHealth.ui.test.TestAuthorityActivity;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.garbevik.tuanxunHealth.zxing.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ManageMentActivity extends BaseLayout implements AdapterView.OnItemClickListener {

	private RelativeLayout rl_main;
	/**
	 * Static, so the value is shared by every instance; it is overwritten by each successful
	 * response and decides which screen type 6 opens in AppStartActivity.
	 */
	public static boolean isAuthority = false;
	public String isShow;
	// 标题数据
	private ActivityTitle acTitle;
	//管理列表数据--->头部view轮播图，中间gridview，头条。
	private List<MainListBean> listData;
	private MoreTypeAdapter mAdapter;
	private ListView lv;
	
	private MainActivity activity;
	private ManageMentManager manager;
	
	//活动弹出框
	/**活动链接*/
	private String url = "http://www.health-portal.example/ysjk/app/health/daily/info?code=201609263295";
	/**弹出框*/
	private Dialog mDialog;
	/**缓存*/
	SharedPreferences prefs;
	/**存储*/
	SharedPreferences.Editor editor;
	/**弹出框View*/ 
	View dialogView;
	
	private List<BannersBean> advertInfoList = new ArrayList<BannersBean>();
	private List<AdvertView> advertViews = new ArrayList<AdvertView>();
	String hospitalCode;
	String customerId;
	
	/**
	 * The context must be a MainActivity or the cast throws; activity is assigned before onCreate
	 * because initData builds the adapter from it.
	 */
	public ManageMentActivity(Context context) {
		super(context);
		activity = (MainActivity)context;
		manager = new ManageMentManager(getContext(), this);
		onCreate();
	}
	
	public void onCreate() {
		
		// Attaching to this view is what lets the findViewById calls in findview resolve against
		// the inflated layout.
		LayoutInflater.from(getContext()).inflate(R.layout.manage_ment_activity, this, true);
		findview();
		initData();
		listener();
	}
	private void findview() {
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		acTitle.initBtnTitleLeft().setVisibility(View.GONE);
		// The right title button is handled by the iBtnTitleRight case in onClick, which opens the
		// scanner.
		acTitle.initiBtnTitleRight().setOnClickListener(this);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		// progressBar and errorBtn are inherited fields, filled here so the load and error views
		// of the base layout work.
		progressBar = (ProgressBar) findViewById(R.id.manage_ment_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.manage_ment_activity_error);
		lv = (ListView) findViewById(R.id.manage_ment_listview);
	}
	
	private void listener() {
		acTitle.setOnClickListener(this);
		errorBtn.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}
	
	private void initData() {
		// 管理列表adapter
		mAdapter = new MoreTypeAdapter( activity);
		// 管理顶部View
		lv.addHeaderView(mAdapter.getTopView(this), null, false);
		lv.setAdapter(mAdapter);
	}
	
	private void getExamineInfoFromShared() {
		// Both values default to an empty string; getExaminServiceData then sends nulls unless
		// both are non-empty.
		hospitalCode = Share.getShare().getString("hospitalCode", "");
		customerId = Share.getShare().getString("keyExamineCode", "");
		Log.d("获取缓存的值：", "hospital：" + hospitalCode + "///customerId:" + customerId);
	}
	
	public void onStart() {
		getExamineInfoFromShared();
	}

	public void onResume() {
		refleshTipsCount();
		startTimer();
	}

	int unread;
	/**
	 * Stores the unread message count queried from the database singleton each time the page
	 * resumes.
	 */
	public void refleshTipsCount(){
		unread = DBimUtils.getInstance().queryUnReadMsgAmount();
	}
	/**
	 * Stops polling and the advert carousel while the page is hidden.
	 */
	public void onPause() {
		stopTimer();
		mAdapter.StopAd();
	}

	/**
	 * With no handler (first run or after stopTimer) a new one is created and the request runs at
	 * once; otherwise the run is rescheduled 10 seconds later, so the runnable calling this each
	 * time forms a 10-second loop.
	 */
	private void startTimer(){
		int delayTime = 0;
		if (handlerTimer == null){
			handlerTimer = new Handler();
			delayTime = 0 ;
		}else{
			delayTime = 1000 * 10 ;
		}
		handlerTimer.postDelayed(runnable, delayTime);//每隔10s执行
	}

	/**
	 * Nulling the handler both ends the loop, since the runnable checks it, and makes the next
	 * startTimer fire immediately.
	 */
	public void stopTimer(){
		if (handlerTimer != null) {
			Log.d("定时器停止", "停止定时器");
			handlerTimer.removeCallbacks(runnable);
			handlerTimer  = null;
		}
	}

	/**
	 * 名称：HANDLER <br/>
	 * 描述：定时刷新首页数据
	 */
	Handler handlerTimer;
	
	private TimerBean time;
	
	@Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
		// Only one request type is handled; results for any other type are ignored.
		switch (bRequest.reqTypeInt) {
		// 永恒之康普接口
		case 2015032700:
			HealthBean heaBean = (HealthBean) object;
			if (heaBean != null && heaBean.data != null) {
				time = heaBean.data.timer;
				boolean islineUpIn = time.islineUpIn;
				// While islineUpIn is true the header shows the waiting data and polling
				// continues; once false, polling stops and the header shows the greeting.
				if (islineUpIn) {
					
					/*************显示轮询数据**************/
					
					TimerBean.WaitHealthViewBean waitHealthBean = time.view;
					mAdapter.initHeaderView(time, waitHealthBean);
					
				} else {
					
					/************关闭定时器***********************/
					
					stopTimer();
					/******* 显示问候语 *******/
					mAdapter.initHeaderView(time);
				}

				// The list data, pager handler, page listener and grid click listener are
				// reapplied on every successful poll.
				listData = heaBean.data.dlist;
				mAdapter.setData(listData);
				mAdapter.setHandler(handler);
				mAdapter.setOnChangePager(advertPageChanged);
				mAdapter.setGVOnItemClick(this);
				
				// Either branch leaves isAuthority equal to authuser.
				if (!heaBean.data.authuser) {// 权限
					isAuthority = heaBean.data.authuser;
				}else{
					isAuthority = heaBean.data.authuser;
				}
					//false 无权限 //true 有权限
			}
			// Runs even when the bean or its data is null, so the progress bar is hidden and the
			// content shown in every success case.
			mAdapter.notifyDataSetChanged();
			progressBar.setVisibility(View.GONE);
			rl_main.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		// Polling stops for any failed request, but only the handled type shows a toast and the
		// retry view.
		stopTimer();
		switch (bRequest.reqTypeInt) {
		case 2015032701: {
			AdvertResBean resBean = (AdvertResBean) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			rl_main.setVisibility(View.GONE);
			// The error image is errorBtn, whose click reloads through the
			// manage_ment_activity_error case in onClick.
			showNoDataView(R.drawable.load_data_error_empty);
			break;
		}
		default:
			break;
		}
	}
	
	public void onDestroy() {
		stopTimer();
	}
	
	@Override
	public Object onPreExecute(final BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_wait_examine_top_view:// 等待检查
			RowNumberActivity.startActivity(getContext(), hospitalCode, customerId);
			break;
		case R.id.tv_msg:
			// time holds the timer bean from the last successful response; notice action 1 opens
			// its link when one is set, action 2 opens the suggestion screen, other values do
			// nothing.
			if (time.notice != null) {
				switch (time.notice.actions) {
				case 1:
					if (!TextUtils.isEmpty(time.notice.linkurl)) {
						Intent i = new Intent(getContext(), ActionWebActivity.class);
						i.putExtra("intentUrl", time.notice.linkurl);
						getContext().startActivity(i);
					}
					break;

				case 2:
					getContext().startActivity(new Intent(getContext(), SuggestActivity.class));
					break;
				}
			}
			break;
		case R.id.manage_ment_activity_error: {
			// Retry shows the loading view, then requests both the health data and the advert
			// list.
			showLoadView();
			getExaminServiceData();
			manager.getAdvertList();
			break;
		}
		case R.id.iBtnTitleRight: {
			activity.startActivity(new Intent(activity, CaptureActivity.class));
			break;
		}
		}
	}

	/**
	 * Partial credentials are never sent: hospitalCode "A" with customerId "" results in
	 * getForeverHealth(null, null).
	 */
	private void getExaminServiceData() {
		if (!TextUtils.isEmpty(hospitalCode) && !TextUtils.isEmpty(customerId)) {
			manager.getForeverHealth(hospitalCode, customerId);
		} else {
			manager.getForeverHealth(null, null);
		}
	}
	
	
	/**
	 * 方法说明:gv点击跳转
	 * 参数说明：@param type
	 */
	public void AppStartActivity(int type){
		switch (type) {
		// 中医体检
		case 1:
			Intent gzzt = new Intent(activity, TCMWelcomeActivity.class);
			activity.startActivity(gzzt);
			break;
			// 健康计划
		case 2:
			Intent jkjh = new Intent(activity, HabitActivity.class);
			activity.startActivity(jkjh);
			MobclickAgent.onEvent(getContext(), "manage_ment_habit");
			break;
			// 我的专属医生（健康咨询）
		case 3:
			Intent zxzx = new Intent(activity, ConsulationIndexActivity.class);
			activity.startActivity(zxzx);
			
			break;
			// 个性化体检
		case 5:
			Intent gxhtj = new Intent(activity, PmeIndexActivity.class);
			activity.startActivity(gxhtj);
			break;
			// 健康测评
		case 6:
			if(isAuthority){
				Intent jkcp = new Intent(activity, HealthTestActivity.class);
				activity.startActivity(jkcp);
			}else{
				Intent jkcp = new Intent(activity, TestAuthorityActivity.class);
				activity.startActivity(jkcp);
			}
			break;
			// 医生咨询
		case 7:
			Intent intent = new Intent(activity, ConsultationActivity.class);
			// 1. 准备数据
			Bundle bundle = new Bundle();
			bundle.putBoolean("showMore", true);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			break;
			// 健康报告
		case 8:
			Intent lqbg = new Intent(activity, HealthActivity.class);
			activity.startActivity(lqbg);
			break;
			// 在线客服
		case 9:
			Intent cintent=new Intent(activity, CustomServicesOnLineActivity.class);
			activity.startActivity(cintent);
			break;
		case 10:
			// Rereads the hospital code into the field; with none stored the scanner opens to
			// obtain one, otherwise the queue screen opens with the cached customer id.
			hospitalCode = Share.getShare().getString("hospitalCode", null);
			if (TextUtils.isEmpty(hospitalCode)) {
				activity.startActivity(new Intent(activity, CaptureActivity.class));
			} else {
				RowNumberActivity.startActivity(getContext(), hospitalCode, customerId);
			}
			break;
		}
	}
	
	/**
	 * The go button and the image both store "isShow" and open the web page, ignore stores
	 * "NoDialog" so isShowAd stops showing the dialog, and the close button writes nothing, so the
	 * dialog appears again on the next check.
	 */
	private void showLotteryDialog() {
		mDialog = new Dialog(activity, R.style.Translucent_NoTitle);
		dialogView = LayoutInflater.from(activity).inflate(R.layout.lottery_dialog, null);
		mDialog.setContentView(dialogView);
		
		/** 宣传图 */
		ImageView  iv_image = (ImageView) mDialog.findViewById(R.id.iv_image);
		ImageView  iv_right_close = (ImageView) mDialog.findViewById(R.id.iv_right_close);
		TextView tv_go = (TextView) mDialog.findViewById(R.id.tv_go);
		TextView tv_ignore = (TextView) mDialog.findViewById(R.id.tv_ignore);
		
		// 给button添加监听  
		tv_go.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// getPreferences opens the preferences private to the hosting activity, the same
				// store isShowAd reads.
				editor = activity.getPreferences(activity.MODE_PRIVATE).edit();
				editor.putString("ad", "isShow");
				editor.commit();
				Intent intent = new Intent(activity, ActionWebActivity.class);
				intent.putExtra("intentUrl", url);
				intent.putExtra("title", "周年庆");
				activity.startActivity(intent);
				mDialog.dismiss();
			}
		});
		iv_right_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		iv_image.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				editor = activity.getPreferences(activity.MODE_PRIVATE).edit();
				editor.putString("ad", "isShow");
				editor.commit();
				Intent intent = new Intent(activity, ActionWebActivity.class);
				intent.putExtra("intentUrl", url);
				intent.putExtra("title", "周年庆");
				activity.startActivity(intent);
				mDialog.dismiss();
			}
		});
		tv_ignore.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				editor = activity.getPreferences(activity.MODE_PRIVATE).edit();
				editor.putString("ad", "NoDialog");
				editor.commit();
				mDialog.dismiss();
			}
		});
		mDialog.show();  
	}
	
	
	public void isShowAd(){
		prefs = activity.getPreferences(activity.MODE_PRIVATE);
		// A missing key defaults to "isShow", so the dialog appears on the first check.
		String ad = prefs.getString("ad", "isShow");//读取SharedPreferences中需要的数据 
		if (ad.equals("isShow")) {
			showLotteryDialog();
		} 
	}

	/** 轮播线程 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mAdapter.getAdView().getCurrentItem() >= mAdapter.getAdView().getAdapter().getCount() - 1) {
					mAdapter.getAdView().setCurrentItem(0);
				} else {
					mAdapter.getAdView().setCurrentItem(mAdapter.getAdView().getCurrentItem() + 1);
				}
				break;
			}
		}
	};

	/** 页面改变 */
	private ViewPager.OnPageChangeListener advertPageChanged = new ViewPager.OnPageChangeListener() {
		// Keeps the footer indicator on the selected page; the footer adapter may not exist yet,
		// hence the null check.
		@Override
		public void onPageSelected(int arg0) {
			if (mAdapter.getAdFootAdapter() != null) {
				mAdapter.getAdFootAdapter().updateFocusIndex(arg0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Reschedules before fetching so the loop continues even if the fetch throws; a run that
	 * happens after stopTimer finds a null handler and does nothing.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				if ( handlerTimer != null) {
					startTimer();
					Log.d("首页定时器","10秒一次定时器首页");
					getExaminServiceData();
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		
		case R.id.gv_main:
			// The grid position indexes into the first non-null topnavs list from getTopData; the
			// clicked position is marked in the adapter whether or not a screen opened.
			if (getTopData(position) != null) {
				TopnavsBean bean = getTopData(position).get(position);
			
				AppStartActivity(bean.type);
			}
			mAdapter.setGvClickPos(position, true);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.manage_ment_listview:
			// 减去列表头部View
			int i = position - 1;
			// Only rows of view type 0 with a satnav entry navigate; e.g. list position 3 maps to
			// row 2.
			if (mAdapter.getItemViewType(i) == 0 && listData.get(i) != null
					&& listData.get(i).satnav != null) {
				// A row with a positive hint count is marked read before its screen opens.
				if (mAdapter.getItem(i).satnav.hintNum > 0 &&  mAdapter.getItem(i).satnav.hintNum != 0) {
					mAdapter.setReaded(true, i);
					mAdapter.notifyDataSetChanged();
				}
				AppStartActivity(mAdapter.getItem(i).satnav.type);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the first non-null topnavs list in row order, but only when row 0, or the row at
	 * position, has a non-empty topnavs list; otherwise null. With row 0 holding [a, b] the result
	 * is that list whatever the position.
	 */
	public List<TopnavsBean> getTopData(int position) {
		List<TopnavsBean> top = null;
		int pos = 0;
		if (listData != null) {
			if (listData.size() > 0) {
				if ((listData.get(pos).topnavs != null) && listData.get(pos).topnavs.size() > 0) {
					for (int i = 0; i < listData.size(); i++) {
						top = listData.get(i).topnavs;
						if (top != null) {
							return top;
						}
					}
				} else if (position < listData.size() && (listData.get(position).topnavs != null) && listData.get(position).topnavs.size() > 0) {
					for (int i = 0; i < listData.size(); i++) {
						top = listData.get(i).topnavs;
						if (top != null) {
							return top;
						}
					}
				}
			}
		}
		return top;
	}
}
