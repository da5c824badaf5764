/*
 * Base row view for the chat list. The three-argument constructor inflates a layout into this
 * LinearLayout and then calls init(). Subclasses override init() to find their own child views
 * after calling super.init(). The adapter assigns chatAdapter and then calls refreshUI with the
 * cursor on a message row. The base copies the shared columns into public fields and sets the
 * sender name and avatar, and subclasses then fill in the body. longShowDialog wires a long-press
 * popup whose copy, resend and delete choices act on the fields filled by the last refreshUI.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.ui.chatting.adapter.ChattingAdapter;
import com.garbevik.tuanxunHealth.ui.chatting.adapter.UnitTaskChattingAdapter;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceViewUtil;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.MClickableLink;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;

public class ChattingItemBase extends LinearLayout implements OnClickListener{
	/**
	 * Message body text from the last refreshUI; both the copy action and resend use it.
	 */
	public String content;
	/**
	 * Row id of the message; delete and resend act on it.
	 */
	public Long id;
	/**
	 * Only assigned for group chats (valChattingType 1); otherwise it keeps whatever value it had
	 * before.
	 */
	public String uid;
	public Context context;
	public int chatType;

	public int chatBodyType; //类型 0:文字 1:图片  2:语音

	/**
	 * Send state from the row; 0 together with valType 2 enables the resend choice in the
	 * long-press popup.
	 */
	public int state;

	public int valType; //聊天内容类型 1:商户发布的  2：个人 3：系统

	public int valChattingType; //类型 0:一对一  1:群组 2系统通知  3关注列表

	public int read_voice; //读取语音   0未读  1已读

	public int audioTime; //语音播发时间

	public int position;

	public String jsonContent;

	public CheckBox select_chatting_cb; // 勾选框

	public ImageView chatting_avatar_iv; // 头像
	public TextView chatting_user_tv; // 用户名称
	public MClickableLink textLink;//文字内容处理，及点击事件处理
	public ChattingAdapter chatAdapter;
	public UnitTaskChattingAdapter mUnitTaskChattingAdapter;
	/**
	 * Neither this nor the two-argument constructor inflates a layout or calls init, so popupMsg
	 * and the child view fields stay null.
	 */
	public ChattingItemBase(Context context) {
		this(context, null);
	}
	public ChattingItemBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * init() runs here, inside the base constructor, so a subclass override runs before the
	 * subclass's own field initializers; any field those initializers set is overwritten
	 * afterwards.
	 */
	public ChattingItemBase(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(layout, this, true);
		init();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	/**
	 * Called once per view from the three-argument constructor; the checkbox starts hidden and
	 * only isShowCheckBox shows it.
	 */
	void init() {
		linkInit();

		select_chatting_cb = (CheckBox) findViewById(R.id.cbSelect);
		if(select_chatting_cb!=null){
			select_chatting_cb.setVisibility(View.GONE);
		}

		chatting_avatar_iv = (ImageView) findViewById(R.id.chatting_avatar_iv);
		if (chatting_avatar_iv != null) {
			chatting_avatar_iv.setOnClickListener(this);
			chatting_avatar_iv.setVisibility(View.VISIBLE);
		}
		// Created here, so longShowDialog must only be called from init() or later.
		popupMsg = new PopupMsgUtil(getContext());
	}

	public PopupMsgUtil popupMsg;

	private void linkInit() {
		textLink = new MClickableLink();
		// The collect listener does nothing with the anchor name.
		textLink.setmCollectDataListener(new MClickableLink.GETCollectData() {

			@Override
			public void add(String anchorName) {
			}
		});
	}

	/**
	 * chatAdapter must be set before this runs, since every column index comes from it; useTuan is
	 * not read here.
	 */
	public void refreshUI(Cursor cursor,final MessageTuan useTuan) {
		state = cursor.getInt(chatAdapter.int_chat_state);
		chatType = cursor.getInt(chatAdapter.int_chatting_type);
		chatBodyType = cursor.getInt(chatAdapter.int_chat_body_type);
		valType= cursor.getInt(chatAdapter.int_type);
		id = cursor.getLong(chatAdapter.int_id);
		content = cursor.getString(chatAdapter.int_chat_body);
		jsonContent = cursor.getString(chatAdapter.int_chat_body_json);
		read_voice = cursor.getInt(chatAdapter.int_chat_read_voice);
		audioTime = cursor.getInt(chatAdapter.int_voice_time);
		valChattingType = cursor.getInt(chatAdapter.int_chatting_type);

		//帖子的回复（群聊天）
		if(valChattingType == 1 &&valType == 1){
			if(chatting_user_tv == null){
				chatting_user_tv =(TextView) findViewById(R.id.chatting_user_tv);
				if (chatting_user_tv != null) {
					chatting_user_tv.setVisibility(View.VISIBLE);
				}
			}
			if(chatting_user_tv!=null){
				chatting_user_tv.setText(cursor.getString(chatAdapter.int_friend_name));
			}
		}

		//获得uid
		if(valChattingType ==1){
			uid = cursor.getString(chatAdapter.int_friend_uid);
		}

		// For valType 1 the avatar source is the friend photo column in group chats and the
		// adapter's userHeadFrom otherwise.
		if(valType == 1){  //头像
			String img ="";
			if(valChattingType ==1){
				img =cursor.getString(chatAdapter.int_friend_photo);
			}else{
				img = chatAdapter.userHeadFrom;
			}
			// A string of digits is taken as a drawable resource id; anything else, such as a web
			// address, makes parseInt throw and is loaded through ImageLoader instead.
			try{
				int si = Integer.parseInt(img);
        		chatting_avatar_iv.setImageResource(si);
        	}catch (Exception e) {
        		if (chatting_avatar_iv != null) {
    				ImageLoader.getInstance().displayImage(img, chatting_avatar_iv, ImageUtils.getOptionsHead90());
				}
			}
		}else if(valType == 2){   //头像
			// Own messages always show the current user's stored photo; other valType values leave
			// the avatar as it was.
			ImageLoader.getInstance().displayImage(Share.getUserPhoto(), chatting_avatar_iv, ImageUtils.getOptionsHead90());
		}
	}

	/**
	 * Both listeners read the fields at event time, so the choices offered reflect the most recent
	 * refreshUI, not the row at registration.
	 */
	public void longShowDialog(View view) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				boolean isShowCopy = false;
				boolean isShowResend = false; // 判断是否显示重发

				// Copy is offered only for body type 0 (text); resend only for own messages whose
				// state is 0.
				if (chatBodyType == 0) {
					isShowCopy = true;
				}

				if (state == 0 && valType == 2) {
					isShowResend = true;
				}
				popupMsg.popupUpData(isShowCopy, isShowResend);
				popupMsg.showPopAt(view);
				return true;
			}
		});
		popupMsg.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index,long rowId) {
				popupMsg.dismiss();
				// The chosen entry is matched by its label text against the string resources, so
				// the popup's labels must equal these resources exactly.
				if (TextUtils.equals(popupMsg.getMsgOper(index),getResources().getString(R.string.messageRetry))) {
					reSendOperat(); // 重发

				} else if (TextUtils.equals(popupMsg.getMsgOper(index),getResources().getString(R.string.messageCopy))) {
					ToolsUtil.copy(FaceViewUtil.resolveNoneImageText(content), getContext());

				} else if (TextUtils.equals(popupMsg.getMsgOper(index),getResources().getString(R.string.messageDelete))) {
					delChatiing();
				}
			}
		});
	}

	/**
	 * Asks the adapter to switch the list into multi-select mode.
	 */
	public void moreOperat(){
		chatAdapter.listviewMoreOperat(true);
	}


	/**
	 * Hands the adapter everything needed to send the message again, including the JSON body and
	 * voice length.
	 */
	public void reSendOperat() {
		chatAdapter.listviewReSendMsg(id,chatBodyType, content,jsonContent, audioTime);
	}

	/**
	 * Deletes without asking; delChattingGroup is the variant that confirms first.
	 */
	public void delChatiing() {
		DBimUtils.getInstance().delMsg(id);
		chatAdapter.refreshNewsListView();
	}

	/**
	 * Shows a confirmation dialog; only the confirm button deletes the row by id and refreshes the
	 * list.
	 */
	public void delChattingGroup(Activity mContext){
		AlertDialog.Builder picDialog = new AlertDialog.Builder(mContext);
		picDialog.setMessage("确认要删除这条聊天记录吗?");
		picDialog.setPositiveButton(R.string.btnSubmit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DBimUtils.getInstance().delMsg(id);
				chatAdapter.refreshNewsListView();
				dialog.dismiss();
			}
		});
		picDialog.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		picDialog.create();
		picDialog.show();
	}

	/**
	 * Toggles the selection checkbox between visible and gone; layouts without cbSelect ignore the
	 * call.
	 */
	public void isShowCheckBox(boolean show) {
		if(select_chatting_cb!=null){
			if(show){
				select_chatting_cb.setVisibility(View.VISIBLE);
			}else{
				select_chatting_cb.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 当前聊天长按选择的条目
	 */
	public void setOnSelectMItemListener(boolean check,OnClickListener onclick) {
		// The listener is replaced on every call, so the caller decides what a tap on the checkbox
		// does for this row.
		if(select_chatting_cb!=null){
			select_chatting_cb.setChecked(check);
			select_chatting_cb.setOnClickListener(onclick);
		}
	}

}
