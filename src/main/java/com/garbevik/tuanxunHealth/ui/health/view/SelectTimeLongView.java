/*
 * A popup with two wheels for choosing a duration of 0 to 5 hours plus 0 to 59 minutes. The
 * constructor seeds the wheels from an "h:m" string and registers one listener on both wheels; the
 * listener copies their positions into mCurHour, mCurMin and time. The content sits in a
 * ViewFlipper that starts flipping in showAtLocation. The caller's click handler receives the
 * submit, cancel and space clicks, and the caller then reads the choice through getTime or getMin.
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

/**
 * 选择时间Pop
 *
 */
@SuppressLint("ViewConstructor")
public class SelectTimeLongView extends PopupWindow {

	private Activity mContext;
	private View mMenuView;
	private Button btn_submit, btn_cancel;
	private WheelView hour, min;
	// 日期选择器适配器
	private DateNumericAdapter hourAdapter, minAdapter;
	private ViewFlipper viewfipper;

	// 当前小时、分钟
	private int mCurHour = 0, mCurMin = 30;
	private String time;

	/**
	 * time may be null, and then the wheels start at 0 hours and 30 minutes.
	 */
	public SelectTimeLongView(Activity context, View.OnClickListener clickHandler, String time) {
		super(context);
		this.mContext = context;
		this.time = time;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.time_long_choose_view, null);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		hour = (WheelView) mMenuView.findViewById(R.id.time_long_choose_view_hour);
		min = (WheelView) mMenuView.findViewById(R.id.time_long_choose_view_min);
		btn_submit = (Button) mMenuView.findViewById(R.id.time_long_choose_view_submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.time_long_choose_view_cancel);
		mMenuView.findViewById(R.id.space).setOnClickListener(clickHandler);
		btn_submit.setOnClickListener(clickHandler);
		btn_cancel.setOnClickListener(clickHandler);

		// The listener serves both wheels. It ignores which wheel moved and the values passed in,
		// and re-reads both wheels instead.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateTime(hour, min);// 更新校准的时间
			}
		};

		// Only a string containing ':' is parsed, so "1:45" gives hour 1 and minute 45. A
		// non-numeric part makes parseInt throw NumberFormatException. "1:" splits into a single
		// element, so str[1] throws ArrayIndexOutOfBoundsException.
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
		hourAdapter = new DateNumericAdapter(context, 0, 5, mCurHour);
		hourAdapter.setTextType(mContext.getString(R.string.hours));
		hour.setViewAdapter(hourAdapter);
		hour.setCurrentItem(mCurHour);
		hour.addChangingListener(listener);

		viewfipper.addView(mMenuView);
		// The flip interval is 100 minutes (100 * 60 * 1000 ms), and the flipper holds only
		// mMenuView.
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
		// Rewrites time as "hour-minute" from the wheel indices, e.g. "2-15", and records the
		// current hour and minute.
		mCurHour = hour.getCurrentItem();
		mCurMin = min.getCurrentItem();
		time = hour.getCurrentItem() + "-" + min.getCurrentItem();
	}

	/**
	 * The label comes from mCurHour and mCurMin, which the constructor sets and each wheel move
	 * updates. For 1 and 30 the label is "1小时30分钟"; for hour 0 it is "30分钟". The call
	 * also replaces time with this label. An empty or null time is returned unchanged.
	 */
	public String getTime() {
		// Suppose the constructor gets a null time and no wheel moves. time then stays null, and
		// null is returned even though mCurMin holds 30.
		if (!TextUtils.isEmpty(time)) {
			if (mCurHour == 0) {
				time = mCurMin + "分钟";
			} else {
				time = mCurHour + "小时" + mCurMin + "分钟";
			}
		}
		return time;
	}

	/**
	 * Total minutes from the current hour and minute values. Hour 2 and minute 15 give 2 * 60 + 15
	 * = 135.
	 */
	public int getMin() {
		return mCurHour * 60 + mCurMin;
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
