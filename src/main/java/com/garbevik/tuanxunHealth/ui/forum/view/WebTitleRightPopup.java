/*
 * Builds a dropdown popup holding a ListView of option strings, seeded from the webviewUtil string
 * array and shown through MsgUtilAdapter. Both constructors run init, and every other method
 * relies on the popup, list and adapter that init creates. popupUpData replaces the shared
 * utillist contents in place and notifies the adapter. showPop and showPopAt display the same
 * window, either anchored below a view or centred in the parent's window.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.adapter.MsgUtilAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebTitleRightPopup{
	
	private PopupWindow popupWindow;
	private Context context;
	private ListView listView;
	/**
	 * The adapter shares this list instance, so changing it in place and then notifying the
	 * adapter is how the shown items change.
	 */
	private List<String> utillist = new ArrayList<String>();
	private MsgUtilAdapter utilAdapter;

	public WebTitleRightPopup(Context context) {
		this.context = context;
		init();
	}
	
	public WebTitleRightPopup(Context context,int width, OnItemClickListener onitem) {
		this.context = context;
		init();
		listView.setOnItemClickListener(onitem);
	}
	
	private void init() {
		utillist.addAll(Arrays.asList(context.getResources().getStringArray(R.array.webviewUtil)));
		View view = LayoutInflater.from(context).inflate(R.layout.webview_popup_util, null);
		utilAdapter = new MsgUtilAdapter(context, utillist);
		listView = (ListView) view.findViewById(R.id.lv_coupon);
		listView.setAdapter(utilAdapter);
		// The width is fixed at 350 pixels and the height wraps the list; the final true makes the
		// window focusable so it can receive touches and the back key.
		popupWindow = new PopupWindow(view, 350, LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets PopupWindow close on outside touches and the back key on
		// older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
	}


	public void setItemClickListener(OnItemClickListener onitme) {
		listView.setOnItemClickListener(onitme);
	};

	public void popupUpData(List<String> list) {
		// Clearing and refilling keeps the instance the adapter holds; assigning a new list object
		// here would leave the adapter showing the old items.
		utillist.clear();
		utillist.addAll(list);
		utilAdapter.notifyDataSetChanged();
	}

	public void showPop(View parent) {
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	public void showPopAt(View parent) {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
