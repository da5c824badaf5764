/*
 * Chat list row that shows an optional time header above one of four message views, chosen by
 * direction and content kind. refreshUI first looks up the header text in the adapter's mapDate,
 * keyed by the message id as a string and then by its uuid. It then picks a view from type and
 * chat_type. Each of the four views is created lazily on first need and kept for reuse, and
 * addItems puts the chosen one into layoutItem in place of the previous one. The adapter field
 * must be set before refreshUI runs.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.adapter.ConsultationListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistory;

public class ConsultationItem extends FrameLayout {
	private TextView tvTime;
	private Context context;
	private ConsultaionItemToMsg toMsg;
	private ConsultaionItemFromMsg fromMsg;
	private ConsultaionItemToPic toPic;
	private ConsultaionItemFromPic fromPic;
	private View viewCurrent;
	private FrameLayout layoutItem;
	public ConsultationListAdapter adapter;
	public ConsultationItem(Context context) {
		this(context, null);
		this.context = context;
	}

	public ConsultationItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.chatting_item, this,
				true);
		tvTime = (TextView) findViewById(R.id.chatting_time_tv);
		tvTime.setVisibility(View.GONE);
		layoutItem = (FrameLayout) findViewById(R.id.layoutChattingItem);
		
	}

	/**
	 * 刷新UI
	 */
	public void refreshUI(ReportHistory info,View.OnClickListener clickHandler,int  position) {
		// Example: a message with id 42 is looked up under "42". If that key is absent, the uuid
		// is tried. A key whose value is empty hides the header, just as a missing key does.
		if (adapter.mapDate.containsKey(String.valueOf(info.id))) {
			String valChatDate = adapter.mapDate.get(String.valueOf(info.id));
			if (TextUtils.isEmpty(valChatDate)) {
				tvTime.setVisibility(View.GONE);
			} else {
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText(valChatDate);
			}
		} else if(adapter.mapDate.containsKey(info.uuid)){
			String valChatDate = adapter.mapDate.get(info.uuid);
			if (TextUtils.isEmpty(valChatDate)) {
				tvTime.setVisibility(View.GONE);
			} else {
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText(valChatDate);
			}
		} else {
			tvTime.setVisibility(View.GONE);
		}
		
		// type 2: received, type 1: sent; chat_type 1: text, chat_type 2: picture
		if (info.type == 2) {
			if (info.chat_type == 1) {
				if (fromMsg == null) {
					fromMsg = new ConsultaionItemFromMsg(context);
				}
				addItems(fromMsg, info, clickHandler,position);
			} else if(info.chat_type == 2) {
				if (fromPic == null) {
					fromPic= new ConsultaionItemFromPic(context);
				}
				addItems(fromPic, info, clickHandler,position);
			}
		}else if(info.type == 1){
			if (info.chat_type == 1) {
				if (toMsg == null) {
					toMsg= new ConsultaionItemToMsg(context);
				}
				addItems(toMsg, info, clickHandler,position);
			} else if(info.chat_type == 2) {
				if (toPic == null) {
					toPic= new ConsultaionItemToPic(context);
				}
				addItems(toPic, info, clickHandler,position);
			}
			
		}
	}

	private void addItems(ConsultaionItemBase item,
			ReportHistory info,View.OnClickListener clickHandler,int position) {
		// The child is swapped only when the kind changes, so consecutive messages of one kind
		// reuse the same attached view. For example, two received texts in a row keep fromMsg, and
		// a received picture then replaces it with fromPic.
		if (viewCurrent != item) {
			layoutItem.removeView(viewCurrent);
			viewCurrent = item;
			layoutItem.addView(item);
		}
		
		item.refreshUI(info, position, clickHandler);
	}
}
