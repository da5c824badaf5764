/*
 * Builds a focusable popup menu 150dp wide with four choices (all, phy, tcm, sick) that all report
 * to one click listener, which must tell them apart by view id. showPop opens it just below an
 * anchor view, dismiss closes it, and the caller's dismiss listener hears every close.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;

/**
 * 建康档案类型弹框
 * 
 */

public class HealthRecordTypePopupView { 

	private PopupWindow popupWindow;

	public HealthRecordTypePopupView(Context context, View.OnClickListener listener,PopupWindow.OnDismissListener dismissListener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.health_record_popup_view, null);
		popupWindow = new PopupWindow(view,
				BaseActivity.dp2px(context.getResources(), 150.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Giving the window a background lets it close on outside touches and on the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(dismissListener);
		view.findViewById(R.id.health_record_popup_view_all).setOnClickListener(listener);
		view.findViewById(R.id.health_record_popup_view_phy).setOnClickListener(listener);
		view.findViewById(R.id.health_record_popup_view_tcm).setOnClickListener(listener);
		view.findViewById(R.id.health_record_popup_view_sick).setOnClickListener(listener);
	}
	
	public void showPop(View v){
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// NO_GRAVITY makes x and y absolute screen coordinates; for example, an anchor at (40,
		// 300) with height 48 opens the popup at (40, 348), just under its bottom edge.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y+v.getHeight());
	}
	
	
	public void dismiss(){
		popupWindow.dismiss();
	}
}
