/*
 * Lets the user pick a birthday and a height and weight in popups shown at the bottom of the
 * screen, anchored to the submit button. showBirthday and showWHeight create a popup only when
 * none of that kind is open, and a dismiss listener clears the field so the next call builds a new
 * one. The popup buttons use ids handled by onClick, which copies the chosen value into the
 * matching text view and dismisses the popup. The network callbacks are empty.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.dialog.SelectBirthday;
import com.garbevik.tuanxunHealth.view.dialog.SelectWeightHeight;

public class ModifyFamilyActivity extends BaseActivity implements
		BusinessHttp.ResultCallback, View.OnClickListener {

	private TextView whView;
	private TextView birthView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_family_activity);
		finview();
		listener();
	}

	/** * 查找控件 */
	private void finview() {
		whView = (TextView) this
				.findViewById(R.id.modify_family_activity_height_weight);
		birthView = (TextView) this
				.findViewById(R.id.modify_family_activity_birthday);
	}

	/** * 设置监听器 */
	private void listener() {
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

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {

	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Null whenever that popup is not showing, because each dismiss listener resets its field.
	 */
	private SelectWeightHeight wh;

	private SelectBirthday birth;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birthday_choose_submit:
			// birth is non-null here only while its popup is open, which is when its buttons can
			// be tapped.
			birthView.setText(birth.getBirthday());
			birth.dismiss();
			break;
		case R.id.birthday_choose_cancel:
			birth.dismiss();
			break;
		case R.id.weight_height_choose_submit:
			whView.setText(wh.getWH());
			wh.dismiss();
			break;
		case R.id.weight_height_choose_cancel:
			wh.dismiss();
			break;
		}

	}

	public void showBirthday(View v) {
		// While a popup is open the field is set, so repeated taps do nothing.
		if (birth == null) {
			if (birth == null) {
				birth = new SelectBirthday(this, this, null);
			}
			birth.showAtLocation(
					(View) findViewById(R.id.modify_family_activity_submit_btn),
					Gravity.BOTTOM, 0, 0);
			birth.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the reference lets the next showBirthday call build a fresh popup.
					birth = null;
				}
			});
		}
	}

	public void showWHeight(View v) {
		if (wh == null) {
			if (wh == null) {
				// The two zeros are passed as given to SelectWeightHeight.
				wh = new SelectWeightHeight(this, this, 0, 0);
			}
			wh.showAtLocation(
					(View) findViewById(R.id.modify_family_activity_submit_btn),
					Gravity.BOTTOM, 0, 0);
			wh.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					wh = null;
				}
			});
		}
	}
}
