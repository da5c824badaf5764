/*
 * Shows the name and tips of one exam item passed in the intent, and closes when the close button
 * is tapped.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCateInfo;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamType;

import java.io.Serializable;

/**
 * 说明：中医体检症状/属性说明（extra "info" 为 TCMPhyExamCateInfo 或 TCMPhyExamType）
 */
public class TCMPhyExamIntroActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcm_phy_exam_intro_activity);
		TextView tvName = (TextView) findViewById(R.id.tcm_phy_exam_intro_activity_name);
		TextView tvTips = (TextView) findViewById(R.id.tcm_phy_exam_intro_activity_tips);
		Serializable info = getIntent().getSerializableExtra("info");
		// Any other type, or a missing extra, leaves both text views as the layout set them.
		if (info instanceof TCMPhyExamCateInfo) {
			tvName.setText(((TCMPhyExamCateInfo) info).name);
			tvTips.setText(((TCMPhyExamCateInfo) info).tips);
		} else if (info instanceof TCMPhyExamType) {
			tvName.setText(((TCMPhyExamType) info).name);
			tvTips.setText(((TCMPhyExamType) info).tips);
		}
		findViewById(R.id.tcm_phy_exam_intro_activity_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the close view is given this listener, so any click here finishes the screen.
		finish();
	}
}
