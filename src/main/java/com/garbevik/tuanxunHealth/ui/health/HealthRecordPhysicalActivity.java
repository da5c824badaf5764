/*
 * Loads a physical exam report by the id in the "rptId" extra, or 0 if it is absent. It shows the
 * report as three ViewPager pages: summary, suggestion and departments. The pager and a
 * three-button RadioGroup keep each other in sync, and two divider lines are toggled by page.
 * onCreate requests the report; a successful response builds the pages and the department names
 * for a filter popup, and a failure shows an error view whose tap retries. When opened with
 * "isNew", a successful load also lowers the shared new-report counter and notifies the tips URI.
 * Touching the third button while the department page is showing opens that popup, and picking an
 * entry scrolls the department view to it.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.ContentFragment;
import com.garbevik.tuanxunHealth.ui.health.adapter.PhysicalViewPageAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.PhysicalReport;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportInfoData;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.PhysicalBaseView;
import com.garbevik.tuanxunHealth.ui.health.view.PhysicalDepartPopupView;
import com.garbevik.tuanxunHealth.ui.health.view.PhysicalDepartView;
import com.garbevik.tuanxunHealth.ui.health.view.PhysicalDesView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康记录--体检报告
 */
public class HealthRecordPhysicalActivity extends BaseActivity{
	
	private long id;
	/**
	 * Set from the "isNew" extra; when true, a successful load counts this report as seen.
	 */
	private boolean isNew;
	
	private RadioGroup rg;
	private RadioButton rb1,rb2,rb3;
	private ViewPager viewPager;	
	private PhysicalViewPageAdapter adapter;
	/**
	 * Holds the pages in fixed order: index 0 is the summary, 1 the suggestion and 2 the
	 * departments. The page listener and itemClick rely on these indexes.
	 */
	private List<PhysicalBaseView> viewList = new ArrayList<PhysicalBaseView>();
	private PhysicalDepartPopupView popupView;
	/**
	 * Filled from the report's office names and shared with the popup, which is built later and
	 * receives this same list.
	 */
	private List<String> departList = new ArrayList<String>();
	private HealthManager manager;
	private ReportInfoData reportInfoData;
	private View line1,line2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_physical_activity);
		
		Bundle bundle = getIntent().getExtras();
		id = (bundle != null && bundle.containsKey("rptId")) ? bundle.getLong("rptId") : 0;
		isNew = (bundle != null && bundle.containsKey("isNew")) ? bundle.getBoolean("isNew") : false;
		finview();
		listener();
		manager = new HealthManager(this, this);
		
		// A null task means the request never started, so the error view is shown at once;
		// otherwise the result comes through onSuccess or onError.
		RequestTask task = manager.getReport(id);
		if(task == null){
			showErrorView();
		}
	}

	/*
	 * 资源初始化
	 */
	private void finview() {
		rg = (RadioGroup) findViewById(R.id.health_record_physical_activity_rg);
		rb1 = (RadioButton) findViewById(R.id.health_record_physical_activity_rb1);
		rb2 = (RadioButton) findViewById(R.id.health_record_physical_activity_rb2);
		rb3 = (RadioButton) findViewById(R.id.health_record_physical_activity_rb3);
		line1 = findViewById(R.id.health_record_physical_activity_line1);
		line2 = findViewById(R.id.health_record_physical_activity_line2);
		viewPager = (ViewPager) findViewById(R.id.health_record_physical_activity_pager);
		findViewById(R.id.health_record_physical_activity_jx_layout).setOnClickListener(this);	
		
		// errorBtn, progressBar and contentLayout are inherited fields, set here before any load
		// result can arrive.
		errorBtn = (ImageView) findViewById(R.id.health_record_physical_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.health_record_physical_activity_progressBar);
		contentLayout = findViewById(R.id.health_record_physical_activity_layout);
	}

	/**
	 * 监听器初始化
	 */
	private void listener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {					
			@Override
			public void onPageSelected(int arg0) {
				// Each page is refreshed when it is selected; only the summary is refreshed when
				// the pages are built.
				viewList.get(arg0).reflesh();
				if(arg0 == 0){
					// setChecked also fires the group listener below, which updates the dropdown
					// icon; its setCurrentItem targets the page already selected. The isChecked
					// guard skips this when the tab already matches.
					if(!rb1.isChecked()){
						rb1.setChecked(true);
						line1.setVisibility(View.GONE);
						line2.setVisibility(View.VISIBLE);
					}
				}else if(arg0 == 1){
					if(!rb2.isChecked()){
						rb2.setChecked(true);
						line1.setVisibility(View.GONE);
						line2.setVisibility(View.GONE);
					}
				}else if(arg0 == 2){
					if(!rb3.isChecked()){
						rb3.setChecked(true);
						line1.setVisibility(View.VISIBLE);
						line2.setVisibility(View.GONE);
					}
				}
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {					
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.health_record_physical_activity_rb1:
					viewPager.setCurrentItem(0);
					line1.setVisibility(View.GONE);
					line2.setVisibility(View.VISIBLE);
					showDownIco(false);
					break;
					
				case R.id.health_record_physical_activity_rb2:
					viewPager.setCurrentItem(1);
					line1.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
					showDownIco(false);
					break;
					
				case R.id.health_record_physical_activity_rb3:
					viewPager.setCurrentItem(2);
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					showDownIco(true);
					break;
				}
			}
		});
		
		
		rb3.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN comes before the radio is checked, so showDepart still sees the old
				// page. A first tap from another page only switches to departments, and a tap
				// while already there opens the popup.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					showDepart();
				} 
				// Returning false lets the RadioButton handle the touch normally, so it still
				// becomes checked.
				return false;
			}
		});
		
		errorBtn.setOnClickListener(this);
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
		case 2015012702:
			ReportInfoRes res = (ReportInfoRes) object;
			// Needs a success flag and a non-null data body; anything else is treated as a load
			// failure.
			if(res != null && res.isSuccess() && res.data != null){
				reportInfoData = res.data;
				refleshUI();
				
				// Office names are appended in list order, skipping null entries, so popup
				// positions match the department view's list.
				if(!CollectionsUtils.isEmpty(res.data.office_list)){
					for(PhysicalReport depart : res.data.office_list){
						if(depart != null){
							departList.add(depart.office_name);
						}
					}
				}
				showContentView();
				if(isNew){
					// The shared counter is lowered only while it is positive, so it stays at zero
					// or above. The tips notification is sent whenever isNew is set.
					if(ContentFragment.appInformation != null
							&&ContentFragment.appInformation.newReport > 0){
						ContentFragment.appInformation.newReport --;
						if(ContentFragment.appInformation.newReport < 0){
							ContentFragment.appInformation.newReport = 0;
						}
					}
					getContentResolver().notifyChange(ConnectService.URI_REFLESH_TIPS,null);
				}
			}else{
				ToastView.showToastLong(R.string.load_data_fail);
				showErrorView();
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012702:
			ReportInfoRes resBean = (ReportInfoRes) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			showErrorView();
			break;
		}
	}

	/*
	 * 更新页面
	 */
	private void refleshUI() {
		// Pages are built from the loaded data and appended to viewList in the index order that
		// the listeners expect.
		PhysicalDesView summarizeView = new PhysicalDesView(this, reportInfoData.summarize);
		PhysicalDesView sugestView = new PhysicalDesView(this, reportInfoData.suggestion);
		PhysicalDepartView departView = new PhysicalDepartView(this, reportInfoData.office_list);
		viewList.add(summarizeView);
		viewList.add(sugestView);
		viewList.add(departView);
		adapter = new PhysicalViewPageAdapter(viewList);
		viewPager.setAdapter(adapter);
		
		summarizeView.reflesh();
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
		case R.id.health_record_physical_activity_jx_layout: //会诊讨论
			// Requires loaded data with a positive unit_id; the report id and unit id are passed
			// to the consultation screen.
			if(reportInfoData != null && reportInfoData.unit_id > 0){
				Intent intent = new Intent(this, ConsultationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("rptId", id);
				bundle.putLong("unitId", reportInfoData.unit_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				ToastView.showToastLong(R.string.data_error);
			}
			break;
			
		case R.id.health_record_physical_activity_error:
			// Retry shows the loading state and reissues the request; if it cannot start, the
			// screen returns to the error view.
			showLoadView();
			if(manager.getReport(id) == null){
				showErrorView();
			}
			break;
		}
	}
	
	/*
	 * 科室筛选
	 */
	private void showDepart(){
		// The popup opens only while the department page (index 2) is current. It is created once,
		// with the same width-based column count of about one per 100 dp.
		if(viewPager.getCurrentItem() == 2){
			if(popupView == null){
				int gridCol = px2dp(getResources(), getPhoneWidthPixels()) / 100;
				popupView = new PhysicalDepartPopupView(this,itemClick,departList,gridCol);
			}
			popupView.showPop(rb3);
		}
	}
	
	private void showDownIco(boolean show){
		if(show){
			Drawable rightIcon = getResources().getDrawable(R.drawable.combobox_down_ico);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// minimum size first or the icon would not appear.
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
			rb3.setCompoundDrawables(null, null, rightIcon, null);
		}else{
			rb3.setCompoundDrawables(null, null, null, null);
		}
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Index 2 is the department page added in refleshUI; the tapped popup position is
			// passed to it as the selection.
			PhysicalDepartView departView = (PhysicalDepartView) viewList.get(2);
			if(departView != null){
				departView.setSelection(position);
				popupView.dismiss();
			}
		}
	};
	
}
