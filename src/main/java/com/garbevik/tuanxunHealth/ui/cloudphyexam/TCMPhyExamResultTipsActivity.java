/*
 * Shows the exam-result notice once and closes when OK is tapped.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.os.Bundle;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.dao.CommonDao;
import com.garbevik.tuanxunHealth.db.ormLite.AppOrmLiteHelper;
import com.garbevik.tuanxunHealth.ui.BaseActivity;

/**
 * 说明：中医体检结果首次查看提示，记录版本后只显示一次
 */
public class TCMPhyExamResultTipsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcm_phy_exam_result_tips_activity);
		// The current result-tips version is stored as soon as the screen opens, so it is recorded
		// even if the user leaves without tapping OK.
		CommonDao.updateVersionInfo(AppOrmLiteHelper.TCM_EXAM_RESULT_VERSION_NAME, String.valueOf(AppOrmLiteHelper.TCM_EXAM_RESULT_VERSION),
				AppOrmLiteHelper.TCM_EXAM_RESULT_VERSION);
		findViewById(R.id.tcm_phy_exam_result_tips_activity_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
