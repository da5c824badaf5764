/*
 * A report summary page. It shows the hospital's name and logo, a numbered list of disease names,
 * and suggested habits the user can toggle. refleshUI stores the hospital and fills all three
 * parts. The report button opens the physical-record screen for that hospital's report, or shows a
 * toast when no hospital is known. getHabits returns the codes of the toggled suggestions, and the
 * title's right button posts message 1 to the Handler.
 */
package com.garbevik.tuanxunHealth.ui.habit.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitJoinListAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.HospitalInfo;
import com.garbevik.tuanxunHealth.ui.health.HealthRecordPhysicalActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.DiseaseInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class HabitGuideReportView extends LinearLayout implements View.OnClickListener {
	private ImageView logo;
	private TextView hospitalName;
	private TextView tvDisease;
	private Button viewReportBtn;
	private ListView listView;
	private HabitJoinListAdapter adapter;
	/**
	 * Set by each refleshUI call, null included; onClick reads it to decide whether a report can
	 * be opened.
	 */
	private HospitalInfo hospital;
	private Handler handler;
	/**
	 * The same object is handed to adapter, so refleshUI refills it in place.
	 */
	private List<HabitInfo> list = new ArrayList<HabitInfo>();
	public HabitGuideReportView(Context context,Handler handler) {
		super(context);
		this.handler = handler;
		LayoutInflater.from(context).inflate(R.layout.habit_guide_report_view,
				this, true);
		findView();
	}
	
	public HabitGuideReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refleshUI(HospitalInfo hospitalInfo,List<DiseaseInfo> diseaseList,List<HabitInfo> suggestList) {
		// A null or empty suggestList leaves the list empty.
		list.clear();
		if(!CollectionsUtils.isEmpty(suggestList)){
			list.addAll(suggestList);
		}
		adapter.notifyDataSetChanged();
		this.hospital = hospitalInfo;
		// A null hospital leaves the old name and logo on screen. It is still stored, which makes
		// the report button show the toast.
		if(hospital!=null){
			hospitalName.setText(hospital.name);
			ImageLoader.getInstance().displayImage(hospital.logo, logo,ImageUtils.getOptionsHospitalLogo());
		}
		String diseaseStr = "";
		// Rows are counted only for entries with a non-empty name, so the numbers have no gaps.
		// Example: [A, null, "", B] gives "1. A\n2. B".
		int row = 1;
		if(!CollectionsUtils.isEmpty(diseaseList)){
			for(int i=1;i<=diseaseList.size();i++){
				DiseaseInfo temp = diseaseList.get(i-1);
				if(temp!=null&&!TextUtils.isEmpty(temp.name)){
					if(TextUtils.isEmpty(diseaseStr)){
						diseaseStr = row+". "+temp.name;
					}else{
						diseaseStr += "\n"+row+". "+temp.name;
					}
					row++;
				}
			}
		}
		// An empty or null diseaseList sets empty text and so clears the old list.
		tvDisease.setText(diseaseStr);
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.habit_guide_report_view_listview);
		adapter = new HabitJoinListAdapter(getContext(), list,this);
		listView.setAdapter(adapter);
		logo = (ImageView)findViewById(R.id.habit_guide_report_view_logo);
		hospitalName = (TextView)findViewById(R.id.habit_guide_report_view_hospital_name);
		tvDisease = (TextView)findViewById(R.id.habit_guide_report_view_disease);
		viewReportBtn = (Button)findViewById(R.id.habit_guide_report_view_report);
		viewReportBtn.setOnClickListener(this);
		
		ActivityTitle actitle = (ActivityTitle)findViewById(R.id.layoutTitle);
		Button btnTitleRight = actitle.initBtnTitleRight();
		btnTitleRight.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.habit_guide_report_view_report:
			if(hospital!=null){
				Intent intent = new Intent(getContext(),HealthRecordPhysicalActivity.class);
				// The activity receives the hospital's report code under the key "rptId".
				intent.putExtra("rptId", hospital.report_code);
				getContext().startActivity(intent);
			}else{
				ToastView.showToastLong(getContext().getResources().getString(R.string.report_not_exists));
			}
			break;
		case R.id.health_record_physical_sugest_listview_item_join:
			selectHabit(v);
			break;
		case R.id.btnTitleRight:
			handler.sendEmptyMessage(1);
			break;
		}
	}
	
	/**
	 * Covers only the current suggestions; refleshUI discards earlier choices when it refills the
	 * list.
	 */
	public List<Long> getHabits() {
		List<Long> codes = new ArrayList<Long>();
		for (HabitInfo info : list) {
			if (info.state == 1) {
				codes.add(info.habit_code);
			}
		}
		return codes;
	}
	
	private void selectHabit(View v) {
		HabitInfo info = (HabitInfo) v.getTag();
		// Unlike the other view's version, this is not wrapped in try/catch, so a tag that is not
		// a HabitInfo throws out of onClick.
		info.state = info.state == 1 ? 0 : 1;
		adapter.notifyDataSetChanged();
	}
}
