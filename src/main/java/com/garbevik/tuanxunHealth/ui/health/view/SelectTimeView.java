/*
 * A popup with an hour wheel (0 to 23) and a minute wheel (0 to 59) for choosing a time of day. It
 * starts at the current clock time unless an "h:m" string is given. One listener writes both wheel
 * positions into time as "h-m". getTime returns that string, and getTimeSix formats the same
 * choice as six digits. The caller's click handler gets the submit, cancel and space clicks, and
 * the content sits in a ViewFlipper that starts flipping in showAtLocation.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.view.scollerpicker.NumericWheelAdapter;
import com.garbevik.tuanxunHealth.view.scollerpicker.OnWheelChangedListener;
import com.garbevik.tuanxunHealth.view.scollerpicker.WheelView;

import java.util.Calendar;

/**
 * 选择时间Pop
 * 
 *
 */
@SuppressLint("ViewConstructor")
public class SelectTimeView extends PopupWindow {

	private Activity mContext;
	private View mMenuView;
	private Button btn_submit, btn_cancel;
	private WheelView hour, min;
	// 日期选择器适配器
	private DateNumericAdapter minAdapter, hourAdapter;
	private ViewFlipper viewfipper;

	// 当前小时、分钟
	private int mCurHour = 12, mCurMin = 0;
	private String time;

	public SelectTimeView(Activity context, View.OnClickListener clickHandler, String time) {
		super(context);

		// The clock time seeds the wheels; a given "h:m" string below overrides it.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		mCurHour = mCalendar.get(Calendar.HOUR_OF_DAY);// 获得小时
		mCurMin = mCalendar.get(Calendar.MINUTE);// 获得分钟

		this.mContext = context;
		this.time = time;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.time_choose_view, null);
		// The layout's time_choose_view_hor view is set to GONE, so it is hidden and takes no
		// space.
		mMenuView.findViewById(R.id.time_choose_view_hor).setVisibility(View.GONE);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		hour = (WheelView) mMenuView.findViewById(R.id.time_choose_view_hour);
		min = (WheelView) mMenuView.findViewById(R.id.time_choose_view_min);
		btn_submit = (Button) mMenuView.findViewById(R.id.time_choose_view_submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.time_choose_view_cancel);
		mMenuView.findViewById(R.id.space).setOnClickListener(clickHandler);
		btn_submit.setOnClickListener(clickHandler);
		btn_cancel.setOnClickListener(clickHandler);

		// The listener ignores which wheel fired and re-reads both wheels, so time always reflects
		// the pair.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateTime(hour, min);// 更新校准的时间
			}
		};

		// For example, "8:05" sets hour 8 and minute 5. Missing or non-numeric parts throw, as
		// parseInt and str[1] fail.
		if (time != null && time.contains(":")) {
			String[] str = time.split(":");
			mCurHour = Integer.parseInt(str[0]);
			mCurMin = Integer.parseInt(str[1]);
		}

		// 分钟
		minAdapter = new DateNumericAdapter(context, 0, 59, mCurMin);
		minAdapter.setTextType(mContext.getString(R.string.minute));
		min.setViewAdapter(minAdapter);// 设置分钟显示内容
		min.setCurrentItem(mCurMin);// 设置分钟循环滚动列表的当前项
		min.addChangingListener(listener);// 设置滚动监听事件

		// 小时
		hourAdapter = new DateNumericAdapter(context, 0, 23, mCurHour);
		hourAdapter.setTextType(mContext.getString(R.string.hour));
		hour.setViewAdapter(hourAdapter);
		hour.setCurrentItem(mCurHour);
		hour.addChangingListener(listener);

		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(100 * 60 * 1000);

		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		update();
	}

	/** 显示popupWindow */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}

	/** 小时和分钟，更新校正时间 */
	private void updateTime(WheelView hour, WheelView min) {
		// Only time follows the wheels; mCurHour and mCurMin keep their constructor values. Hour 9
		// and minute 5 give "9-5", with no zero padding.
		time = hour.getCurrentItem() + "-" + min.getCurrentItem();
	}

	/**
	 * A non-empty time is returned as is. That is the constructor's string, such as "8:05", until
	 * a wheel moves, and "h-m" after. Only a null or empty time falls back to the constructor hour
	 * and minute, which are then stored in time.
	 */
	public String getTime() {
		if (TextUtils.isEmpty(time)) {
			time = mCurHour + "-" + mCurMin;
		}
		return time;
	}

	/**
	 * Builds HHmmss with the seconds fixed at 00, for example "9-5" gives "090500" and "14:30"
	 * gives "143000". Unlike getTime, it never writes to time.
	 */
	public String getTimeSix() {
		String timeTemp = time;
		if (TextUtils.isEmpty(timeTemp)) {
			timeTemp = mCurHour + "-" + mCurMin;
		}
		String res = "";
		// Splitting on either '-' or ':' accepts both the listener's form and the constructor's
		// colon form.
		String[] temps = timeTemp.split("[-:]");
		int hour = Integer.parseInt(temps[0]);
		int min = Integer.parseInt(temps[1]);
		if (hour < 10) {
			res = "0";
		}
		res += hour;
		if (min < 10) {
			res += "0";
		}
		res += min;
		res += "00";
		return res;
	}

	/** 滚轮日期文本信息配置 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			setTextSize(24);
			setTextColor(context.getResources().getColor(R.color.black1));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			return super.getItemText(index);
		}
	}

}
