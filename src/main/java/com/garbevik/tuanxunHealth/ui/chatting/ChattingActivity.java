/*
 * One-to-one chat screen built on ChattingBaseActivity. onCreate reads the peer's nickname, JID
 * and uid from the intent, binds views into the inherited fields and wires listeners. It then
 * calls initFriend, which loads the conversation and marks unread messages read. The expression
 * check box opens and closes the attach panel, and attachIsHide closes it by unchecking the box.
 */
package com.garbevik.tuanxunHealth.ui.chatting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.chatting.bean.ExtraName;
import com.garbevik.tuanxunHealth.ui.chatting.business.ChattingManager;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingAttach;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingEditText;
import com.garbevik.tuanxunHealth.util.UserUtils;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.view.ActivityTitle;

/**
 * 一对一聊天。Extras (all optional): "user_nickname", "user_JID", "user_uid".
 */
public class ChattingActivity extends ChattingBaseActivity {

	/**
	 * Its checked state alone decides whether the attach panel shows, and checkChangedHandler
	 * keeps the two in step.
	 */
	private CheckBox expressionCb;

	/**
	 * The attach panel opens on its tools grid: faces, album, camera, quick replies.
	 */
	private CompoundButton.OnCheckedChangeListener checkChangedHandler = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Opening the panel also hides the soft keyboard of the input field.
			if (isChecked) {
				chatting_attach.setVisibility(View.VISIBLE);
				WindowUtil.softInputHide(ChattingActivity.this, et_chatting_content);
			} else {
				chatting_attach.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting_activity);
		mChattingManager = new ChattingManager(this);
		toUserNickName = getIntent().getStringExtra(ExtraName.EXTRA_USER_NICKNAME);
		// The JID passes through UserUtils.checkSmackJID before anything uses it.
		toUserJID = UserUtils.checkSmackJID(getIntent().getStringExtra(ExtraName.EXTRA_USER_JID));
		toUserUID = getIntent().getStringExtra(ExtraName.EXTRA_USER_UID);
		// Order matters: listener needs expressionCb from findView, and initFriend works with the
		// views and ids set above.
		findView();
		listener();
		initFriend();
	}

	private void findView() {
		ActivityTitle acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		acTitle.setTitleName(toUserNickName);
		et_chatting_content = (ChattingEditText) findViewById(R.id.et_chatting_content);
		sendBtn = (Button) findViewById(R.id.btn_chatting_send);
		expressionCb = (CheckBox) findViewById(R.id.btn_chatting_expression);
		chatting_attach = (ChattingAttach) findViewById(R.id.chatting_attach);
		lvChatRecord = (ListView) findViewById(R.id.lvChatRecord);
		// The list scrolls to the newest row whenever its content changes.
		lvChatRecord.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		connectLayout = (LinearLayout) findViewById(R.id.connect_state_layout);
		connectPb = (ProgressBar) findViewById(R.id.connect_state_progress);
		connectTips = (TextView) findViewById(R.id.connect_state_tips);
	}

	@Override
	public void listener() {
		super.listener();
		expressionCb.setOnCheckedChangeListener(checkChangedHandler);
	}

	@Override
	public void initFriend() {
		toUserFile = UserUtils.checkSmackJIDFile(toUserJID);
		// threadId is derived from the JID and keys the conversation in DBimUtils and
		// ConnectService.
		threadId = UserUtils.getUserName(toUserJID);
		role = 1;
		modul = 1;
		refreshListView();
		ConnectService.setChattingThreadId(threadId);
		super.messageForward();
		registerObserver();
		DBimUtils.getInstance().clearUnreadAmount(threadId);
		// The unread count is cleared first, then the unread ids go out as one read receipt. The
		// thread is marked read only if receiptReadMessage returns true, so otherwise the messages
		// stay unread. Empty ids skip the receipt.
		String msgIds = DBimUtils.getInstance().queryUnreadMsgIds(threadId);
		if (!TextUtils.isEmpty(msgIds)
				&& ConnectService.receiptReadMessage(UserUtils.updateToJID(toUserJID), msgIds, 0)) {
			DBimUtils.getInstance().updateThreadToRead(threadId);
		}
	}

	/**
	 * 刷新列表并通知会话列表
	 */
	public void refreshNewsListView() {
		refreshListView();
		// Observers of URI_NEWS_ALL are notified only after the local list is refreshed.
		getContentResolver().notifyChange(ConnectService.URI_NEWS_ALL, null);
	}

	@Override
	public void attachIsHide() {
		// Unchecking fires checkChangedHandler, which hides the panel.
		expressionCb.setChecked(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The connection state is redrawn each time the screen comes back to the front.
		refleshConnectState();
	}
}
