/*
 * Builds a bottom popup of three WheelViews fed by NumericWheelAdapters for year, month and day,
 * starting from a given date. The year wheel runs from START_YEAR to the current year and the
 * month wheel from 1 to 12. updateDays rebuilds the day wheel whenever the year or month turns, so
 * it only offers days the month has. Wheel indices map to values by offset (year index plus
 * START_YEAR, month and day index plus one), and getBirthday reads them back when the caller
 * handles submit.
 */
package com.garbevik.tuanxunHealth.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.view.scollerpicker.NumericWheelAdapter;
import com.garbevik.tuanxunHealth.view.scollerpicker.OnWheelChangedListener;
import com.garbevik.tuanxunHealth.view.scollerpicker.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup with year, month and day wheels, like SelectAge. The submit, cancel and space views
 * go to the caller's click handler; getBirthday gives the turned date as "yyyy-MM-dd".
 */
@SuppressLint("ViewConstructor")
public class SelectBirthday extends PopupWindow {
	/**
	 * Year of index 0 on the year wheel; every year index is taken relative to it.
	 */
	private static final int START_YEAR = 1900;

	private Activity mContext;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	/**
	 * Current calendar year, which is the last item of the year wheel.
	 */
	private int endYear;

	/**
	 * current is the shown birthday ("yyyy-M-d" or "yyyy-MM-dd"); null or unreadable text starts at
	 * 1990-1-1.
	 */
	@SuppressWarnings("deprecation")
	public SelectBirthday(Activity context, OnClickListener clickHandler, String current) {
		super(context);
		this.mContext = context;

		Calendar cal = Calendar.getInstance();
		endYear = cal.get(Calendar.YEAR);
		Date date = TextUtils.isEmpty(current) ? null : DateUtils.strToDate(current, "yyyy-M-d");
		if (date != null) {
			cal.setTime(date);
		} else {
			cal.set(1990, Calendar.JANUARY, 1);
		}

		View mMenuView = LayoutInflater.from(context).inflate(R.layout.birthday_choose, null);
		year = (WheelView) mMenuView.findViewById(R.id.birthday_choose_year);
		month = (WheelView) mMenuView.findViewById(R.id.birthday_choose_month);
		day = (WheelView) mMenuView.findViewById(R.id.birthday_choose_day);
		mMenuView.findViewById(R.id.birthday_choose_submit).setOnClickListener(clickHandler);
		mMenuView.findViewById(R.id.birthday_choose_cancel).setOnClickListener(clickHandler);
		mMenuView.findViewById(R.id.space).setOnClickListener(clickHandler);

		year.setViewAdapter(adapter(context, START_YEAR, endYear, "年"));
		// A stored year after the current one is clamped to the last item, and one before
		// START_YEAR to the first; 1990 gives index 90.
		year.setCurrentItem(Math.max(0, Math.min(cal.get(Calendar.YEAR), endYear) - START_YEAR));
		month.setViewAdapter(adapter(context, 1, 12, "月"));
		// Calendar.MONTH is zero-based, so it matches the wheel index directly.
		month.setCurrentItem(cal.get(Calendar.MONTH));
		// The day adapter must exist before day.setCurrentItem, because WheelView ignores an index
		// outside its adapter. The change listeners are not attached yet, so this first call is
		// made by hand.
		updateDays();
		// DAY_OF_MONTH is one-based, so the 15th becomes index 14.
		day.setCurrentItem(cal.get(Calendar.DAY_OF_MONTH) - 1);

		// The day wheel follows the month length of the chosen year and month.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * Builds a number adapter that appends the unit text to each item.
	 */
	private static NumericWheelAdapter adapter(Context context, int min, int max, String unit) {
		NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max);
		adapter.setTextType(unit);
		return adapter;
	}

	/**
	 * Rebuilds the day wheel for the selected year and month, keeping the selected day wherever it
	 * still exists.
	 */
	private void updateDays() {
		Calendar cal = Calendar.getInstance();
		// clear resets every field, so only the chosen year and month decide the month length.
		cal.clear();
		cal.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// A day past the new month's end moves to its last day: index 30 (the 31st) becomes 27
		// when the month turns to a 28-day February.
		int cur = Math.min(day.getCurrentItem(), max - 1);
		day.setViewAdapter(adapter(mContext, 1, max, "日"));
		day.setCurrentItem(cur);
	}

	/**
	 * Formats the three wheel indices as a zero-padded date; indices 90, 0 and 0 give 1990-01-01.
	 */
	public String getBirthday() {
		return String.format("%04d-%02d-%02d", START_YEAR + year.getCurrentItem(),
				month.getCurrentItem() + 1, day.getCurrentItem() + 1);
	}
}
