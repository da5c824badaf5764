/*
 * Collects free-text feedback and submits it with MoreManager.sendSuggest when the submit button
 * is tapped, also logging an analytics event. A text watcher keeps the button enabled only while
 * the field holds text, and onSuccess and onError handle request type 2015020208 with a toast,
 * closing the screen after a successful submit.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

public class SuggestActivity extends BaseActivity {
	
	private MoreManager manager;
	private EditText etContent;
	private Button sendBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new MoreManager(this, this);
		setContentView(R.layout.suggest_activity);
		finview();
		listener();
	}

	private void finview() {
		etContent = (EditText) findViewById(R.id.suggest_activity_content);
		sendBtn = (Button) findViewById(R.id.suggest_activity_submit_btn);
	}

	private void listener() {
		sendBtn.setOnClickListener(this);
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// After every edit the button is enabled only when the field is non-empty; before
				// the first edit its state comes from the layout.
				sendBtn.setEnabled(!TextUtils.isEmpty(etContent.getText()));
			}
		});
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
		// A successful reply closes the screen; any other reply keeps it open so the text can be
		// sent again.
		switch (bRequest.reqTypeInt) {
		case 2015020208:
			BaseResBean resBean = (BaseResBean) object;
			if(resBean != null && resBean.isSuccess()) {
				ToastView.showToastLong(R.string.suggest_success);
				finish();
			} else {
				ToastView.showToastLong(R.string.suggest_fail);
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015020208:
			BaseResBean resBean = (BaseResBean) object;
			// Show the server's msgInfo when present, else the generic failure string.
			if(resBean != null && ! TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.suggest_fail);
			}
			break;
		}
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
		case R.id.suggest_activity_submit_btn: //发送建议
			// The untrimmed text is sent, and the event is logged right after the send call,
			// before any reply arrives.
			manager.sendSuggest(etContent.getText().toString());
			MobclickAgent.onEvent(this, "main_more_set_send_feedback");
			
			break;
		}
	}

}
