/*
 * Wraps a focusable popup, 150dp wide, whose collect and share entries both report to the same
 * click listener, so the caller tells them apart by view id. showPop places the popup just under
 * an anchor view, and dismiss closes it.
 */
package com.garbevik.tuanxunHealth.ui.news.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;

/**
 * 新闻分享收藏根据钮
 */
public class ShareNewsPopupView {
	
	private PopupWindow popupWindow;

	public ShareNewsPopupView(Context context, OnClickListener l) {
		View view = LayoutInflater.from(context).inflate(R.layout.share_news_popup_view, null);
		popupWindow = new PopupWindow(view, BaseActivity.dp2px(context.getResources(), 150), LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets the popup close on an outside touch or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		view.findViewById(R.id.share_news_popup_view_collect).setOnClickListener(l);
		view.findViewById(R.id.share_news_popup_view_share).setOnClickListener(l);
	}
	
	/**
	 * 显示弹出框
	 * @param v
	 */
	public void showPop(View v){
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// The anchor's top-left screen position plus its height puts the popup at the anchor's
		// bottom-left corner: an anchor at (20, 300) with height 48 gives (20, 348).
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y + v.getHeight());
	}
	
	/**
	 * 消失
	 */
	public void dismiss(){
		popupWindow.dismiss();
	}
	
}
