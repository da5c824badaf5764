/*
 * Shows the welcome screen for the TCM exam and starts the exam when the start button is tapped.
 * Before starting, the user's sex must be 1 or 2; otherwise a dialog offers to open the profile
 * editor, and a RESULT_OK return from it starts the exam. The start response opens either the exam
 * screen or the result screen, passing the exam number "tjh". The isProceing flag blocks repeated
 * starts while a request is pending. Two content observers close this screen when either
 * ConnectService URI reports a change.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamStartResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.ui.set.ModifyPersonalInfoActivity;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

/**
 * 说明：中医体检欢迎界面
 */
public class TCMWelcomeActivity extends BaseActivity {

	/**
	 * Issues the start request through tcmStart; the responses handled in onSuccess and onError
	 * carry request type 2015062601.
	 */
	private TCMManager manager;
	/**
	 * Both observers only finish this activity. They are built in onCreate with a Handler on the
	 * main thread, so onChange runs there.
	 */
	private ShowPhyItemObserver showPhyItemObserver;
	private CloseTcmWelcomObserver closeTcmWelcomObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcm_welcome_activity);
		manager = new TCMManager(this, this);
		showPhyItemObserver = new ShowPhyItemObserver(new Handler());
		closeTcmWelcomObserver = new CloseTcmWelcomObserver(new Handler());
		finview();
		listener();
	}

	private void finview() {
	}

	private void listener() {
		findViewById(R.id.tcm_welcome_activity_pcm_now).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause does not unregister, so each observer is removed before it is registered again.
		// This keeps a second onResume from adding it twice. Passing true also reports changes on
		// URIs beneath the given one.
		getContentResolver().unregisterContentObserver(showPhyItemObserver);
		getContentResolver().registerContentObserver(ConnectService.URI_SHOW_MAIN_PHY_TAG_ITEM, true, showPhyItemObserver);
		getContentResolver().unregisterContentObserver(closeTcmWelcomObserver);
		getContentResolver().registerContentObserver(ConnectService.URI_CLOSE_TCM_WELCOM, true, closeTcmWelcomObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015062601:
			// Clearing the flag lets the start button work again, whatever the response holds.
			isProceing = false;
			TCMPhyExamStartResBean resbean = (TCMPhyExamStartResBean) object;
			if (resbean != null && resbean.isSuccess() && resbean.data != null) {
				// A type of 1 opens the exam screen; any other type opens the result screen. Both
				// screens receive the same tjh extra.
				if (resbean.data.type == 1) {
					Intent intent = new Intent(this, TCMPhyExamActivity.class);
					intent.putExtra("tjh", resbean.data.tjh);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, TCMPhyExamResultActivity.class);
					intent.putExtra("tjh", resbean.data.tjh);
					startActivity(intent);
				}
				// The analytics event is recorded only when one of the two screens was opened.
				MobclickAgent.onEvent(this, "main_jkfw_tcm_phy_now");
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
		case 2015062601:
			isProceing = false;
			TCMPhyExamStartResBean resbean = (TCMPhyExamStartResBean) object;
			// A non-empty server message is shown as it is; otherwise a generic load-failure text
			// is shown.
			if (resbean != null && !TextUtils.isEmpty(resbean.msgInfo)) {
				ToastView.showToastLong(resbean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The observers are still registered after onPause, so they are removed here.
		getContentResolver().unregisterContentObserver(showPhyItemObserver);
		getContentResolver().unregisterContentObserver(closeTcmWelcomObserver);
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	
	/**
	 * Set to true just before tcmStart and reset to false in onSuccess and onError. While it is
	 * true, taps on the start button do nothing.
	 */
	private boolean isProceing = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tcm_welcome_activity_pcm_now:
			if (!isProceing) {
        		// Starting needs a sex value of 1 or 2. Any other value, including unset, shows
        		// the dialog instead.
        		if(Share.getUserSex() == 1 || Share.getUserSex() == 2){
    				isProceing = true;
    				manager.tcmStart();
        		}else{
        			// 性别不为男或女
        			new AlertDialog.Builder(this).setMessage("请完善性别！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					Intent intent = new Intent(TCMWelcomeActivity.this, ModifyPersonalInfoActivity.class);
        					// Request code 1 matches the case handled in onActivityResult.
        					startActivityForResult(intent, 1);
        					dialog.dismiss();
        				}
        			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.dismiss();
        				}
        			}).show();
        		}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The start request is sent after a RESULT_OK return from the profile editor without
		// checking sex again. Any other result code does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				isProceing = true;
				manager.tcmStart();
				break;
			default:
				break;
			}
		}
		
	}

	class ShowPhyItemObserver extends ContentObserver {

		public ShowPhyItemObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any notification on the URI closes this screen.
			finish();
		}

	}
	
	class CloseTcmWelcomObserver extends ContentObserver {

		public CloseTcmWelcomObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			finish();
		}

	}

}
