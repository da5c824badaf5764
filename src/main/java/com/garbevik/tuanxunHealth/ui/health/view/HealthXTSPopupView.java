/*
 * Shows the inflated layout in a full-screen, focusable popup window. Its button dismisses the
 * popup through this class's onClick.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;

public class HealthXTSPopupView implements View.OnClickListener {

	private PopupWindow popupWindow;

	public HealthXTSPopupView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.health_xts_popup_view, null);
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		view.findViewById(R.id.health_xts_popup_view_btn).setOnClickListener(
				this);
	}

	public void showPop(View v) {
		// The anchor view only supplies the window token. NO_GRAVITY with offset 0,0 puts the
		// popup at the window origin.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
