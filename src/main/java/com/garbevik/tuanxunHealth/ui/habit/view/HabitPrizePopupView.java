/*
 * Builds a full-screen, focusable popup that announces a prize. The constructor inflates the
 * layout, wires both the exchange and close buttons to the caller's one listener, and fills in the
 * prize name and its validity period. showPop and dismiss then only show or hide that single
 * window.
 */
package com.garbevik.tuanxunHealth.ui.habit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeInfo;
import com.garbevik.tuanxunHealth.util.DateUtils;

/**
 * 奖励弹出
 */
public class HabitPrizePopupView {

	private PopupWindow popupWindow;

	public HabitPrizePopupView(Context context, OnClickListener clickHandler,
			PrizeInfo prizeInfo) {
		LayoutInflater factory = LayoutInflater.from(context);
		View rootView = factory
				.inflate(R.layout.habit_prize_popup_view, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT for both sizes makes the window fill the screen; the last argument makes it
		// focusable.
		popupWindow = new PopupWindow(rootView, params.width, params.height,true);
		// 兑换
		rootView.findViewById(R.id.habit_prize_popup_view_go_btn)
				.setOnClickListener(clickHandler);
		// 关闭
		rootView.findViewById(R.id.habit_prize_popup_view_close_btn)
				.setOnClickListener(clickHandler);
		// 获取的奖励
		TextView tvName = (TextView) rootView
				.findViewById(R.id.habit_prize_popup_view_name);
		tvName.setText("恭喜您，成功荣获了一份<" + prizeInfo.name + ">奖励。");
		// 兑换期限
		TextView tvFrom = (TextView) rootView
				.findViewById(R.id.habit_prize_popup_view_from);
		// Both dates are parsed from the prize's time strings and reformatted as year-month-day.
		tvFrom.setText("本次活动由样例机构提供，有效期："
				+ DateUtils.dateToStr(
						DateUtils.strToDate(prizeInfo.start_time),
						"yyyy-MM-dd")
				+ "至"
				+ DateUtils.dateToStr(
						DateUtils.strToDate(prizeInfo.end_time), "yyyy-MM-dd"));
	}

	/**
	 * 显示弹出
	 */
	public void showPop(View v) {
		// Gravity 0 with offsets 0,0 places the window at the top-left corner of the window that
		// holds v.
		popupWindow.showAtLocation(v, 0, 0, 0);
	}

	/**
	 * 关闭窗口
	 */
	public void dismiss() {
		// Nothing closes the popup on its own; the caller's click listener decides when to call
		// this.
		popupWindow.dismiss();
	}

}
