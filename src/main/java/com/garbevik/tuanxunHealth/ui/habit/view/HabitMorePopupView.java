/*
 * A small drop-down menu with three entries that all report to one click listener, so the caller
 * tells them apart by view id. It is shown just below an anchor view and closed with dismiss.
 */
package com.garbevik.tuanxunHealth.ui.habit.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;

public class HabitMorePopupView {
	private PopupWindow popupWindow;
	
	public HabitMorePopupView(Context context,View.OnClickListener listener){
		View view = LayoutInflater.from(context).inflate(R.layout.habit_more_popup_view, null);
		view.findViewById(R.id.habit_more_popup_view_pres).setOnClickListener(listener);
		view.findViewById(R.id.habit_more_popup_view_formed).setOnClickListener(listener);
		view.findViewById(R.id.habit_more_popup_view_more).setOnClickListener(listener);
		// 150 dp wide and as tall as its content; the final true makes the window focusable.
		popupWindow = new PopupWindow(view,BaseActivity.dp2px(context.getResources(),150),ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// A PopupWindow needs a background drawable set to close on outside touches on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);        // 设置PopupWindow可获得焦点  
	}
	
	public void showPop(View v){
		 int[] location = new int[2];
		 v.getLocationOnScreen(location);
		 int x = location[0];
		 int y = location[1];
		 // The menu's left edge lines up with the anchor's, just below it. Example: an anchor at
		 // (40, 300) with height 80 shows the menu at (40, 380).
		 popupWindow.showAtLocation(v,Gravity.NO_GRAVITY, x, y+v.getHeight());
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
}
