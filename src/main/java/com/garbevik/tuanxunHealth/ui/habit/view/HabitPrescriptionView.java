/*
 * Shows a doctor's prescription as two habit lists, forbidden and recommended, and lets the user
 * join or leave the recommended habits. refleshUI stores the prescription once, and loadData asks
 * HabitManager for its details by recipe_code. Replies reach onSuccess or onError, which switch
 * among the loading, content, empty and error views and then call reflesh to bind the lists. A tap
 * on a recommended row opens either the habit detail or its introduction screen, and a tap on its
 * join control goes through modifyHabit; the reply updates the HabitInfo state, the local HabitDao
 * store and the adapter. onActivityResult marks a habit joined when the introduction screen
 * returns its code, which relies on the hosting activity passing its results on to this view.
 */
package com.garbevik.tuanxunHealth.ui.habit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitInfoActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitIntroduceActivity;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitCultureListAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitPrescription;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitPrescriptionInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitPrescriptionInfoRes;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;
import com.garbevik.tuanxunHealth.ui.health.view.HealthBaseView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

/**
 * 医生处方
 */
public class HabitPrescriptionView extends HealthBaseView implements View.OnClickListener{

	private TextView tvCreator;
	private TextView tvDoctory;
	private ListView forbiddenListView;
	private ListView recommendListView;
	/**
	 * Created on the first reflesh that finds habits and kept after that, so a later refresh does
	 * not rebind new data to it.
	 */
	private HabitCultureListAdapter forbiddenAdapter;
	private HabitCultureListAdapter recommendAdapter;
	/**
	 * Set only by the first refleshUI call, so each view instance shows one prescription.
	 */
	private HabitPrescription prescrition;
	/**
	 * Details from the last successful response; stays null until then, and reflesh does nothing
	 * while it is null.
	 */
	private HabitPrescriptionInfo prescriptionInfo;
	/**
	 * The constructor casts the context, so this view can only be built inside a BaseActivity; it
	 * is used to start the introduction screen for a result.
	 */
	private BaseActivity activity;
	private TextView tvForbidden;
	private TextView tvRecommond;
	private LinearLayout forbiddenLayout;
	private LinearLayout recommondLayout;
	/**
	 * Given this view, which implements the onSuccess and onError callbacks below.
	 */
	private HabitManager manager;

	/**
	 * Delegates to the two-argument constructor with no attributes.
	 */
	public HabitPrescriptionView(Context context ) {
		this(context,null);
	}
	
	public HabitPrescriptionView(Context context, AttributeSet attrs) {
		super(context,attrs);
		activity = (BaseActivity)context;
		// Inflates with attach set to true, so findView can look up the children straight away.
		LayoutInflater.from(context).inflate(R.layout.habit_prescription_view,this,true);
		findView();
		linstener();
		manager = new HabitManager(context,this);
	}

	private void findView(){
		// contentLayout, progressBar and errorBtn are not declared in this class; they are
		// assigned here for the base class.
		contentLayout = findViewById(R.id.habit_prescription_view_scroll);
		progressBar = (ProgressBar)findViewById(R.id.habit_prescription_view_progressBar);
		errorBtn = (ImageView)findViewById(R.id.habit_prescription_view_error_img);
		forbiddenListView = (ListView)findViewById(R.id.habit_prescription_view_forbidden_list);
		recommendListView = (ListView)findViewById(R.id.habit_prescription_view_recommend_list);
		tvCreator = (TextView)findViewById(R.id.habit_prescription_view_creator);
		tvDoctory = (TextView)findViewById(R.id.habit_prescription_view_doctor);
		tvForbidden = (TextView)findViewById(R.id.habit_prescription_view_forbidden_tips);
		tvRecommond = (TextView)findViewById(R.id.habit_prescription_view_recommend_tips);
		forbiddenLayout = (LinearLayout)findViewById(R.id.habit_prescription_view_forbidden_layout);
		recommondLayout = (LinearLayout)findViewById(R.id.habit_prescription_view_recommond_layout);
	}
	
	private void linstener(){
		// Only the error image gets a listener here; list rows reach onClick through the
		// recommended adapter, which is handed this view.
		errorBtn.setOnClickListener(this);
	}
	
	@Override
	public void reflesh() {
		if(prescriptionInfo != null){
			// 禁忌列表
			if(prescriptionInfo.pList == null || CollectionsUtils.isEmpty(prescriptionInfo.pList.habits)){
				// An absent or empty list hides the list, its layout and its tip together.
				forbiddenListView.setVisibility(View.GONE);
				forbiddenLayout.setVisibility(View.GONE);
				tvForbidden.setVisibility(View.GONE);
			} else {
				if (forbiddenAdapter == null) {
					forbiddenAdapter = new HabitCultureListAdapter(getContext(), prescriptionInfo.pList.habits, null);
					forbiddenListView.setAdapter(forbiddenAdapter);
					ToolsUtil.setListViewHeightBasedOnChildren(forbiddenListView, 0);
				}
			}
			// 推荐列表
			if(prescriptionInfo.bList == null || CollectionsUtils.isEmpty(prescriptionInfo.bList.habits)){
				recommendListView.setVisibility(View.GONE);
				recommondLayout.setVisibility(View.GONE);
				tvRecommond.setVisibility(View.GONE);
			} else {
				if (recommendAdapter == null) {
					// Only this adapter gets the click listener; the forbidden adapter gets null,
					// so only recommended rows and their join controls react here.
					recommendAdapter = new HabitCultureListAdapter(getContext(), prescriptionInfo.bList.habits, this);
					recommendListView.setAdapter(recommendAdapter);
					ToolsUtil.setListViewHeightBasedOnChildren(recommendListView, 0);
				}
			}
			// The doctor name is always written, even when it is null, but the creator text is
			// only replaced when it is non-empty.
			tvDoctory.setText(prescriptionInfo.doctor_name);
			if(!TextUtils.isEmpty(prescriptionInfo.creator)){
				tvCreator.setText(prescriptionInfo.creator);
			}
		}
	}
	
	public void refleshUI(HabitPrescription prescrition){
		// Later calls are ignored; a retry from the error button reloads with the stored
		// prescription.
		if(this.prescrition == null){
			this.prescrition = prescrition;
			loadData();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.habit_prescription_view_error_img:// 错误页刷新按钮
			// Switches to the loading view before retrying with the stored prescription.
			showLoadView();
			loadData();
			break;
		case R.id.habit_culture_listview_item_row_layout:
			try {
				// The row's tag holds its list position in the recommended adapter.
				int position = (Integer)v.getTag();
				HabitInfo habitInfo = recommendAdapter.getItem(position);
				// State 2 does nothing. State 1 opens the habit detail with its day counts. Any
				// other state opens the introduction screen with request code 1, which
				// onActivityResult handles.
				if (habitInfo.state != 2) {
					if (habitInfo.state == 1) {
						Intent intent = new Intent(getContext(),HabitInfoActivity.class);
						intent.putExtra("habit_code", habitInfo.habit_code);
						intent.putExtra("title", habitInfo.name);
						intent.putExtra("days", habitInfo.days);
						intent.putExtra("allDays", habitInfo.all_days);
						intent.putExtra("done", habitInfo.done());
						getContext().startActivity(intent);
					}else {
						Intent intent = new Intent(getContext(),HabitIntroduceActivity.class);
						intent.putExtra("habit_code", habitInfo.habit_code);
						intent.putExtra("title", habitInfo.name);
						activity.startActivityForResult(intent, 1);
					}
				}
			} catch (Exception e) {
				// A tag that is not an Integer, or any other failure while opening the screen, is
				// only logged.
				e.printStackTrace();
			}
			break;
		case R.id.habit_culture_listview_item_join:
			modifyHabit(v);
			break;
		default:
			break;
		}
	}
	
	private void modifyHabit(View v) {
		try {
			// The join control's tag carries the HabitInfo object itself, not a position.
			HabitInfo habitInfo = (HabitInfo)v.getTag();
			// State 1 sends action 2 and state 2 sends nothing. Any other state sends action 1 and
			// records an analytics event. onSuccess later reads the action back from reqTypeInt3.
			if (habitInfo.state != 2) {
				if (habitInfo.state == 1) {
					manager.modifyHabit(2, habitInfo);
				}else{
					manager.modifyHabit(1, habitInfo);
					MobclickAgent.onEvent(getContext(),"manage_ment_habit_recommend_add");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadData() {
		// Without a prescription there is no recipe code to request, so the error view is shown
		// instead.
		if (prescrition == null) {
			showErrorView();
			return;
		}
		manager.getRecipeInfo(prescrition.recipe_code);
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012216:
			// This request type carries a HabitPrescriptionInfoRes.
			HabitPrescriptionInfoRes res = (HabitPrescriptionInfoRes)object;
			if (res != null && res.isSuccess()) {
				prescriptionInfo = res.data;
				// A successful response with null data shows the empty view; reflesh still runs
				// but returns at once.
				if (prescriptionInfo == null) {
					showNoDataView();
				} else {
					showContentView();
				}
				reflesh();
			}else {
				showErrorView();
			}
			break;
		case 2015012207:
			int action = bRequest.reqTypeInt3;
			// The HabitInfo that was sent comes back in reqTypeObj. Action 1 is treated as add and
			// every other action as delete.
			HabitInfo habitInfo = (HabitInfo) bRequest.reqTypeObj;
			BaseResBean baseRes = (BaseResBean)object;
			if(baseRes != null && baseRes.isSuccess()){
				if (action == 1) {
					HabitDao.addHabitInfo(habitInfo);
					// Action 1 stores the habit locally and marks it as state 1; other actions
					// delete it by code and reset the state to 0.
					habitInfo.state = 1;
				} else {
					HabitDao.deleteHabitInfo(habitInfo.habit_code);
					habitInfo.state = 0;
				}
				// The adapter holds these same HabitInfo objects, so a redraw shows the new state.
				// The content URI notice tells other observers that the habit list changed.
				recommendAdapter.notifyDataSetChanged();
				getContext().getContentResolver().notifyChange(ConnectService.URI_UPDATE_HABIT_LIST, null);
			} else {
				if (action == 1) {
					ToastView.showToastLong(getResources().getString(
							R.string.join_habit_fail));
				} else {
					ToastView.showToastLong(getResources().getString(
							R.string.delete_habit_fail));
				}
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		HabitPrescriptionInfoRes res;
		switch (bRequest.reqTypeInt) {
		case 2015012216:
			// Prefers the server's msgInfo and falls back to a generic message, then always shows
			// the error view.
			res = (HabitPrescriptionInfoRes)object;
			if(res!=null && !TextUtils.isEmpty(res.msgInfo)){
				ToastView.showToastLong(res.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			showErrorView();
			break;
		case 2015012207:
			// For a failed join or leave request the page stays as it is; only a toast is shown.
			int action = bRequest.reqTypeInt3;
			BaseResBean baseRes = (BaseResBean) object;
			if(baseRes != null && !TextUtils.isEmpty(baseRes.msgInfo)){
				ToastView.showToastLong(baseRes.msgInfo);
			} else {
				if (action == 1) {
					ToastView.showToastLong(getResources().getString(
							R.string.join_habit_fail));
				} else {
					ToastView.showToastLong(getResources().getString(
							R.string.delete_habit_fail));
				}
			}
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		// Nothing needs preparing before a request.
		return null;
	}

	@Override
	public void onResume() {
		if(recommendAdapter != null){
			// Redraws the recommended rows on resume, so state changes made to the shared
			// HabitInfo objects appear.
			recommendAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					try {
						long habit_code = data.getExtras().getLong("habit_code");
						// Only a positive code is matched. The first recommended habit with that
						// code is marked as state 1 in place, and then the list is redrawn.
						if(habit_code > 0 && !CollectionsUtils.isEmpty(prescriptionInfo.bList.habits)){
							for (HabitInfo temp : prescriptionInfo.bList.habits) {
								if(temp!=null && temp.habit_code == habit_code){
									temp.state = 1;
									break;
								}
							}
						}
						recommendAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						// Missing extras or an absent recommended list end up here and are only
						// logged.
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
