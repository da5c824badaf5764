/*
 * Loads the TCM report for the "tjh" extra and shows it on two ViewPager pages, a summary and a
 * per-category detail. The radio buttons and the pager keep each other in step. Touching the
 * second button while its page is showing opens a popup of the categories that have content, and
 * picking one moves the detail view to that position. When opened with "isNew", a successful load
 * lowers the shared newReport count and notifies observers of URI_REFLESH_TIPS.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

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
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamReportCategory;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamReportData;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamReportResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.ui.health.adapter.PhysicalViewPageAdapter;
import com.garbevik.tuanxunHealth.ui.health.view.PhysicalBaseView;
import com.garbevik.tuanxunHealth.ui.health.view.PhysicalDepartPopupView;
import com.garbevik.tuanxunHealth.ui.health.view.TCMPhysicalDetailView;
import com.garbevik.tuanxunHealth.ui.health.view.TCMPhysicalSummarizeView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 《云调理》--- 中医报告页
 *
 */
public class TCMPhyReroptActivity extends BaseActivity {

	private ViewPager viewPager;
	/**
	 * refleshUI fills this with the summary at index 0 and the detail at index 1, and the page
	 * listener and itemClick both rely on those positions.
	 */
	private List<PhysicalBaseView> viewList = new ArrayList<PhysicalBaseView>();
	private PhysicalViewPageAdapter adapter;

	private RadioGroup rg;
	private RadioButton rb1, rb2;
	private View line1;

	private TCMPhyExamReportData reportInfoData;

	private String tjh;
	private TCMManager manager;
	/**
	 * Titles of the categories that have content or sub-items, in report order; a tapped position
	 * is passed to the detail view's setSelection.
	 */
	private List<String> departList = new ArrayList<String>();
	private PhysicalDepartPopupView popupView;
	private boolean isNew;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcm_phy_report_activity);

		Bundle bundle = getIntent().getExtras();
		tjh = (bundle != null && bundle.containsKey("tjh")) ? bundle.getString("tjh")
				: null;
		isNew = (bundle != null && bundle.containsKey("isNew")) ? bundle
				.getBoolean("isNew") : false;
		finview();
		listener();

		manager = new TCMManager(this, this);
		// A null task means no request was sent and no callback will come, so the error view is
		// shown at once.
		RequestTask task = manager.queryTCMReport(tjh);
		if (task == null) {
			showErrorView();
		}
	}

	private void finview() {
		rg = (RadioGroup) findViewById(R.id.tcm_phy_report_activity_rg);
		rb1 = (RadioButton) findViewById(R.id.tcm_phy_report_activity_rb1);
		rb2 = (RadioButton) findViewById(R.id.tcm_phy_report_activity_rb2);
		line1 = findViewById(R.id.tcm_phy_report_activity_line1);
		viewPager = (ViewPager) findViewById(R.id.tcm_phy_report_activity_pager);
		errorBtn = (ImageView) findViewById(R.id.tcm_phy_report_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.tcm_phy_report_activity_progressBar);
		contentLayout = findViewById(R.id.tcm_phy_report_activity_layout);
	}

	private void listener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The selected page is refreshed on every swipe. Each radio button is checked only
				// if it is not already, so the group listener is not re-entered to set the same
				// page again.
				viewList.get(arg0).reflesh();
				if (arg0 == 0) {
					if (!rb1.isChecked()) {
						rb1.setChecked(true);
						line1.setVisibility(View.GONE);
					}
				} else if (arg0 == 1) {
					if (!rb2.isChecked()) {
						rb2.setChecked(true);
						line1.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tcm_phy_report_activity_rb1:
					viewPager.setCurrentItem(0);
					line1.setVisibility(View.GONE);
					// The drop-down arrow appears only on the second button while the detail page
					// is shown.
					showDownIco(false);
					break;
				case R.id.tcm_phy_report_activity_rb2:
					viewPager.setCurrentItem(1);
					line1.setVisibility(View.GONE);
					showDownIco(true);
					break;
				}
			}
		});

		rb2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Because this returns false, the radio button still handles the touch and becomes
				// checked. showDepart checks the current page at touch time, so a first tap from
				// the summary page only switches pages.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showDepart();
				}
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
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015062610:
			TCMPhyExamReportResBean reportInfoRes = (TCMPhyExamReportResBean) object;
			if (reportInfoRes != null && reportInfoRes.isSuccess()
					&& reportInfoRes.data != null) {
				reportInfoData = reportInfoRes.data;
				// The pages are built before departList is filled, so both come from the same
				// reportInfoData.
				refleshUI();
				if (!CollectionsUtils.isEmpty(reportInfoData.category)) {
					for (TCMPhyExamReportCategory category : reportInfoData.category) {
						// Null categories, and categories with neither content nor a sublist, are
						// left out of the popup menu.
						if (category != null
								&& (!TextUtils.isEmpty(category.content) || !CollectionsUtils
										.isEmpty(category.sublist))) {
							departList.add(category.title);
						}
					}
				}
				showContentView();
				
				if(isNew){
					// Only a positive count is lowered, for example 3 becomes 2, so the count
					// never drops below zero.
					if(ContentFragment.appInformation!=null&&ContentFragment.appInformation.newReport>0){
						ContentFragment.appInformation.newReport--;
						if(ContentFragment.appInformation.newReport<0){
							ContentFragment.appInformation.newReport=0;
						}
					}
					
					// The tips refresh is sent whenever isNew is set, even if appInformation is
					// null.
					getContentResolver().notifyChange(ConnectService.URI_REFLESH_TIPS, null);
				}
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
				showErrorView();
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015062610:
			TCMPhyExamReportResBean resBean = (TCMPhyExamReportResBean) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			showErrorView();
			break;
		}
	}

	/**
	 * 刷新UI
	 */
	private void refleshUI() {
		// 体检报告总述
		TCMPhysicalSummarizeView summarizeView = new TCMPhysicalSummarizeView(
				this, reportInfoData.summarize);
		TCMPhysicalDetailView detailView = new TCMPhysicalDetailView(this,
				reportInfoData.category);

		viewList.add(summarizeView);
		viewList.add(detailView);

		// The adapter is rebuilt on the list that refleshUI has just appended to.
		adapter = new PhysicalViewPageAdapter(viewList);
		viewPager.setAdapter(adapter);
		// The first page is refreshed directly, because onPageSelected does not fire for the
		// initial page 0.
		summarizeView.reflesh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tcm_phy_report_activity_error:
			// Retry switches to the loading view and queries the report again.
			showLoadView();
			manager.queryTCMReport(tjh);
			break;
		}

	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Index 1 is always the detail view added in refleshUI.
			TCMPhysicalDetailView departView = (TCMPhysicalDetailView) viewList
					.get(1);
			if (departView != null) {
				departView.setSelection(position);
				popupView.dismiss();
			}
		}
	};

	/**
	 * 显示体检科室分类菜单
	 */
	private void showDepart() {
		// The menu opens only when the detail page is already current.
		if (viewPager.getCurrentItem() == 1) {

			if (popupView == null) {
				// The popup is created once and reused; its size argument is the screen width
				// passed through px2dp, then integer-divided by 100.
				popupView = new PhysicalDepartPopupView(this, itemClick,
						departList,
						px2dp(getResources(), getPhoneWidthPixels()) / 100);
			}

			popupView.showPop(rb2);
		}
	}

	/**
	 * 显示下拉按钮
	 */
	private void showDownIco(boolean isShow) {
		if (isShow) {
			Drawable rightIcon = getResources().getDrawable(
					R.drawable.combobox_down_ico);
			// setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
			// icon would have zero size and not appear.
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(),
					rightIcon.getMinimumHeight());
			rb2.setCompoundDrawables(null, null, rightIcon, null);
		} else {
			rb2.setCompoundDrawables(null, null, null, null);
		}
	}

}
