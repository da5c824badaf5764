/*
 * Submits one evaluation of a doctor: the question and doctor codes come from the launching
 * intent, the text comes from the edit box, and the request goes through ManageMentManager. Only a
 * successful reply closes the screen; any failure leaves it open with a toast, so the user can
 * submit again.
 */
package com.garbevik.tuanxunHealth.ui.management;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

/**
 * 评价医生
 */
public class ConsulationInfoEvaluateActivity extends BaseActivity {

	private EditText etContent;
	private String doctor_code;
	private String question_id;
	private ManageMentManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consulation_info_evaluate);
		manager = new ManageMentManager(this, this);
		// getStringExtra returns null for a missing extra, and these values are passed on as they
		// are.
		doctor_code = getIntent().getStringExtra("doctor_code");
		question_id = getIntent().getStringExtra("question_id");
		etContent = (EditText) findViewById(R.id.consulation_info_evaluate_content);
		findViewById(R.id.consulation_info_evaluate_submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consulation_info_evaluate_submit_btn:
			// The typed text is sent with no trimming and no emptiness check.
			manager.consultEvaluate(question_id, doctor_code, etContent.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ManageMentManager.REQ_TYPEINT_CONSULT_EVALUATE:
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && bean.isSuccess()) {
				// Observers of URI_CONSULT_EVALUATE are told of the change before the screen
				// finishes.
				getContentResolver().notifyChange(ConnectService.URI_CONSULT_EVALUATE, null);
				finish();
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ManageMentManager.REQ_TYPEINT_CONSULT_EVALUATE:
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		default:
			break;
		}
	}
}
