/*
 * Wraps a focusable PopupWindow holding a ListView of message actions backed by a list of label
 * strings. Each constructor inflates the popup and binds the adapter. popupUpData refills the list
 * with the retry, copy and delete labels in that order and notifies the adapter, and getMsgOper
 * maps a clicked index back to its label so that callers can tell which action was chosen. The
 * adapter is given this same list, so the list is cleared and refilled in place and never
 * replaced.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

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
import java.util.List;

public class PopupMsgUtil {

	private PopupWindow popupWindow;
	private List<String> list = new ArrayList<String>();
	private Context context;
	private MsgUtilAdapter utilAdapter;
	private ListView listView;

	public PopupMsgUtil(Context context) {
		this.context = context;
		init();
	}

	/**
	 * The click listener is attached after init, because init is what creates listView.
	 */
	public PopupMsgUtil(Context context, int redium,
			OnItemClickListener onitme) {
		this.context = context;
		init();
		listView.setOnItemClickListener(onitme);
	}

	private void init() {
		View popp_view = LayoutInflater.from(context).inflate(
				R.layout.chatting_popup_msg_util, null);
		utilAdapter = new MsgUtilAdapter(context, list);
		listView = (ListView) popp_view.findViewById(R.id.lv_coupon);
		listView.setAdapter(utilAdapter);
		// The width is a fixed 350 pixels and the height wraps the content; the true flag makes
		// the window focusable.
		popupWindow = new PopupWindow(popp_view, 350, LayoutParams.WRAP_CONTENT,
				true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
	}
	
	public void setItemClickListener(OnItemClickListener onitme) {
		listView.setOnItemClickListener(onitme);
		
	}
	
	/**
	 * Delete is always added last, e.g. copy=true and retry=false gives copy, delete.
	 */
	public void popupUpData(boolean copy,boolean retry) {
		list.clear();
		if (retry) {
			list.add(context.getResources().getString(
					R.string.messageRetry));
		}
		if (copy) {
			list.add(context.getResources().getString(
					R.string.messageCopy));
		}
		list.add(context.getResources().getString(
				R.string.messageDelete));
		utilAdapter.notifyDataSetChanged();
	}
	/**
	 * Keeps the same order, but delete is added only when asked for, so passing all false leaves
	 * the list empty.
	 */
	public void popupUpData(boolean copy,boolean retry, boolean  delete) {
		list.clear();
		if (retry) {
			list.add(context.getResources().getString(
					R.string.messageRetry));
		}
		if (copy) {
			list.add(context.getResources().getString(
					R.string.messageCopy));
		}
		if (delete) {
			list.add(context.getResources().getString(
					R.string.messageDelete));
		}
		utilAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Returns null for an index outside the list, because the exception from list.get is caught
	 * and ignored.
	 */
	public String getMsgOper(int index){
		String msgOper = null;
		try {
			msgOper = list.get(index);
		} catch (Exception e) {
		}
		return msgOper;
	}

	public void showPop(View parent) {
			// Shows the popup directly below parent with no offset.
			popupWindow.showAsDropDown(parent, 0, 0);
	}
	public void showPopAt(View parent) {
		popupWindow.showAtLocation(parent,Gravity.CENTER,0,0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

}
