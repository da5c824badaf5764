/*
 * Popup window with a single wheel for picking an age from 1 to 100, which passes submit, cancel
 * and space taps to the caller's click listener. The constructor inflates the layout and wraps it
 * in a ViewFlipper that becomes the content view. It also sets the wheel to a zero-based index
 * taken from the given age. Every wheel change rebuilds the cached age text. getAge returns that
 * text, or builds it from the current item if the wheel never moved.
 */
package com.garbevik.tuanxunHealth.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.view.scollerpicker.NumericWheelAdapter;
import com.garbevik.tuanxunHealth.view.scollerpicker.OnWheelChangedListener;
import com.garbevik.tuanxunHealth.view.scollerpicker.WheelView;

@SuppressLint("ViewConstructor")
public class SelectAge extends PopupWindow {
	private Activity mContext;
	private View mMenuView;

	private ViewFlipper viewfipper;
	private WheelView ageWheel;
	private Button btn_submit;
	private Button btn_cancel;

	private DateNumericAdapter ageAdapter;
	private String ageStr;

	/**
	 * Zero-based wheel index, one below the age it shows. The default 25 is read back by getAge as
	 * age 26.
	 */
	private int mage = 25;

	@SuppressWarnings("deprecation")
	public SelectAge(Activity context, OnClickListener clickHandler, int age) {
		super(context);
		this.mContext = context;

		// Only a positive age replaces the default; for example 30 becomes index 29, the item for
		// age 30.
		if (age > 0)
			mage = age - 1;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.age_choose, null);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ageWheel = (WheelView) mMenuView.findViewById(R.id.age_choose_wheel);
		btn_submit = (Button) mMenuView.findViewById(R.id.age_choose_submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.age_choose_cancel);

		// 设置按钮监听
		btn_submit.setOnClickListener(clickHandler);
		btn_cancel.setOnClickListener(clickHandler);
		// All three views share one handler, so the caller must tell them apart by the clicked
		// view.
		mMenuView.findViewById(R.id.space).setOnClickListener(clickHandler);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateAge(ageWheel);
			}
		};

		// Items run from 1 to 100, so index i stands for age i + 1, the same offset updateAge and
		// getAge add back.
		ageAdapter = new DateNumericAdapter(context, 1, 100, mage);
		ageAdapter.setTextType(mContext.getString(R.string.age_unit));
		ageWheel.setViewAdapter(ageAdapter);
		// Must follow setViewAdapter so the index refers to the adapter's items; the listener is
		// added afterwards.
		ageWheel.setCurrentItem(mage);
		ageWheel.addChangingListener(listener);

		viewfipper.addView(mMenuView);
		// 100 * 60 * 1000 ms is 6,000,000 ms, or 100 minutes between flips.
		viewfipper.setFlipInterval(100 * 60 * 1000);

		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// Fully transparent colour (alpha 0), so only the inflated layout is visible.
		this.setBackgroundDrawable(dw);

		// 更新界面
		this.update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Flipping starts only once the popup is actually shown, not in the constructor.
		viewfipper.startFlipping();
	}

	/**
	 * Updates the age field
	 * 
	 * @param ageWheel
	 *            the age wheel whose current item is read
	 */
	private void updateAge(WheelView ageWheel) {
		// Stored as number plus unit, e.g. current item 29 gives "30" followed by the age_unit
		// string.
		ageStr = new StringBuilder().append((ageWheel.getCurrentItem() + 1))
				.append(mContext.getString(R.string.age_unit)).toString();
	}

	/**
	 * Numeric adapter with a fixed text size and sans-serif typeface
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		/**
		 * Values come only from the min/max range; text size 24 is applied to every item.
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			// Typeface is set after the base configuration so it overrides whatever the superclass
			// applied.
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public CharSequence getItemText(int index) {
			return super.getItemText(index);
		}
	}

	/**
	 * Until the first change event, ageStr is null, so the same number-plus-unit text is built
	 * from the wheel's current index.
	 */
	public String getAge() {
		return TextUtils.isEmpty(ageStr) ? new StringBuilder()
				.append((ageWheel.getCurrentItem() + 1)).append(
						mContext.getString(R.string.age_unit)).toString()
				: ageStr;
	}
}
