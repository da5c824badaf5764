/*
 * Runs a two-page flow in a ViewFlipper for creating habits: a habit-choice page followed by a
 * doctor page. The choice page holds report-based suggestions when the "report" extra is positive,
 * and default habits otherwise. The page views post to the shared handler: -1 flips back, 1 flips
 * forward, 2 submits. HabitManager results fill both pages through refleshUI. On the report path
 * with a positive notice_code, content appears only after closeHabitTips succeeds. A successful
 * create notifies ConnectService.URI_CREATE_HABIT observers and closes the activity.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitListData;
import com.garbevik.tuanxunHealth.ui.habit.bean.SuggestHabitListData;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.ui.habit.view.HabitGuideDefaultView;
import com.garbevik.tuanxunHealth.ui.habit.view.HabitGuideDoctorView;
import com.garbevik.tuanxunHealth.ui.habit.view.HabitGuideReportView;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HabitGuideActivity extends BaseActivity {
	
	private ViewFlipper viewFlipper ;
	private HabitGuideReportView step2;
	private HabitGuideDoctorView step3;
	private HabitGuideDefaultView step1;
	private HabitManager manager ;
	/**
	 * Read once in onCreate, so every reload takes the same branch in loadData.
	 */
	private int hasReport;
	/**
	 * Zero, the default when the extra is absent, means there is no tip to close after loading.
	 */
	private long notice_code;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case -1:	//返回
				viewFlipper.showPrevious();
				break;
			case 1: //下一页
				viewFlipper.showNext();
				break;
			case 2: //完成
				createHabit();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_guide_activity);
		
		hasReport = getIntent().getIntExtra("report", 0);
		notice_code = getIntent().getLongExtra("notice_code", 0);
		
		manager = new HabitManager(this, this);
		finview();
		listener();
		loadData();
	}
	
	private void finview(){
		
		viewFlipper = (ViewFlipper) findViewById(R.id.habit_guide_activity_viewflipper);
		// The flipper itself is the content layout, so switching between content, loading and
		// error views hides or shows both pages together.
		contentLayout = viewFlipper;
		errorBtn = (ImageView)findViewById(R.id.habit_guide_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.habit_guide_activity_progressBar);
		
		//医生视图
		step3 = new HabitGuideDoctorView(this, handler, getPhoneHeightPixels());
	}
	
	private void listener(){
		
		errorBtn.setOnClickListener(this);
	}
	
	private void loadData(){
		// Clearing first lets a retry rebuild the pages without duplicates. step3 is reused across
		// reloads, while only the choice page for the chosen branch is created; the other choice
		// field stays null, which createHabit relies on.
		viewFlipper.removeAllViews();
		if(hasReport>0){ //有报告
			manager.getSuggestHabitList();
			
			step2 = new HabitGuideReportView(this, handler);
			viewFlipper.addView(step2);
			viewFlipper.addView(step3);	//医生视图
		}else{
			manager.getHabitList(1);
			
			step1 = new HabitGuideDefaultView(this, handler);
			viewFlipper.addView(step1);
			viewFlipper.addView(step3);	//医生视图
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch(bRequest.reqTypeInt){
		case 2015012201:	//默认习惯
			HabitListData habitListData = (HabitListData) object;
			if(habitListData!=null && habitListData.isSuccess() && habitListData.data!=null){
				// A null result skips the default page refresh, but the doctor page is still
				// filled and the content shown.
				if(habitListData.data.result!=null){
					step1.refleshUI(habitListData.data.result);
				}
				step3.refleshUI(habitListData.data.doctor);
				showContentView();
			}else{
				showErrorView();
			}
			break;
		case 2015012204:	//报告引导习惯
			SuggestHabitListData suggestHabitListData = (SuggestHabitListData) object;
			if(suggestHabitListData!=null && suggestHabitListData.isSuccess() && suggestHabitListData.data!=null){
				step2.refleshUI(suggestHabitListData.data.hospital, suggestHabitListData.data.disease, suggestHabitListData.data.habits);
				step3.refleshUI(suggestHabitListData.data.doctor);
				// With a tip to close, showing content waits for the 2015012211 result: success
				// shows content, failure shows the error view.
				if(notice_code>0){
					manager.closeHabitTips(notice_code, 1);
				}else{
					showContentView();
				}
			}else{
				showErrorView();
			}
			break;
		case 2015012206:	//创建习惯
			BaseResBean bean = (BaseResBean) object;
			if(bean!=null && bean.isSuccess()){
				// Observers registered on URI_CREATE_HABIT are told a habit was created before the
				// activity finishes.
				getContentResolver().notifyChange(ConnectService.URI_CREATE_HABIT, null);
				ToastView.showToastLong(getResources().getString(R.string.create_habit_successs));
				finish();
			}else{
				// A null bean or one without msgInfo falls back to the generic failure string.
				if(bean==null || TextUtils.isEmpty(bean.msgInfo)){
					ToastView.showToastLong(getResources().getString(R.string.create_habit_fail));
				}else{
					ToastView.showToastLong(bean.msgInfo);
				}
			}
			break;
		case 2015012211:	//关闭习惯提示
			BaseResBean res = (BaseResBean) object;
			if(res!=null && res.isSuccess()){
				showContentView();
			}else{
				showErrorView();
			}
			break;
		}
	}

	public void onError(BusinessRequest bRequest, Object object) {
		switch(bRequest.reqTypeInt){
		case 2015012201:	//默认习惯
		case 2015012204:	//报告引导习惯
			// Both load requests are read as BaseResBean here, and either failure ends in the
			// error view after the toast.
			BaseResBean bean = (BaseResBean) object;
			if(bean!=null && !TextUtils.isEmpty(bean.msgInfo)){
				ToastView.showToastLong(bean.msgInfo);
			}else{
				ToastView.showToastLong(getResources().getString(R.string.load_habit_list_fail));
			}
			showErrorView();
			break;
		case 2015012211:	//关闭习惯提示
			showErrorView();
			break;
		case 2015012206:	//创建习惯
			BaseResBean res = (BaseResBean) object;
			if(res==null || TextUtils.isEmpty(res.msgInfo)){
				ToastView.showToastLong(getResources().getString(R.string.create_habit_fail));
			}else{
				ToastView.showToastLong(res.msgInfo);
			}
			// Unlike the success-path failure, a create error also replaces the pages with the
			// error view.
			showErrorView();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewFlipper = null;
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.habit_guide_activity_error:
			showLoadView();
			// A retry reruns loadData, which reissues the request for the same branch and rebuilds
			// the pages.
			loadData();
			break;
		}
	}
	
	/**
	 * Only the choice page that exists contributes codes. For example, selections 5 and 9 on the
	 * report page give a map with habit_code [5, 9] plus the doctor_code from step3.info,
	 * serialized by fastjson.
	 */
	private void createHabit(){
		Map<String, Object> map = new HashMap<String, Object>();
		List<Long> habits = new ArrayList<Long>();
		if(step1!=null){
			habits.addAll(step1.getHabits());
		}
		if(step2!=null){
			habits.addAll(step2.getHabits());
		}
		map.put("habit_code", habits);
		map.put("doctor_code", step3.info.doctor_code);
		manager.createHabit(JSON.toJSONString(map));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back on the doctor page flips to the choice page and is consumed; on the choice page
			// it falls through to the default handling.
			if(viewFlipper.getCurrentView() == step3){	//医生视图
				viewFlipper.showPrevious();
				back = true;
			}
		}
		return back ? back : super.onKeyDown(keyCode, event);
	}
	

}
