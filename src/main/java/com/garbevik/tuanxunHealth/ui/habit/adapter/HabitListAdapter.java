/*
 * Shows the user's habits as rows that can be swiped sideways: each row holds a horizontal scroll
 * view whose content area is as wide as the screen minus a small left padding, so sliding left
 * reveals an action area with done and share buttons. The adapter is also each row's touch
 * listener; on finger-up it snaps the row fully open or closed and closes the row opened before,
 * tracked in oldViewHolder. isShowDoneIv picks check-in mode, with the done marker and action
 * buttons, or plain mode, where both are hidden. Clicks on the content, done and share views go to
 * one listener that reads the position tag; a long click on the content goes to the delete
 * listener.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 好习惯列表适配器
 */
public class HabitListAdapter extends BaseAdapter implements
		View.OnTouchListener {
	/**
	 * Given in dp here and replaced by the converted value in the constructor.
	 */
	private int paddingLeft = 5;// 横滑容器的左边距

	private int mScreentWidth;
	/**
	 * The row most recently snapped open, so that opening another row can close it.
	 */
	private DataHolder oldViewHolder;// 上一次打开动作的VIEW
	private List<HabitInfo> list;
	private Context context;
	/**
	 * Set once in the constructor; a null Boolean argument throws when it is unboxed here.
	 */
	private boolean isShowDoneIv;
	private View.OnClickListener clickHandler;
	private View.OnLongClickListener deleteHandler;

	/**
	 * 构造函数
	 */
	public HabitListAdapter(Context context, List<HabitInfo> list,
			int screentWidth, View.OnLongClickListener deleteHandler,
			View.OnClickListener clickHandler, Boolean isShowDoneIv) {
		super();
		this.context = context;
		this.list = list;

		// The 5 dp padding is converted through BaseActivity.dp2px and then subtracted from the
		// screen width; if it converts to 15 px on a 1080 px wide screen, the content width is
		// 1065 px.
		paddingLeft = BaseActivity.dp2px(context.getResources(),
				paddingLeft);

		mScreentWidth = screentWidth - paddingLeft;
		if (this.list == null) {
			this.list = new ArrayList<HabitInfo>();
		}
		this.deleteHandler = deleteHandler;
		this.clickHandler = clickHandler;
		this.isShowDoneIv = isShowDoneIv;
	}

	/**
	 * A null or empty list becomes a new empty list. The adapter is not notified here, so the
	 * caller must call notifyDataSetChanged.
	 */
	public void setData(List<HabitInfo> list) {
		this.list = list;
		if (CollectionsUtils.isEmpty(list)) {
			this.list = new ArrayList<HabitInfo>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HabitInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id of 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh;

		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.habit_listview_item, null);
			// 获取控件
			dh.sv = (HorizontalScrollView) convertView
					.findViewById(R.id.habit_listview_item_hsv);
			dh.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.habit_listview_item_content_layout);
			dh.actionLayout = (LinearLayout) convertView
					.findViewById(R.id.habit_listview_item_action_layout);
			dh.layout = (View) convertView
					.findViewById(R.id.habit_listview_item_top_layout);
			dh.title = (TextView) convertView
					.findViewById(R.id.habit_listview_item_title);
			dh.days = (TextView) convertView
					.findViewById(R.id.habit_listview_item_days);
			dh.level = (TextView) convertView
					.findViewById(R.id.habit_listview_item_level);
			dh.done = (ImageView) convertView
					.findViewById(R.id.habit_listview_item_done);
			dh.doneBtn = (ImageView) convertView
					.findViewById(R.id.habit_listview_item_action_done);
			dh.shareBtn = (ImageView) convertView
					.findViewById(R.id.habit_listview_item_action_share);
			dh.ico = (ImageView) convertView
					.findViewById(R.id.habit_listview_item_ico);
			// The three click targets share one listener and are told apart by view, with the
			// position taken from the tags set on each bind.
			dh.contentLayout.setOnClickListener(clickHandler);
			dh.doneBtn.setOnClickListener(clickHandler);
			dh.shareBtn.setOnClickListener(clickHandler);

			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		// Positions are re-tagged on every bind because rows are reused for other items.
		dh.position = position;
		// 设置公共属性
		dh.contentLayout.setTag(position);
		dh.doneBtn.setTag(position);
		dh.shareBtn.setTag(position);
		// 恢复控件原始状态
		dh.shareBtn.setVisibility(View.GONE);
		dh.layout.setVisibility(View.GONE);
		dh.days.setVisibility(View.GONE);
		dh.level.setVisibility(View.GONE);
		convertView.setOnTouchListener(null);
		dh.contentLayout.setOnLongClickListener(null);
		dh.doneBtn.setImageResource(R.drawable.done_pressed);
		dh.doneBtn.setBackgroundResource(R.drawable.habit_undone_bg);
		// 设置内容宽度
		ViewGroup.LayoutParams lp = dh.contentLayout.getLayoutParams();
		// The content is sized to the visible width so the action area starts just past the right
		// edge and only appears when the row is scrolled.
		lp.width = mScreentWidth;
		// 获取数据
		HabitInfo info = list.get(position);

		dh.layout.setVisibility(View.VISIBLE);
		dh.title.setText(info.name);
		if (isShowDoneIv) {// 打卡
			// Check-in mode uses a selector background and colour state lists so the row changes
			// colour when pressed; plain mode uses fixed colours.
			dh.layout.setBackgroundResource(R.drawable.common_green_row_bg);
			dh.title.setTextColor(context.getResources().getColorStateList(
					R.color.black_white_color));
			dh.level.setTextColor(context.getResources().getColorStateList(
					R.color.grey_light_white_color));
		} else {
			Resources resource = context.getResources();
			dh.layout.setBackgroundResource(R.drawable.common_row_bg_normal);
			dh.title.setTextColor(resource.getColor(R.color.black1));
			dh.level.setTextColor(resource.getColor(R.color.grey1));
		}
		dh.level.setVisibility(View.VISIBLE);
		// 设置参与人数
		dh.level.setText(info.followernum + "人参与");
		dh.contentLayout.setOnLongClickListener(deleteHandler);
		// 显示操作按钮
		dh.actionLayout.setVisibility(View.VISIBLE);
		// Re-attached after the reset above, so every bound row snaps on finger-up.
		convertView.setOnTouchListener(this);
		// 设置显示
		if (isShowDoneIv) {// 是否显示打卡按钮

			dh.done.setVisibility(View.VISIBLE);
			dh.actionLayout.setVisibility(View.VISIBLE);

			// When info.done() is true, the done marker and button switch to their completed
			// images and the share button is shown; otherwise only the marker changes.
			if (info.done()) {
				dh.done.setImageResource(R.drawable.done_pressed);
				dh.doneBtn.setImageResource(R.drawable.done);
				dh.doneBtn.setBackgroundResource(R.drawable.habit_done_bg);
				dh.shareBtn.setVisibility(View.VISIBLE);
			} else {
				dh.done.setImageResource(R.drawable.done);
			}
		} else {
			dh.done.setVisibility(View.GONE);
			dh.actionLayout.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(
				info.icon, dh.ico, ImageUtils.getOptionsHabitIcon());
		// Scrolls a recycled row back to closed so it does not appear open for a different item.
		dh.sv.smoothScrollTo(0, 0);
		return convertView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean flag = false;
		// Only finger-up is handled; for every other action false is returned and the event passes
		// on.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			DataHolder viewHolder = (DataHolder) view.getTag();
			int scrollX = viewHolder.sv.getScrollX();// 获取滚动偏移量
			// 当横滑超过按钮三分之一的尺寸时候，自动滑到按钮的位置
			int actionW = viewHolder.actionLayout.getWidth();
			// Snap threshold is a third of the action width, using integer division; with a width
			// of 300 px, a scroll of 80 closes the row and a scroll of 120 opens it to 300.
			if (scrollX < (actionW / 3)) {
				viewHolder.sv.smoothScrollTo(0, 0);
			} else {
				viewHolder.sv.smoothScrollTo(actionW, 0);// 打开菜单
				// Keeps at most one row open by closing the previously opened row if it is a
				// different one.
				if (oldViewHolder != null && oldViewHolder != viewHolder) {// 上一次项不为空且不是当前项的时候
					oldViewHolder.sv.smoothScrollTo(0, 0);// 关闭上一次菜单
				}
				oldViewHolder = viewHolder;// 是当前项生效
			}
			// Finger-up is reported as handled once the snap has been started.
			flag = true;
			break;
		}
		return flag;
	}

	/**
	 * 数据持有对象
	 * 
	 */
	public class DataHolder {
		// 控件
		public HorizontalScrollView sv; // 内部视图层
		public LinearLayout contentLayout;// 显示内容layout
		public LinearLayout actionLayout; // 显示操作按钮(负责对齐)
		public View layout;// 显示内容的页
		public TextView title;
		public TextView days;
		public TextView level;
		public ImageView done;
		public ImageView doneBtn;
		public ImageView shareBtn;// 分享按钮
		public ImageView ico;
		public int position;
	}

}
