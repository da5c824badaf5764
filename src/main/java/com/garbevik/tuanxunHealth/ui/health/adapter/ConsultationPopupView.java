/*
 * Wraps a focusable PopupWindow, 200 dp wide and as tall as its content, holding a ListView fed by
 * the caller's adapter and item click listener. showPop places the popup just below a given anchor
 * view, and dismiss closes it.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;

/**
 * 空PopView
 */
public class ConsultationPopupView {

	private ListView listView;
	private PopupWindow popupWindow;
	
	public ConsultationPopupView(Context context,BaseAdapter adapter,OnItemClickListener onItemClickListener){
		View view=LayoutInflater.from(context).inflate(R.layout.popup_empty_listview, null);
		listView=(ListView)view.findViewById(R.id.popup_empty_listview_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		popupWindow= new PopupWindow(view,BaseActivity.dp2px(context.getResources(), 200),LayoutParams.WRAP_CONTENT,true);
        // On older Android versions a PopupWindow needs a background drawable before a touch
        // outside it or the back key can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);// 点击窗口，使其消失
	}
	
	public void showPop(View v) {
		int[] location = new int[2];
		// Screen coordinates fit showAtLocation with NO_GRAVITY, which places the popup from the
		// screen's top-left. x lines up with the anchor's left edge and y with its bottom edge.
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x,y+v.getHeight());
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
}
