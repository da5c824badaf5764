/*
 * Loads the consultation doctor list on create and again whenever the error image is tapped,
 * switching among the inherited load, content, error and no-data states as replies come back.
 * onClick serves both the retry image and every doctor item, because the activity is also the
 * doctor view's item listener. A doctor click opens ConsulationInfoWriteActivity with that
 * doctor's code, nickname and icon.
 */
package com.garbevik.tuanxunHealth.ui.management;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationDoctor;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationIndexInfoRes;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.ui.management.view.ConsulationDcotroSelectView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.List;

/**
 * 我的专属医生（健康咨询）：选择医生后填写咨询问题
 */
public class ConsulationIndexActivity extends BaseActivity {

	private ManageMentManager manager;
	private ConsulationDcotroSelectView doctorView;
	private List<ConsulationDoctor> doctors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consulation_index_activity);
		manager = new ManageMentManager(this, this);
		// These inherited fields are filled before the first showLoadView call.
		contentLayout = findViewById(R.id.consulation_index_activity_layout);
		progressBar = (ProgressBar) findViewById(R.id.consulation_index_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.consulation_index_activity_error);
		errorBtn.setOnClickListener(this);
		doctorView = (ConsulationDcotroSelectView) findViewById(R.id.consulation_index_activity_doctors);
		doctorView.SetItemClickListener(this);
		showLoadView();
		manager.queryConsulationIndex();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.consulation_index_activity_error) {
			showLoadView();
			manager.queryConsulationIndex();
			return;
		}
		// 医生项按顺序加在同一个父布局中
		int index = ((ViewGroup) v.getParent()).indexOfChild(v);
		// The index matches a position in doctors only while the parent holds no other children;
		// doctors is assigned before setData, so it is set whenever an item exists.
		ConsulationDoctor doctor = doctors.get(index);
		Intent intent = new Intent(this, ConsulationInfoWriteActivity.class);
		// USERCODE arrives as a string and goes on as a long extra; a non-numeric code throws
		// NumberFormatException here.
		intent.putExtra("user_code", Long.parseLong(doctor.USERCODE));
		intent.putExtra("nick_name", doctor.NICKNAME);
		intent.putExtra("userHead", doctor.USERICON);
		startActivity(intent);
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ManageMentManager.REQ_TYPEINT_GET_CONSULATION_INDEX:
			ConsulationIndexInfoRes bean = (ConsulationIndexInfoRes) object;
			// A missing body, a failure flag or missing data shows the error view, which the retry
			// image can reload; an empty doctor list is not an error and shows the no-data view.
			if (bean != null && bean.isSuccess() && bean.data != null) {
				if (CollectionsUtils.isEmpty(bean.data.doctors)) {
					showNoDataView();
				} else {
					doctors = bean.data.doctors;
					doctorView.setData(doctors);
					showContentView();
				}
			} else {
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
		case ManageMentManager.REQ_TYPEINT_GET_CONSULATION_INDEX:
			ConsulationIndexInfoRes bean = (ConsulationIndexInfoRes) object;
			// The server's message is preferred; without one, a generic load-failure text is
			// shown.
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			showErrorView();
			break;
		default:
			break;
		}
	}
}
