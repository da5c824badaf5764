/*
 * Screen for editing, or creating when no record is passed, a sleep health record. onCreate reads
 * a HealthInfo from the intent extras, finview fills the date, sleep and wake fields and a
 * one-week calendar held in a ViewFlipper, and listener wires the clicks. Vertical drags on the
 * calendar grid go through onTouch and GestureListener.onScroll to rebuild the flipper one week
 * earlier or later. Tapping save runs saveRecord, which posts name-value pairs through
 * HealthManager.modifyHealthRecord. The result comes back in onSuccess or onError under request
 * type 2015012705; on success the activity notifies the health list URI and finishes.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.WeekCalendarAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthRecordRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.SelectTimeView;
import com.garbevik.tuanxunHealth.ui.health.view.WeekCalendarView;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改睡眠记录界面
 */
public class ModifyHealthRecordSleepActivity extends BaseActivity implements
		OnTouchListener {
	/** 切换日历的动画**/
	private Animation animations[] = new Animation[4];
	/**当前索引距离当前周的周数**/
	private int curWeekIndex = 0;
	/**滑动手势操作*/
	private GestureDetector gestureDetector;
	/**日历界面*/
	private WeekCalendarView weekView;
	/**选择的日期*/
	private String selectDate = "";
	/**显示日期*/
	private TextView tvDate;
	/**日历*/
	private WeekCalendarAdapter calendAdapter;
	/**切换日历的视图*/
	private ViewFlipper flipper;
	/**开始触摸的Y*/
	private float beginY = 999999f;
	/**结束触摸的Y*/
	private float endY = 999999f;
	/**内容*/
	private EditText etContent;
	/**时间*/
	private TextView tvSleepTime, tvAwakeTime;
	/**保存按钮*/
	private Button saveBtn;
	/**视图*/
	private ScrollView scrollView;
	/**睡眠时间*/
	private SelectTimeView timeSelecter;
	/**醒来时间*/
	private SelectTimeView timeLongSelecter;
	/**睡眠和醒来时间*/
	private String sleep_time,awake_time;
	/**编辑的数据*/
	private HealthInfo healthInfo;
	/**编号*/
	private long event_code;
	/**健康管理*/
	private HealthManager manager;
	/**
	 * event_code stays 0 when no extras arrive, and finview and onSuccess treat only a positive
	 * event_code as editing an existing record.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_health_record_sleep_activity);
		gestureDetector = new GestureDetector(this, new GestureListener());
		// The animations array is indexed by swipe direction: 0 and 1 slide in and out for the
		// next week, 2 and 3 for the previous week, as used in GestureListener.onScroll.
		animations[0] = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		animations[1] = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		animations[2] = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		animations[3] = AnimationUtils
				.loadAnimation(this, R.anim.push_down_out);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			healthInfo = (HealthInfo) bundle.getSerializable("healthInfo");
			event_code = healthInfo.event_code;
			// selectDate starts as the record's own date; sleep_time and awake_time keep the raw
			// stored strings, which saveRecord sends back unchanged unless a picker replaces them.
			selectDate = DateUtils.showHealthTime(healthInfo.event_time);
			if (healthInfo.event_attribute != null) {
				sleep_time = healthInfo.event_attribute.SLEEP_SLEEP_TIME;
				awake_time = healthInfo.event_attribute.SLEEP_WAKEUP_TIME;
			}
		}
		// 当前日期
		if (TextUtils.isEmpty(selectDate)) {
			// With no record date, today's date in yyyy-MM-dd form becomes selectDate, so
			// saveRecord always has a date to convert.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			selectDate = sdf.format(new Date());
		}
		// finview must run before listener, because listener and calendarGridListener use saveBtn
		// and weekView, which finview assigns.
		finview();
		listener();
		manager = new HealthManager(this, this);
	}

	/*
	 * 初始化
	 */
	private void finview() {
		// The title text changes only when editing; a new record keeps the title from the layout.
		if (event_code > 0) {
			ActivityTitle title = (ActivityTitle) findViewById(R.id.layoutTitle);
			title.initTitleNameTv().setText(
					getResources().getString(R.string.modify_sleep));
		}
		tvDate = (TextView) findViewById(R.id.add_health_record_sleep_activity_date);
		tvSleepTime = (TextView) findViewById(R.id.add_health_record_sleep_activity_sleep_time);
		tvAwakeTime = (TextView) findViewById(R.id.add_health_record_sleep_activity_awake_time);
		flipper = (ViewFlipper) findViewById(R.id.add_health_record_sleep_activity_flipper);
		// The flipper is emptied so the calendar view added below is its only child at index 0,
		// which addGridViewToFilpper relies on when it removes index 0.
		flipper.removeAllViews();
		// An existing record with a readable date builds the calendar from that date; otherwise it
		// uses the week offset curWeekIndex, which is 0 here, around selectDate.
		if (healthInfo != null
				&& !TextUtils.isEmpty(DateUtils
						.showHealthTime(healthInfo.event_time))) {
			calendAdapter = new WeekCalendarAdapter(this,
					DateUtils.showHealthTime(healthInfo.event_time));
		} else {
			calendAdapter = new WeekCalendarAdapter(this, curWeekIndex,
					selectDate);
		}
		tvDate.setText(calendAdapter.getDate());
		weekView = new WeekCalendarView(this);
		weekView.getGrid().setAdapter(calendAdapter);
		flipper.addView(weekView, 0);
		etContent = (EditText) findViewById(R.id.add_health_record_sleep_activity_content);
		saveBtn = (Button) findViewById(R.id.add_health_record_sleep_activity_submit_btn);
		scrollView = (ScrollView) findViewById(R.id.add_health_record_sleep_activity_scroll);
		// The time views show DateUtils.getShowTime of the stored values, while the fields keep
		// the unformatted strings.
		if (healthInfo != null) {
			etContent.setText(healthInfo.event_content);
			if (healthInfo.event_attribute != null) {
				tvSleepTime.setText(DateUtils
						.getShowTime(healthInfo.event_attribute.SLEEP_SLEEP_TIME));
				tvAwakeTime.setText(DateUtils
						.getShowTime(healthInfo.event_attribute.SLEEP_WAKEUP_TIME));
			}
		}
	}

	/*
	 * 设置监听器
	 */
	private void listener() {
		// The activity itself handles clicks for the save button and both time rows; onClick
		// dispatches on the view id.
		saveBtn.setOnClickListener(this);
		calendarGridListener();
		findViewById(R.id.add_health_record_sleep_activity_time_layout)
				.setOnClickListener(this);
		findViewById(R.id.add_health_record_sleep_activity_awake_layout)
				.setOnClickListener(this);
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
	public void onSuccess(BusinessRequest bRequest, Object resObj) {
		// Only request type 2015012705, the type this screen's save produces, is handled; other
		// types are ignored.
		switch (bRequest.reqTypeInt) {
		case 2015012705:
			HealthRecordRes resBean = (HealthRecordRes) resObj;
			if (resBean != null && resBean.isSuccess()) {
				ToastView.showToastLong(R.string.save_data_success);
				// Result extras are returned only when editing, carrying the new times, content
				// and the date converted to compact form so the caller can update its copy without
				// reloading.
				if(event_code>0){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("sleep_time", sleep_time);
					bundle.putString("awake_time", awake_time);
					bundle.putString("content", etContent.getText().toString());
					bundle.putString("event_time",DateUtils.dateToStr(DateUtils.strToDate(
							selectDate, "yyyy-mm-dd"), "yyyymmdd"));
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				// Observers of this URI are told the health list changed, so lists shown elsewhere
				// refresh after a save.
				getContentResolver().notifyChange(
						ConnectService.URI_UPDATE_HEALTH_LIST_1, null);
				GoldToastView.show(this, resBean.data == null ? null : resBean.data.gold);
				this.finish();
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest breq, Object resObj) {
		// A server message in msgInfo is preferred; a null response or empty message falls back to
		// the generic save-failure text.
		switch (breq.reqTypeInt) {
		case 2015012705:
			HealthRecordRes resBean = (HealthRecordRes) resObj;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest request) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_health_record_sleep_activity_time_layout:
			// Each picker is created once, on first click, seeded from the time stored at that
			// moment through getShowTimeNormal; later clicks reuse the same picker.
			if (timeSelecter == null) {
				timeSelecter = new SelectTimeView(this, this,
						!TextUtils.isEmpty(sleep_time) ? DateUtils
								.getShowTimeNormal(sleep_time) : null);
			}
			// Both pickers pop up at the bottom of the window, using saveBtn only to reach the
			// window.
			timeSelecter.showAtLocation(saveBtn, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.add_health_record_sleep_activity_awake_layout:
			if (timeLongSelecter == null) {
				timeLongSelecter = new SelectTimeView(this, this,
						!TextUtils.isEmpty(awake_time) ? DateUtils
								.getShowTimeNormal(awake_time) : null);
			}
			timeLongSelecter.showAtLocation(saveBtn, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.add_health_record_sleep_activity_submit_btn:
			saveRecord();
			break;
		case R.id.time_choose_view_cancel:
			if (timeSelecter != null) {
				timeSelecter.dismiss();
			}
			if (timeLongSelecter != null) {
				timeLongSelecter.dismiss();
			}
		// Whichever picker is still showing is closed, and its getTimeSix value is stored through
		// setSleepTime or setAwakeTime, so each picker updates only its own field.
		case R.id.time_choose_view_submit:
			if (timeSelecter != null && timeSelecter.isShowing()) {
				timeSelecter.dismiss();
				setSleepTime(timeSelecter.getTimeSix());
			}
			if (timeLongSelecter != null && timeLongSelecter.isShowing()) {
				timeLongSelecter.dismiss();
				setAwakeTime(timeLongSelecter.getTimeSix());
			}
			break;
		}
	}

	/**
	 * 添加日期页面并加入到flippe里
	 */
	private void addGridViewToFilpper() {
		// A fresh adapter is built for the current week offset and selectDate. The new view is
		// appended before index 0 is removed, keeping exactly one child in the flipper, and the
		// listeners must be attached again because the grid is new.
		calendAdapter = new WeekCalendarAdapter(this, curWeekIndex, selectDate);
		weekView = new WeekCalendarView(this);
		tvDate.setText(calendAdapter.getDate());
		weekView.getGrid().setAdapter(calendAdapter);
		flipper.addView(weekView);
		flipper.removeViewAt(0);
		calendarGridListener();
	}

	/**
	 * 日历listener
	 */
	private void calendarGridListener() {
		weekView.getGrid().setOnTouchListener(this);
		weekView.getGrid().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping a day updates both the date to be saved and the highlighted cell in the
				// adapter.
				selectDate = calendAdapter.getItem(position);
				calendAdapter.setSelectDate(selectDate);
			}
		});
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// The first touch on the grid swaps in this inner listener, which from then on replaces
		// the activity as the grid's touch listener; this outer call itself returns false.
		weekView.getGrid().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// While a finger is down, the ScrollView is told not to intercept, so vertical
					// drags reach the grid; lifting the finger gives scrolling back.
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE ) {
					// 999999f marks beginY as unset. After a week flip resets it, the next MOVE
					// takes a new start point. Example: beginY 200 and endY 165 differ by 35,
					// which is over 30, so the event goes to gestureDetector.
					if(beginY==999999f){
						beginY = event.getY();
					}else{
						endY = event.getY();
						if(Math.abs(beginY - endY) > 30){
							result = gestureDetector.onTouchEvent(event);
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					beginY = event.getY();
				}
				
				return result;
			}
		});
		return false;
	}

	/**
	 * 设置睡眠时间
	 * 
	 * @param strTime
	 */
	private void setSleepTime(String strTime) {
		// The raw picker string is kept for the request and only its formatted form is shown.
		sleep_time = strTime;
		tvSleepTime.setText(DateUtils.getShowTime(strTime));
	}
	/**
	 * 设置醒来时间
	 * 
	 * @param strTime
	 */
	private void setAwakeTime(String strTime) {
		awake_time = strTime;
		tvAwakeTime.setText(DateUtils.getShowTime(strTime));
	}

	/**
	 * 保存记录信息
	 */
	private void saveRecord() {
		// Sleep time is checked before wake time, so only the first missing value is reported.
		if (TextUtils.isEmpty(sleep_time)) {
			ToastView.showToastLong(R.string.add_health_sleep_tips1);
		} else if (TextUtils.isEmpty(awake_time)) {
			ToastView.showToastLong(R.string.add_health_sleep_tips2);
		} else {
			// The duration is computed on the client from the two raw time strings and sent
			// alongside them.
			int sleep_duration = DateUtils.calcDuration(sleep_time, awake_time);// 睡眠时长
			List<NameValuePair> paramsNvps = new ArrayList<NameValuePair>();
			paramsNvps.add(new BasicNameValuePair("user_code", String
					.valueOf(Share.getUserCode())));
			// The record type is sent as 7, the same constant on every save from this screen.
			paramsNvps.add(new BasicNameValuePair("type", String
					.valueOf(7)));
			paramsNvps.add(new BasicNameValuePair("content",etContent.getText().toString()));
			paramsNvps.add(new BasicNameValuePair("ymd",DateUtils.dateToStr(DateUtils.strToDate(selectDate,
							"yyyy-mm-dd"), "yyyymmdd")));
			// A new record sends event_code 0; an edit sends the existing code, which is also
			// passed to modifyHealthRecord.
			paramsNvps.add(new BasicNameValuePair("event_code", String
					.valueOf(event_code)));
			paramsNvps.add(new BasicNameValuePair("sleep_sleep_time",
					sleep_time));
			paramsNvps.add(new BasicNameValuePair("sleep_wakeup_time",
					awake_time));
			paramsNvps.add(new BasicNameValuePair("sleep_duration",
					String.valueOf(sleep_duration)));
			RequestTask task = manager.modifyHealthRecord(paramsNvps, null,
					event_code);
			// A null task means the request was not started, and no callback will follow, so the
			// failure is shown here.
			if (task == null) {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			// The analytics event is sent after any save attempt that passed validation, whether
			// or not the task started.
			MobclickAgent.onEvent(this, "main_ysdn_health_record_sleep_add");
		}
	}
	/**
	 * 手势监听
	 *
	 */
	class GestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// A flip happens only when both points are set and they are more than 30 apart.
			// Example: beginY 300 and endY 250 give 50, a finger moving up, so curWeekIndex rises
			// by one and the next week slides in. A difference of -50 goes back one week. Both
			// points are then reset, so one drag of that size flips one week.
			if(beginY!=999999f&&endY!=999999f){
				flipper.clearAnimation();
				if (beginY - endY > 30) {
					curWeekIndex++;
					addGridViewToFilpper();
					flipper.setInAnimation(ModifyHealthRecordSleepActivity.this.animations[0]);
					flipper.setOutAnimation(ModifyHealthRecordSleepActivity.this.animations[1]);
					flipper.showNext();
					endY = beginY = 999999f;
				} else if (beginY - endY < -30) {
					curWeekIndex--;
					addGridViewToFilpper();
					flipper.setInAnimation(ModifyHealthRecordSleepActivity.this.animations[2]);
					flipper.setOutAnimation(ModifyHealthRecordSleepActivity.this.animations[3]);
					flipper.showPrevious();
					endY = beginY = 999999f;
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

	}
}
