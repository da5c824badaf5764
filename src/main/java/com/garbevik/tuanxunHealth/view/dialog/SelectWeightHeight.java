/*
 * Popup window with two wheels, height from 1 to 300 and weight from 1 to 200, which sends submit,
 * cancel and space taps to a caller-supplied click listener. The constructor inflates the layout
 * and sets each wheel to a zero-based index one below the given value. It then wraps the layout in
 * a ViewFlipper used as the content view. One change listener on both wheels rebuilds a combined
 * "height/weight" string from both current items. getWH returns that string, or computes it fresh
 * when neither wheel has changed yet.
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
public class SelectWeightHeight extends PopupWindow {
	private Activity mContext;
	private View mMenuView;

	private ViewFlipper viewfipper;
	private WheelView height;
	private WheelView weight;
	private Button btn_submit;
	private Button btn_cancel;

	private DateNumericAdapter weightAdapter;
	private DateNumericAdapter heightAdapter;
	private String heightWeight;

	/**
	 * Zero-based indexes; the defaults 149 and 49 are read back by getWH as 150 and 50.
	 */
	private int mCurHeight = 149;// 默认身高
	private int mCurWeight = 49;// 默认体重

	@SuppressWarnings("deprecation")
	public SelectWeightHeight(Activity context, OnClickListener clickHandler,
			int mHeight, int mWeight) {
		super(context);
		this.mContext = context;

		// Each value is checked on its own, so a positive height with a zero weight keeps the
		// default weight index 49.
		if (mHeight > 0)
			mCurHeight = mHeight - 1;
		if (mWeight > 0)
			mCurWeight = mWeight - 1;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.weight_height_choose, null);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		height = (WheelView) mMenuView
				.findViewById(R.id.weight_height_choose_height);
		weight = (WheelView) mMenuView
				.findViewById(R.id.weight_height_choose_weight);
		btn_submit = (Button) mMenuView
				.findViewById(R.id.weight_height_choose_submit);
		btn_cancel = (Button) mMenuView
				.findViewById(R.id.weight_height_choose_cancel);

		// 设置按钮监听
		btn_submit.setOnClickListener(clickHandler);
		btn_cancel.setOnClickListener(clickHandler);
		// The single handler receives all three views and must distinguish them by the clicked
		// view.
		mMenuView.findViewById(R.id.space).setOnClickListener(clickHandler);

		// Shared by both wheels, so moving either one recomputes the whole string from both
		// current items.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateWH(height, weight);
			}
		};

		// Weight items run 1 to 200, so weight index i means i + 1 in the weight unit.
		weightAdapter = new DateNumericAdapter(context, 1, 200, mCurWeight);
		weightAdapter.setTextType(mContext.getString(R.string.weight_unit));
		weight.setViewAdapter(weightAdapter);
		// Set after the adapter is attached so the index addresses its items.
		weight.setCurrentItem(mCurWeight);
		weight.addChangingListener(listener);

		// Height items run 1 to 300; a height of 170 arrives as index 169.
		heightAdapter = new DateNumericAdapter(context, 1, 300, mCurHeight);
		heightAdapter.setTextType(mContext.getString(R.string.height_unit));
		height.setViewAdapter(heightAdapter);
		height.setCurrentItem(mCurHeight);
		height.addChangingListener(listener);

		viewfipper.addView(mMenuView);
		// 100 * 60 * 1000 ms equals 100 minutes between flips.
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
		// Alpha 0 background, leaving only the inflated layout visible.
		this.setBackgroundDrawable(dw);

		// 更新界面
		this.update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Flipping begins only after the popup has been placed on screen.
		viewfipper.startFlipping();
	}

	/**
	 * Updates the height/weight field
	 * 
	 * @param height
	 *            the height wheel whose current item is read
	 * @param weight
	 *            the weight wheel whose current item is read
	 */
	private void updateWH(WheelView height, WheelView weight) {
		// Built as height, height unit, slash, weight, weight unit; indexes 169 and 64 give "170",
		// unit, "/", "65", unit.
		heightWeight = new StringBuilder()
				.append((height.getCurrentItem() + 1))
				.append(mContext.getString(R.string.height_unit)).append("/")
				.append((weight.getCurrentItem() + 1)).append(
						mContext.getString(R.string.weight_unit)).toString();
	}

	/**
	 * Numeric adapter with a fixed text size and sans-serif typeface
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		/**
		 * Each range comes only from min/max; every item is drawn at text size 24.
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			// Sans-serif is applied after the base setup so it takes precedence.
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public CharSequence getItemText(int index) {
			return super.getItemText(index);
		}
	}

	/**
	 * heightWeight stays null until a wheel change fires, so the same combined text is assembled
	 * from both wheels' current indexes.
	 */
	public String getWH() {
		return TextUtils.isEmpty(heightWeight) ? new StringBuilder()
				.append((height.getCurrentItem() + 1))
				.append(mContext.getString(R.string.height_unit)).append("/")
				.append((weight.getCurrentItem() + 1)).append(
						mContext.getString(R.string.weight_unit)).toString()
				: heightWeight;
	}
}
