/*
 * Shows the user's latest health questionnaire result, or a guide page when there is none, and
 * reloads whenever a new questionnaire is saved. onCreate asks ManageMentManager for the last
 * result, and onSuccess fills the shared answers list, star rating and tip text before choosing a
 * page. Each page is inflated from its ViewStub only the first time it is needed. A
 * ContentObserver on ConnectService.URI_CREATE_HABIT triggers a fresh request, which
 * HabitQuestionFillActivity sets off by notifying that URI after a successful save. Clicks retry
 * after an error, open the intro screen from the guide page, or open the questionnaire from the
 * title's right button.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitAnswerListAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitAnswer;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitAnswerRes;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class HabitQuestionActivity extends BaseActivity{
	/**
	 * Reloads the result when URI_CREATE_HABIT changes; registered in onResume and unregistered
	 * only in onDestroy, so it still fires while the questionnaire screen covers this one.
	 */
	private CreateHabitObserver createHabitObserver;
	
	private ActivityTitle title;
	private ViewStub vsContent;
	private ViewStub vsGuide;
	
	/**
	 * Stays null until vsContent is inflated; showContent uses that to decide between inflating
	 * and just showing.
	 */
	private LinearLayout answerLayout;
	
	private ListView lastAnswerListView;
	private HabitAnswerListAdapter answerAdapter;
	/**
	 * The same list object is handed to the adapter, so updates must clear and refill it, then
	 * notify the adapter, rather than replace it.
	 */
	private List<HabitAnswer> answers = new ArrayList<HabitAnswer>();
	
	private RatingBar startBar;
	private TextView startTips;
	/**
	 * Cached so that a content page inflated after the data arrives can apply them; on the first
	 * success startBar is still null at the rating step, and the rating reaches the bar only
	 * through showContent.
	 */
	private float starts = 0;
	private String resultTips;

	
	/**
	 * Null until vsGuide is inflated, the same flag pattern as answerLayout.
	 */
	private LinearLayout guideLayout;

	private ManageMentManager manager;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_question_activity);
		createHabitObserver = new CreateHabitObserver(handler);
		findview();
		manager = new ManageMentManager(this, this);
		// Fired before either stub is inflated, so every view that depends on the result is built
		// later in onSuccess.
		manager.getLastHealthQuestion();
	}
	
	private void findview(){
		title = (ActivityTitle) findViewById(R.id.layoutTitle);
		// The right-hand button stays hidden until there is a result to refill; showContent makes
		// it visible.
		title.initBtnTitleRight().setVisibility(View.GONE);
		vsContent = (ViewStub) findViewById(R.id.habit_question_activity_vs_content);
		vsGuide = (ViewStub) findViewById(R.id.habit_question_activity_vs_guide);
		progressBar = (ProgressBar) findViewById(R.id.habit_question_activity_progressBar);
		contentLayout = findViewById(R.id.habit_question_activity_layout);
		errorBtn = (ImageView) findViewById(R.id.habit_question_activity_error);
		
		listener();
	}
	
	/**
	 * A ViewStub can be inflated only once, so a later call just toggles visibility on the layout
	 * kept from the first inflate.
	 */
	private void showGuide(){
		if(answerLayout != null){
			answerLayout.setVisibility(View.GONE);
		}
		if(guideLayout != null){
			guideLayout.setVisibility(View.VISIBLE);
		}else{
			vsGuide.inflate();
			title.initBtnTitleRight().setVisibility(View.GONE);
			guideLayout = (LinearLayout) findViewById(R.id.habit_question_activity_viewstub_empty_layout);
			findViewById(R.id.habit_question_activity_viewstub_empty_btn).setOnClickListener(this);
		}
	}
	
	/**
	 * Mirror of showGuide; on first inflate it also binds the adapter to the answers list and
	 * applies the cached starts and resultTips.
	 */
	private void showContent(){
		title.initBtnTitleRight().setVisibility(View.VISIBLE);
		if(guideLayout != null){
			guideLayout.setVisibility(View.GONE);
		}
		if(answerLayout != null){
			answerLayout.setVisibility(View.VISIBLE);
		}else{
			vsContent.inflate();
			title.initBtnTitleRight().setVisibility(View.VISIBLE);
			
			answerLayout = (LinearLayout) findViewById(R.id.habit_question_activity_viewstub_content_layout);
			lastAnswerListView = (ListView) findViewById(R.id.habit_question_activity_viewstub_content_last_listview);
			answerAdapter = new HabitAnswerListAdapter(this, answers);
			lastAnswerListView.setAdapter(answerAdapter);
			
			startBar = (RatingBar) findViewById(R.id.habit_question_activity_viewstub_content_level);
			startBar.setRating(starts);
			startTips = (TextView) findViewById(R.id.habit_question_activity_viewstub_content_tips);
			startTips.setText(resultTips);
		}
	}
	
	
	private void listener(){
		errorBtn.setOnClickListener(this);
		title.initBtnTitleRight().setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Unregistering first keeps repeated onResume calls from registering the same observer
		// twice.
		getContentResolver().unregisterContentObserver(createHabitObserver);
		getContentResolver().registerContentObserver(ConnectService.URI_CREATE_HABIT, true, createHabitObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015032703:
			HabitAnswerRes answerRes = (HabitAnswerRes) object;
			// Three outcomes: a result with answers shows the content page, a successful empty
			// result shows the guide, and any other response shows the error view.
			if(answerRes != null && answerRes.isSuccess()){
				if(answerRes.data != null && !CollectionsUtils.isEmpty(answerRes.data.aqdata)){
					//有答题内容，
					if(answers == null){
						answers = new ArrayList<HabitAnswer>();
					}
					answers.clear();
					answers.addAll(answerRes.data.aqdata);
					// The adapter and widgets do not exist before the first showContent, hence the
					// null checks; data saved in the fields is applied when they are built.
					if(answerAdapter != null){
						answerAdapter.notifyDataSetChanged();
					}
					starts = answerRes.data.stars;
					if(startBar != null){
						startBar.setRating(starts);
					}
					resultTips = answerRes.data.intro;
					if(startTips != null){
						startTips.setText(resultTips);
					}
					
					showContent();
				}else{
					//无答题
					showGuide();
				}
				showContentView();
			}else{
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
		case 2015032703:
			HabitAnswerRes answerRes = (HabitAnswerRes) object;
			// Prefers the server's message and falls back to a generic load-failure string.
			if(answerRes != null && !TextUtils.isEmpty(answerRes.msgInfo)){
				ToastView.showToastLong(answerRes.msgInfo);
			}else{
				ToastView.showToastLong(R.string.load_data_fail);
			}
			showErrorView();
			break;

		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(createHabitObserver);
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry after an error: shows the loading state and repeats the same request.
		case R.id.habit_question_activity_error:
			showLoadView();
			manager.getLastHealthQuestion();
			break;
		case R.id.habit_question_activity_viewstub_empty_btn:
			Intent intent = new Intent(this, HabitQuestionIndexActivity.class);
			startActivity(intent);
			break;
		case R.id.btnTitleRight:
			Intent refillIntent = new Intent(this, HabitQuestionFillActivity.class);
			startActivity(refillIntent);
			break;
		default:
			break;
		}
	}
	
	class CreateHabitObserver extends ContentObserver {
		public CreateHabitObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			showLoadView();
			manager.getLastHealthQuestion();
		}
	}

	
	
}
