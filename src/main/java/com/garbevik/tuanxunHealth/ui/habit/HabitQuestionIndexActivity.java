/*
 * Intro screen shown before the questionnaire, opened from the guide page of
 * HabitQuestionActivity. Its one button starts HabitQuestionFillActivity and closes this screen,
 * so leaving the questionnaire returns to the result screen and not here. It makes no requests, so
 * its handler and request callbacks do nothing.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

public class HabitQuestionIndexActivity extends BaseActivity{
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_question_index_activity);

		findview();
		listener();
	}
	
	private void findview(){
		
	}
	
	private void listener(){
		// Registers this activity, through its onClick, as the listener for the only interactive
		// view.
		findViewById(R.id.habit_question_index_activity_btn).setOnClickListener(this);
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

		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {

		default:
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
		case R.id.habit_question_index_activity_btn:
			Intent intent = new Intent(this, HabitQuestionFillActivity.class);
			startActivity(intent);
			// Finishing after starting the questionnaire removes this screen from the back stack.
			finish();
			break;

		default:
			break;
		}
	}
}
