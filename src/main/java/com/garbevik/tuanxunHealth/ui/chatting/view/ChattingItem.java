/*
 * A chat list row that shows an optional time header and one message view, chosen from the
 * cursor's body type, direction, role and module columns. Each kind of message view is created the
 * first time this row needs it and kept in its own field, so a recycled row switches between
 * cached children instead of building new ones. chatAdapter must be assigned before refreshUI
 * runs, because it supplies the cursor column indexes, the time strings and the parsed-message
 * cache shared by all rows.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.adapter.ChattingAdapter;
import com.garbevik.tuanxunHealth.ui.chatting.adapter.UnitTaskChattingAdapter;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;

public class ChattingItem extends FrameLayout {

	public static final String TAG = ChattingItem.class.getSimpleName();

	private TextView chatting_time_tv;

	private FrameLayout layoutChattingItem;

	private ChattingItemFromMsg chatting_item_from_msg;
	private ChattingItemToMsg chatting_item_to_msg;
	private ChattingItemFromPicture chatting_item_from_picture;
	private ChattingItemToPicture chatting_item_to_picture;
	private ChattingItemFromVoice chatting_item_from_voice;
	private ChattingItemToVoice chatting_item_to_voice;
	private ChattingItemFromWelcome chatting_item_from_welcome;
	private ChattingItemFromGif chatting_item_from_gif;
	private ChattingItemToGif chatting_item_to_gif;
	private ChattingItemFromConsulationDetail chatting_item_from_consulation_detail;
	private ChattingItemSystemMsg chatting_item_system_msg;
	private ChattingItemConsulationServerBtn chatting_item_consulation_server_btn;
	/**
	 * The message view now attached to layoutChattingItem; it is compared by identity so the same
	 * child is not removed and added again.
	 */
	private View viewCurrent;
	public ChattingAdapter chatAdapter;
	public UnitTaskChattingAdapter mUnitTaskChattingAdapter;
	private Context context;

	public ChattingItem(Context context) {
		this(context, null);
		this.context = context;
	}

	public ChattingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.chatting_item, this, true);
		chatting_time_tv = (TextView) findViewById(R.id.chatting_time_tv);
		layoutChattingItem = (FrameLayout) findViewById(R.id.layoutChattingItem);
	}

	/**
	 * Returns the parsed message cached in the adapter under the row id, and parses the body JSON
	 * only the first time that id is asked for.
	 */
	private MessageTuan getMessageTuan(Cursor cursor) {
		long valId = cursor.getLong(chatAdapter.int_id);
		MessageTuan messageTuan;
		if (chatAdapter.mapMessge.containsKey(valId)) {
			messageTuan = chatAdapter.mapMessge.get(valId);
		} else {
			String valChatBodyJson = cursor.getString(chatAdapter.int_chat_body_json);// 文字消息体
			messageTuan = MessageTuan.getMessageTuan(valChatBodyJson);
			chatAdapter.mapMessge.put(valId, messageTuan);
		}
		return messageTuan;
	}

	/**
	 * Unlike getMessageTuan, this always parses the body JSON again and replaces the cached entry,
	 * so the result follows the cursor's current content.
	 */
	private MessageTuan getMessageTuanFromCursor(Cursor cursor) {
		long valId = cursor.getLong(chatAdapter.int_id);
		chatAdapter.mapMessge.remove(valId);
		String valChatBodyJson = cursor.getString(chatAdapter.int_chat_body_json);// 文字消息体
		MessageTuan messageTuan = MessageTuan.getMessageTuan(valChatBodyJson);
		chatAdapter.mapMessge.put(valId, messageTuan);
		return messageTuan;
	}

	public void refreshUI(Cursor cursor) {
		int valChatBodyType = cursor.getInt(chatAdapter.int_chat_body_type);// 消息体类型
		int valType = cursor.getInt(chatAdapter.int_type);// 消息类型from/to
		MessageTuan tuanMessage = null;
		long valId = cursor.getLong(chatAdapter.int_id);
		int role = cursor.getInt(chatAdapter.int_role);
		int modul = cursor.getInt(chatAdapter.int_modul);
		// A time is shown only when the adapter holds a non-empty string for this row id; a
		// missing or empty entry hides the header.
		if (chatAdapter.mapDate.containsKey(valId)) {
			String valChatDate = chatAdapter.mapDate.get(valId);
			if (TextUtils.isEmpty(valChatDate)) {
				chatting_time_tv.setVisibility(View.GONE);
			} else {
				chatting_time_tv.setVisibility(View.VISIBLE);
				chatting_time_tv.setText(valChatDate);// 显示消息时间
			}
		} else {
			chatting_time_tv.setVisibility(View.GONE);
		}

		// Dispatches on body type and direction (1 from, 2 to, per the column comment). For
		// example, body type 0 with direction 1, role 4 and modul 3 gives the system-message view,
		// and body type 0 with direction 1 otherwise gives the incoming text view. Only the gif,
		// consultation-detail and button branches pass a parsed message; the others pass null. A
		// combination that matches no branch leaves the view already attached as it was.
		if (0 == valChatBodyType && 1 == valType) {// chat
			if (role == 4 && modul == 3) {
				if (chatting_item_system_msg == null) {
					chatting_item_system_msg = new ChattingItemSystemMsg(context);
				}
				addChattingItems(chatting_item_system_msg, cursor, tuanMessage);
			} else {
				if (chatting_item_from_msg == null) {
					chatting_item_from_msg = new ChattingItemFromMsg(context);
				}
				addChattingItems(chatting_item_from_msg, cursor, tuanMessage);
			}
			
		} else if (0 == valChatBodyType && 2 == valType) {
			if (chatting_item_to_msg == null) {
				chatting_item_to_msg = new ChattingItemToMsg(context);
			}
			addChattingItems(chatting_item_to_msg, cursor, tuanMessage);

		} else if (2 == valChatBodyType && 1 == valType) {
			if (chatting_item_from_picture == null) {
				chatting_item_from_picture = new ChattingItemFromPicture(context);
			}
			addChattingItems(chatting_item_from_picture, cursor, tuanMessage);

		} else if (2 == valChatBodyType && 2 == valType) {
			if (chatting_item_to_picture == null) {
				chatting_item_to_picture = new ChattingItemToPicture(context);
			}
			addChattingItems(chatting_item_to_picture, cursor, tuanMessage);

		} else if (3 == valChatBodyType && 1 == valType) {
			if (chatting_item_from_voice == null) {
				chatting_item_from_voice = new ChattingItemFromVoice(context);
			}
			addChattingItems(chatting_item_from_voice, cursor, tuanMessage);

		} else if (3 == valChatBodyType && 2 == valType) {
			if (chatting_item_to_voice == null) {
				chatting_item_to_voice = new ChattingItemToVoice(context);
			}
			addChattingItems(chatting_item_to_voice, cursor, tuanMessage);

		} else if (1 == valChatBodyType && 1 == valType) {// gif
			if (chatting_item_from_gif == null) {
				chatting_item_from_gif = new ChattingItemFromGif(context);
			}
			addChattingItems(chatting_item_from_gif, cursor, getMessageTuan(cursor));

		} else if (1 == valChatBodyType && 2 == valType) {
			if (chatting_item_to_gif == null) {
				chatting_item_to_gif = new ChattingItemToGif(context);
			}
			addChattingItems(chatting_item_to_gif, cursor, getMessageTuan(cursor));

		} else if (99 == valChatBodyType && 1 == valType) {// welcome
			if (chatting_item_from_welcome == null) {
				chatting_item_from_welcome = new ChattingItemFromWelcome(context);
			}
			addChattingItems(chatting_item_from_welcome, cursor, tuanMessage);

		} else if (7 == valChatBodyType && 2 == valType) {// 咨询请求信息汇总
			if (chatting_item_from_consulation_detail == null) {
				chatting_item_from_consulation_detail = new ChattingItemFromConsulationDetail(context);
			}
			addChattingItems(chatting_item_from_consulation_detail, cursor, getMessageTuan(cursor));

		} else if (55 == valChatBodyType && modul == 3) {// 咨询详情下面的按键
			if (chatting_item_consulation_server_btn == null) {
				chatting_item_consulation_server_btn = new ChattingItemConsulationServerBtn(context);
			}
			addChattingItems(chatting_item_consulation_server_btn, cursor, getMessageTuanFromCursor(cursor));
		}
	}

	/**
	 * 增加消息体跟新
	 * 
	 * @param chattingItem
	 * @param cursor
	 * @param mesaageTuan
	 */
	private void addChattingItems(ChattingItemBase chattingItem, Cursor cursor, MessageTuan mesaageTuan) {
		// Children are swapped only when the kind of view changes, and the adapter is handed to
		// the child before its refreshUI runs.
		if (viewCurrent != chattingItem) {
			layoutChattingItem.removeView(viewCurrent);
			viewCurrent = chattingItem;
			layoutChattingItem.addView(chattingItem);
		}
		chattingItem.chatAdapter = chatAdapter;
		chattingItem.refreshUI(cursor, mesaageTuan);
	}

	/**
	 * 根据消息发送状态切换进度条与状态图标
	 * 
	 * @param status
	 * @param uploading_pb
	 * @param chatting_state_iv
	 */
	public static void setNewsStatusToUIstatus(int status, View uploading_pb, View chatting_state_iv) {
		// Status 0 shows the state icon, 1 hides both views, 2 shows only the progress bar, and
		// any other value leaves both untouched.
		switch (status) {
			case 0:// 0失败
				uploading_pb.setVisibility(View.GONE);
				chatting_state_iv.setVisibility(View.VISIBLE);
				break;
			case 1:// 1成功
				uploading_pb.setVisibility(View.GONE);
				chatting_state_iv.setVisibility(View.GONE);
				break;
			case 2:// 2发送中
				uploading_pb.setVisibility(View.VISIBLE);
				chatting_state_iv.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * 是否显示CheckBox
	 * 
	 * @param isShow
	 */
	public void isShowCheckBox(boolean isShow) {
		// Forwards to the first child of the message container, cast to ChattingItemBase; nothing
		// happens while the container has no child.
		if ((layoutChattingItem.getChildAt(0)) != null) {
			((ChattingItemBase) layoutChattingItem.getChildAt(0)).isShowCheckBox(isShow);
		}

	}

	public void setOnSelectMItemListener(boolean isSelect, OnClickListener onCheckChangeListener) {
		// Forwards the selection flag and click listener to the attached message view, the same
		// way isShowCheckBox does.
		if ((layoutChattingItem.getChildAt(0)) != null) {
			((ChattingItemBase) layoutChattingItem.getChildAt(0)).setOnSelectMItemListener(isSelect, onCheckChangeListener);
		}
	}
}
