/*
 * Shows a popup for picking an alarm time on an hour wheel and a minute wheel, plus seven weekday
 * checkboxes. The constructor inflates the layout and starts both wheels at the device clock time,
 * or at a "hour-minute" string if one is passed. If a HabitAlarm is given, it also pre-checks the
 * matching days. Clicks on the background space, submit and cancel all go to the caller's single
 * handler, and the popup does not dismiss itself on any of them. Each wheel change rewrites the
 * time string, which the caller reads through getTime, along with the public checkboxes.
 */
package com.garbevik.tuanxunHealth.ui.habit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.view.scollerpicker.NumericWheelAdapter;
import com.garbevik.tuanxunHealth.view.scollerpicker.OnWheelChangedListener;
import com.garbevik.tuanxunHealth.view.scollerpicker.WheelView;

import java.util.Calendar;

@SuppressLint("ViewConstructor")
public class SelectAlarmTimeView extends PopupWindow {
	private Activity mContext;
	private View mMenuView;
	private ViewFlipper viewfipper;
	private WheelView hour;
	private WheelView min;
	private Button btn_submit;
	private Button btn_cancel;
	private DateNumericAdapter minAdapter;
	private DateNumericAdapter hourAdapter;
	/**
	 * Selected time as "hour-minute" with no zero padding. It keeps the passed-in value until a
	 * wheel moves.
	 */
	private String time;
	/**
	 * These start values are replaced in the constructor, first by the clock and then by a parsed
	 * time string if one is given.
	 */
	private int mCurHour = 12;
	private int mCurMin = 0;
	public int index =-1;
	
	/**
	 * The boxes are public so the caller can read the chosen days after submit.
	 */
	public CheckBox monday;
	public CheckBox tuesday;
	public CheckBox wendesday;
	public CheckBox thursday;
	public CheckBox friday;
	public CheckBox saturday;
	public CheckBox sunday;

	public SelectAlarmTimeView(final Activity context, View.OnClickListener clickHandler,int index,String time,HabitAlarm alarm) {
		super(context);
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis()); // 当前时间
		// HOUR_OF_DAY gives 0-23, which matches the hour wheel's range.
		mCurHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mCurMin = mCalendar.get(Calendar.MINUTE);
		mContext = context;
		this.index =index;
		this.time = time;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.time_choose_view, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		monday =(CheckBox) mMenuView.findViewById(R.id.time_choose_view_monday);
		tuesday =(CheckBox) mMenuView.findViewById(R.id.time_choose_view_tuesday);
		wendesday =(CheckBox) mMenuView.findViewById(R.id.time_choose_view_wednesday);
		thursday =(CheckBox) mMenuView.findViewById(R.id.time_choose_view_thursday);
		friday =(CheckBox) mMenuView.findViewById(R.id.time_choose_view_friday);
		saturday =(CheckBox) mMenuView.findViewById(R.id.time_choose_view_saturday);
		sunday =(CheckBox) mMenuView.findViewById(R.id.time_choose_view_sunday);
		// With no alarm, each box keeps the checked state from the layout.
		if(alarm!=null){
			monday.setChecked(alarm.monday);
			tuesday.setChecked(alarm.tuesday);
			wendesday.setChecked(alarm.wednesday);
			thursday.setChecked(alarm.thursday);
			friday.setChecked(alarm.friday);
			saturday.setChecked(alarm.saturday);
			sunday.setChecked(alarm.sunday);
		}
		hour = (WheelView) mMenuView.findViewById(R.id.time_choose_view_hour);
		min = (WheelView) mMenuView.findViewById(R.id.time_choose_view_min);
		btn_submit = (Button) mMenuView
				.findViewById(R.id.time_choose_view_submit);
		btn_cancel = (Button) mMenuView
				.findViewById(R.id.time_choose_view_cancel);

		/** 取消监听 */
		mMenuView.findViewById(R.id.space)
				.setOnClickListener(clickHandler);
		/** 提交监听 */
		btn_submit.setOnClickListener(clickHandler);
		/** 取消监听 */
		btn_cancel.setOnClickListener(clickHandler);

		// 条目选择变化监听
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Either wheel moving rebuilds the string from both wheels' current items, so the
				// stored time always pairs the latest hour and minute.
				updateTime(hour,min);
			}
		};
		// 传入的时间格式为 "时-分"
		if(time!=null&&time.contains("-")){
			// For example, "8-30" gives hour 8 and minute 30. A part that is not a number makes
			// parseInt throw from the constructor.
			String[] str = time.split("-");
			mCurHour = Integer.parseInt(str[0]);
			mCurMin = Integer.parseInt(str[1]);
		}
		// 时间选择器
		minAdapter= new DateNumericAdapter(context,
				0, 59, mCurMin);
		minAdapter.setTextType(mContext.getString(R.string.minute));
		// The adapter range starts at 0, so an item index equals its value, and
		// setCurrentItem(mCurMin) selects that minute directly.
		min.setViewAdapter(minAdapter);
		// 设置当前时间
		min.setCurrentItem(mCurMin);
		// The listener is added only after the initial setCurrentItem, so the starting position
		// cannot overwrite time.
		min.addChangingListener(listener);
		hourAdapter = new DateNumericAdapter(context,0, 23, mCurHour);
		hourAdapter.setTextType(mContext.getString(R.string.hour));
		hour.setViewAdapter(hourAdapter);
		// 设置当前时间
		hour.setCurrentItem(mCurHour);
		hour.addChangingListener(listener);
		
		// The inflated layout is the flipper's only child, so flipping keeps showing the same
		// view.
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);

		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Flipping starts only here, once the window is shown; the constructor just sets the
		// interval.
		viewfipper.startFlipping();
	}

	/**
	 * 根据滚轮当前的时和分更新时间
	 */
	private void updateTime(WheelView hour,WheelView min) {
		// For example, hour 9 and minute 5 give "9-5", the same format the constructor parses.
		time = hour.getCurrentItem()+"-"+min.getCurrentItem();
	}

	public String getTime() {
		// If no time was passed and no wheel has moved, this falls back to the start values, e.g.
		// a clock of 14:07 gives "14-7".
		if(TextUtils.isEmpty(time)){
			time = mCurHour+"-"+mCurMin;
		}
		return time;
	}

	/**
	 * 时间数组适配器
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			// Every wheel built from this adapter gets the same size and colour.
			setTextSize(24);
			setTextColor(context.getResources().getColor(R.color.black1));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Set after the base configuration so this face overrides any typeface chosen there.
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			return super.getItemText(index);
		}
	}
}
