/*
 * Edits a sport health record: intent extras prefill the date, sport type, time, duration and
 * notes, and a one-row week calendar in a ViewFlipper pages by week on vertical drags. The sport
 * type comes back from SportTypeActivity, while time and duration come from popup selectors that
 * report through onClick. saveRecord checks the fields and hands them to HealthManager, and the
 * server's replies arrive in onSuccess or onError. The touch listener and GestureListener share
 * beginY, endY, curWeekIndex and selectDate, and those values decide which week is shown and which
 * date is saved.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.WeekCalendarAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthRecordRes;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthType;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthTypeRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.SelectTimeLongView;
import com.garbevik.tuanxunHealth.ui.health.view.SelectTimeView;
import com.garbevik.tuanxunHealth.ui.health.view.WeekCalendarView;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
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
 * 编辑运动
 */
public class ModifyHealthRecordSportActivity extends BaseActivity implements
		View.OnTouchListener {
	private TextView tvDate;// 日历
	private ViewFlipper flipper;
	private WeekCalendarAdapter calendAdapter;
	private GestureDetector gestureDetector;
	/**
	 * Indexes 0 and 1 animate a move to the next week, and indexes 2 and 3 animate a move to the
	 * previous week.
	 */
	private Animation[] animations = new Animation[4];
	/**
	 * Goes up by one on an upward drag and down by one on a downward drag, and is passed with
	 * selectDate to each new WeekCalendarAdapter.
	 */
	private int curWeekIndex = 0;
	/**
	 * Set from the record's event time, or from today's date as "yyyy-MM-dd" when that is empty,
	 * and replaced by whichever grid cell is tapped.
	 */
	private String selectDate = "";
	private WeekCalendarView weekView;

	/**
	 * 999999 means no position has been recorded yet; the touch listener fills these in and
	 * onScroll resets both after paging.
	 */
	private float beginY = 999999;
	private float endY = 999999;

	private EditText etContent;
	private TextView tvSportName;
	private TextView tvSportTime;
	private TextView tvSportDuration;

	private SelectTimeView timeSelecter;// 时间
	private SelectTimeLongView timeLongSelecter;// 时长

	private Button saveBtn;

	private HealthManager manager;

	/**
	 * A value of 0 means no type is chosen yet, and saveRecord refuses anything at or below 0.
	 */
	private int sportType = 0;// 运动类型
	private int sportDuration = 0;// 运动时长（分钟）
	private String sportName;// 运动名称
	private String sportTime;// 运动时间

	private HealthInfo healthInfo;
	/**
	 * A value above 0 marks an existing record; it changes the title and makes a successful save
	 * return the edited fields to the caller.
	 */
	private long event_code;
	private ScrollView scrollView;

	/**
	 * Filled from the sport-type response and passed whole to SportTypeActivity.
	 */
	private ArrayList<HealthType> healthTypes = new ArrayList<HealthType>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_health_record_sport_activity);
		gestureDetector = new GestureDetector(this, new GestureListener());

		animations[0] = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		animations[1] = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		animations[2] = AnimationUtils
				.loadAnimation(this, R.anim.push_down_in);
		animations[3] = AnimationUtils.loadAnimation(this,
				R.anim.push_down_out);

		// Prefill happens before finview so the views can show the stored values straight away.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			healthInfo = (HealthInfo) bundle.getSerializable("healthInfo");
			event_code = healthInfo.event_code;
			selectDate = DateUtils.showHealthTime(healthInfo.event_time);
			if (healthInfo.event_attribute != null) {
				sportType = healthInfo.event_attribute.SPORT_TYPE;
				sportDuration = healthInfo.event_attribute.SPORT_DURATION;
				sportName = healthInfo.event_attribute.SPORT_NAME;
				sportTime = healthInfo.event_attribute.SPORT_TIME;
			}
		}
		if (TextUtils.isEmpty(selectDate)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			selectDate = sdf.format(new Date());
		}
		finview();
		listener();

		// The content view is shown only once the type list arrives; a failed or empty reply shows
		// the error view instead.
		manager = new HealthManager(this, this);

		manager.getHealthType(2);
	}

	private void finview() {
		contentLayout = findViewById(R.id.add_health_record_sport_activity_scroll);
		progressBar = (ProgressBar) findViewById(R.id.add_health_record_sport_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.add_health_record_sport_activity_error_img);
		if (event_code > 0) {
			ActivityTitle title = (ActivityTitle) findViewById(R.id.layoutTitle);
			title.initTitleNameTv().setText(getResources().getString(R.string.modify_sport));
		}
		tvDate = (TextView) findViewById(R.id.add_health_record_sport_activity_date);
		flipper = (ViewFlipper) findViewById(R.id.add_health_record_sport_activity_flipper);
		// Leaves the flipper with one child at index 0, which addGridViewToFilpper later removes
		// when it swaps weeks.
		flipper.removeAllViews();
		// An existing record builds the adapter from its own date; otherwise the week index and
		// selectDate decide which week is shown.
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

		etContent = (EditText) findViewById(R.id.add_health_record_sport_activity_content);
		tvSportName = (TextView) findViewById(R.id.add_health_record_sport_activity_type);
		tvSportTime = (TextView) findViewById(R.id.add_health_record_sport_activity_time);
		tvSportDuration = (TextView) findViewById(R.id.add_health_record_sport_activity_length);
		saveBtn = (Button) findViewById(R.id.add_health_record_sport_activity_submit_btn);
		// The same view as contentLayout, kept typed so the grid can stop it from intercepting
		// vertical drags.
		scrollView = (ScrollView) contentLayout;
		if (healthInfo != null) {
			etContent.setText(healthInfo.event_content);
			if (healthInfo.event_attribute != null) {
				tvSportName.setText(healthInfo.event_attribute.SPORT_NAME);
				tvSportTime.setText(DateUtils
						.getShowTime(healthInfo.event_attribute.SPORT_TIME));
				tvSportDuration.setText(DateUtils
						.minToHour(healthInfo.event_attribute.SPORT_DURATION));
			}
		}
	}

	private void listener() {
		// Every click, including those from the popup selectors, goes to onClick, which tells them
		// apart by view id.
		saveBtn.setOnClickListener(this);
		calendarGridListener();
		findViewById(R.id.add_health_record_sport_activity_type_layout)
				.setOnClickListener(this);
		findViewById(R.id.add_health_record_sport_activity_time_layout)
				.setOnClickListener(this);
		findViewById(R.id.add_health_record_sport_activity_long_layout)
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
	public void onSuccess(BusinessRequest bRequest, Object object) {

		switch (bRequest.reqTypeInt) {
		
		// Copies into the existing list rather than replacing it, so the reference handed to
		// SportTypeActivity stays the loaded list.
		case 2015012709:
			HealthTypeRes typeRes = (HealthTypeRes) object;
			if (typeRes == null || CollectionsUtils.isEmpty(typeRes.data)) {
				showErrorView();
			} else {
				if (healthTypes == null) {
					healthTypes = new ArrayList<HealthType>();
				}
				healthTypes.clear();
				healthTypes.addAll(typeRes.data);
				showContentView();
			}
			break;
		// For an edit, the changed fields go back through setResult before finish so the caller
		// can update its entry. The content URI is notified in every successful case, and the gold
		// value is passed on, or null when the reply has no data.
		case 2015012705:
			HealthRecordRes recordRes = (HealthRecordRes) object;
			if (recordRes != null && recordRes.isSuccess()) {
				ToastView.showToastLong(R.string.save_data_success);
				if (event_code > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("sport_name", sportName);
					bundle.putInt("sport_type", sportType);
					bundle.putInt("sport_duration", sportDuration);
					bundle.putString("sport_time", sportTime);
					bundle.putString("content", etContent.getText().toString());
					  
					// Formatted the same way as the "ymd" value that saveRecord sends.
					bundle.putString("event_time", DateUtils.dateToStr(DateUtils.strToDate(selectDate, "yyyy-mm-dd"), "yyyymmdd"));
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				getContentResolver().notifyChange(ConnectService.URI_UPDATE_HEALTH_LIST_1, null);
				GoldToastView.show(this, recordRes.data != null ? recordRes.data.gold : null);
				finish();
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		
		// Shows the server's message when there is one, otherwise a generic load failure, and
		// always switches to the error view.
		case 2015012709:
			HealthTypeRes typeRes = (HealthTypeRes) object;
			if (typeRes != null && !TextUtils.isEmpty(typeRes.msgInfo)) {
				ToastView.showToastLong(typeRes.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			showErrorView();
			break;
		// The activity stays open, so the user can press save again.
		case 2015012705:
			HealthRecordRes recordRes = (HealthRecordRes) object;
			if (recordRes != null && !TextUtils.isEmpty(recordRes.msgInfo)) {
				ToastView.showToastLong(recordRes.msgInfo);
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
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
		case R.id.add_health_record_sport_activity_type_layout:
			// Request code 1 is the one case that onActivityResult handles.
			Intent intent = new Intent(this, SportTypeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("healthTypes", healthTypes);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		case R.id.add_health_record_sport_activity_time_layout:
			// Built once, so the starting value comes from sportTime only on first use, and later
			// openings keep whatever the popup last held.
			if (timeSelecter == null) {
				timeSelecter = new SelectTimeView(this, this,
						!TextUtils.isEmpty(sportTime) ? DateUtils
								.getShowTimeNormal(sportTime) : null);
			}
			timeSelecter.showAtLocation(saveBtn, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.add_health_record_sport_activity_long_layout:
			if (timeLongSelecter == null) {
				timeLongSelecter = new SelectTimeLongView(this, this,
						sportDuration > 0 ? DateUtils.minToHourNormal(sportDuration)
								: null);
			}
			timeLongSelecter.showAtLocation(saveBtn, Gravity.BOTTOM, 0, 0);
			break;
		// These ids belong to the popups' buttons, which can be clicked only after the matching
		// selector has been created.
		case R.id.time_choose_view_submit:
			setSportTime(timeSelecter.getTimeSix());
			timeSelecter.dismiss();
			break;
		case R.id.time_choose_view_cancel:
			timeSelecter.dismiss();
			break;
		case R.id.add_health_record_sport_activity_submit_btn:
			saveRecord();
			break;
		case R.id.time_long_choose_view_cancel:
			timeLongSelecter.dismiss();
			break;
		case R.id.time_long_choose_view_submit:
			setSportDuration(timeLongSelecter.getMin());
			timeLongSelecter.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * adds the grid view to filpper.
	 */
	private void addGridViewToFilpper() {
		// Adds the new week after the old one and then removes index 0, so the new grid becomes
		// the only child. Listeners are attached again because the grid is a new instance.
		calendAdapter = new WeekCalendarAdapter(this, curWeekIndex, selectDate);
		weekView = new WeekCalendarView(this);
		tvDate.setText(calendAdapter.getDate());
		weekView.getGrid().setAdapter(calendAdapter);
		flipper.addView(weekView);
		flipper.removeViewAt(0);
		calendarGridListener();
	}

	/**
	 * sets the touch and item-click listeners on the calendar grid.
	 */
	private void calendarGridListener() {
		// The first event this listener receives makes onTouch install the grid's real touch
		// handler.
		weekView.getGrid().setOnTouchListener(this);
		weekView.getGrid().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the calendAdapter field, so a tap always uses the adapter of the week
				// currently shown.
				selectDate = calendAdapter.getItem(position);
				calendAdapter.setSelectDate(selectDate);
			}
		});
	}

	/**
	 * Installs a grid touch listener that tracks vertical movement and passes
	 * it to the gesture detector once it exceeds 30 pixels.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Replaces this Activity as the grid's touch listener on the first event, and returns
		// false so the grid still processes that event.
		weekView.getGrid().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = false;
				// While the finger is down, the ScrollView is told not to take the vertical drag;
				// releasing on ACTION_UP gives it normal scrolling back.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				// Example: a DOWN at y=200 sets beginY to 200, and a MOVE to y=160 sets endY to
				// 160. The gap of 40 exceeds 30, so the event goes to the detector, and any
				// onScroll it reports sees 200-160=40 and pages forward.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (beginY == 999999) {
						beginY = event.getY();
					} else {
						endY = event.getY();
						if (Math.abs(beginY - endY) > 30) {
							returnValue = gestureDetector.onTouchEvent(event);
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					beginY = event.getY();
				}
				return returnValue;
			}
		});

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is read; a missing "sportType" extra yields 0, which saveRecord then
		// rejects.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				sportType = data.getIntExtra("sportType", 0);
				sportName = data.getStringExtra("sportName");
				tvSportName.setText(sportName);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A zero or negative duration is ignored, and the previous value and text stay.
	 */
	private void setSportDuration(int duration) {
		if (duration > 0) {
			sportDuration = duration;
			tvSportDuration.setText(DateUtils.minToHour(duration));
		}
	}

	/**
	 * Stored exactly as the selector returns it, and sent unchanged as "sport_time".
	 */
	private void setSportTime(String time) {
		sportTime = time;
		tvSportTime.setText(DateUtils.getShowTime(time));
	}

	private void saveRecord() {
		// Time is checked first, then type, then duration, and only the first missing field gets a
		// toast.
		if (TextUtils.isEmpty(sportTime)) {
			ToastView.showToastLong(R.string.add_health_sport_tips1);
		} else if (sportType <= 0) {
			ToastView.showToastLong(R.string.add_health_sport_tips2);
		} else if (sportDuration <= 0) {
			ToastView.showToastLong(R.string.add_health_sport_tips3);
		} else {
			List<NameValuePair> paramsNvps = new ArrayList<NameValuePair>();
			paramsNvps.add(new BasicNameValuePair("user_code", String.valueOf(Share.getUserCode())));
			paramsNvps.add(new BasicNameValuePair("type", String.valueOf(2)));
			paramsNvps.add(new BasicNameValuePair("content", etContent.getText().toString()));
			paramsNvps.add(new BasicNameValuePair("ymd", DateUtils.dateToStr(
					DateUtils.strToDate(selectDate, "yyyy-mm-dd"), "yyyymmdd")));
			// Sent as "0" when the activity opened without extras.
			paramsNvps.add(new BasicNameValuePair("event_code", String.valueOf(event_code)));
			paramsNvps.add(new BasicNameValuePair("sport_time", sportTime));  
			paramsNvps.add(new BasicNameValuePair("sport_type", String.valueOf(sportType)));
			paramsNvps.add(new BasicNameValuePair("sport_name", sportName));
			paramsNvps.add(new BasicNameValuePair("sport_duration", String.valueOf(sportDuration)));

			// A null task means no request was started; when a task is returned, the outcome
			// arrives later in onSuccess or onError.
			RequestTask task = manager.modifyHealthRecord(paramsNvps, null, event_code);
			if (task == null) {
				ToastView.showToastLong(R.string.save_data_fail);
			}

			// Logged whenever validation passes, even if no task was returned.
			MobclickAgent.onEvent(this, "main_ysdn_health_record_sport_add");
		}

	}

	/**
	 * Only onScroll changes anything; the other overrides just call the default behaviour.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Both values are set only after a move beyond 30 pixels. Up pages forward with the
			// push-up animations and down pages back with the push-down ones. Resetting both to
			// 999999 makes the next MOVE record a fresh beginY, so a long drag can page again
			// after another 30 pixels.
			if (beginY != 999999 && endY != 999999) {
				flipper.clearAnimation();
				if (beginY - endY > 30) {
					curWeekIndex++;
					addGridViewToFilpper();
					flipper.setInAnimation(animations[0]);
					flipper.setOutAnimation(animations[1]);
					flipper.showNext();

					endY = beginY = 999999;
				} else if (beginY - endY < -30) {
					curWeekIndex--;
					addGridViewToFilpper();
					flipper.setInAnimation(animations[2]);
					flipper.setOutAnimation(animations[3]);
					flipper.showPrevious();

					endY = beginY = 999999;
				}
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}

}
