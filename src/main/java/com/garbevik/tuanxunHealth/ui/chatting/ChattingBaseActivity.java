/*
 * Drives a one-to-one chat screen where typed text, quick replies, forwarded text, pictures and
 * voice recordings all end in sendCharMessage, sendImageMessage or sendSoundMessage. Each of these
 * builds a MessageTuan, inserts it as a local row, hands it to ChattingManager and redraws the
 * list from the database. ChattingManager's requests come back through onPreExecute, which sends
 * the XMPP packet (after an HTTP upload for files) off the main thread, and through onSuccess,
 * which marks failed rows. Content observers redraw the list and the connection bar when the
 * service reports new messages or connection changes. listener() needs the view fields filled
 * first, and initFriend must set threadId, role, modul and the peer fields before any send, since
 * every message and row copies them.
 */
package com.garbevik.tuanxunHealth.ui.chatting;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galranex.recorder.GaussRecorder;
import com.galranex.recorder.SpeexRecorder;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.asmack.BusiniessExtension;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.receiver.FileReceiveManager;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.chatting.adapter.ChattingAdapter;
import com.garbevik.tuanxunHealth.ui.chatting.bean.ChattingSendFile;
import com.garbevik.tuanxunHealth.ui.chatting.bean.ExtraName;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.ui.chatting.bean.User;
import com.garbevik.tuanxunHealth.ui.chatting.business.ChattingManager;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.chatting.util.FileReceiveUitl;
import com.garbevik.tuanxunHealth.ui.chatting.util.FileSendUitl;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingAttach;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingEditText;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.UserUtils;
import com.garbevik.tuanxunHealth.util.UuidUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.NetUtils;

import java.io.File;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * 聊天页基类：消息列表、输入框、附加栏、连接状态栏，发送文字、图片、语音消息。
 * Subclasses set the content view, look up the views into these fields, then call listener() and,
 * once the peer is known, initFriend().
 */
public abstract class ChattingBaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Peer and session values copied into every outgoing message and database row; threadId also
	 * selects which rows refreshListView reads.
	 */
	public String toUserUID, toUserNickName, toUserPhoto, toUserName, toUserFile, toUserJID, threadId, questionId;
	public long lasttime;
	public int role, modul;
	/** 正在下载历史消息 */
	public boolean isHistory;

	public ChattingEditText et_chatting_content;
	public Button sendBtn;
	public ChattingAttach chatting_attach;
	public ListView lvChatRecord;
	public LinearLayout connectLayout;
	public ProgressBar connectPb;
	public TextView connectTips;
	/**
	 * Created by the first refreshListView call and reused afterwards; later calls only swap in a
	 * new cursor.
	 */
	public ChattingAdapter chatDetailsAdapter;
	/**
	 * Created in onCreate, so it exists before subclass code that runs after super.onCreate.
	 */
	public ChattingManager mChattingManager;

	/**
	 * Both observers are created together in registerObserver, so onDestroy checks only
	 * newsObserver before unregistering both.
	 */
	private ContentObserver newsObserver;
	private ContentObserver connectObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChattingManager = new ChattingManager(this);
		if (savedInstanceState != null) {
			// Only on recreation: the restored intent still holds the forwarded text, and removing
			// it keeps messageForward from sending it a second time.
			getIntent().removeExtra(ExtraName.CHATTING_MSG);
		}
	}

	public void listener() {
		sendBtn.setOnClickListener(this);
		findViewById(R.id.btn_chatting_voice).setOnClickListener(this);
		// The attach panel's voice button drives recording through voiceTouch.
		chatting_attach.setVoiceTouch(voiceTouch);
		// Touching the input box closes the attach panel.
		et_chatting_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				attachIsHide();
				// Returning false lets the edit text still handle the touch itself, so focus and
				// the cursor behave as usual.
				return false;
			}
		});
	}

	/**
	 * 设置聊天对象：toUser*、threadId、role、modul，再刷新列表、注册监听
	 */
	public abstract void initFriend();

	/** 附加栏隐藏 */
	public void attachIsHide() {
	}

	/** 每次发出消息后调用 */
	public void sendMessage() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_chatting_send) {
			String text = et_chatting_content.getTextContent();
			// Whitespace-only input is ignored, but the untrimmed text is what gets sent.
			if (TextUtils.isEmpty(text.trim())) {
				return;
			}
			et_chatting_content.setText("");
			sendCharMessage(text);
		} else if (v.getId() == R.id.btn_chatting_voice) {
			// Toggles the voice panel between shown and gone.
			chatting_attach.setVoiceVisibility(chatting_attach.getVoiceVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Written by voiceTouch on release or cancel, and read later by voiceHandler when the recorder
	 * reports the finished file.
	 */
	private long voiceStartTime;
	private int voiceSeconds;
	private boolean voiceDropped;

	/**
	 * 按住语音按钮录音，松开发送；在按钮外松开则不发送
	 */
	private View.OnTouchListener voiceTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Start time for the recorded length; each recording goes to a new UUID-named .spx
				// file.
				voiceStartTime = System.currentTimeMillis();
				GaussRecorder.getInstance().startRecorderVoice(FileUtils.getFilePath(UuidUtil.getUUID() + ".spx"), voiceHandler);
				GaussRecorder.getInstance().startVoiceAnim(chatting_attach.getIvVoiceBtn());
				break;
			case MotionEvent.ACTION_UP:
				int[] xy = chatting_attach.getVoiceXY();
				// Releasing outside the button's screen rectangle drops the recording. Example:
				// with the button at (100, 800) and sized 200x80, a release at rawX 350 is past
				// 300, so the recording is dropped.
				voiceDropped = event.getRawX() < xy[0] || event.getRawX() > xy[0] + v.getWidth()
						|| event.getRawY() < xy[1] || event.getRawY() > xy[1] + v.getHeight();
				// Whole seconds, truncated: a 2900 ms press gives 2.
				voiceSeconds = (int) ((System.currentTimeMillis() - voiceStartTime) / 1000);
				GaussRecorder.getInstance().stopVoiceAnim();
				// Stopped only after voiceDropped and voiceSeconds are set, because the finish
				// message that voiceHandler receives reads them.
				GaussRecorder.getInstance().stopRecorderVoice();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture always discards the recording.
				voiceDropped = true;
				GaussRecorder.getInstance().stopVoiceAnim();
				GaussRecorder.getInstance().stopRecorderVoice();
				break;
			default:
				break;
			}
			// false keeps the button's own pressed state
			return false;
		}
	};

	/** The recorder's end (what 5, obj the file's path). */
	private Handler voiceHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any other message from the recorder is ignored.
			if (msg.what != SpeexRecorder.MSG_RECORD_FINISH) {
				return;
			}
			if (voiceDropped) {
				// A dropped recording's file is deleted and nothing is sent.
				FileUtils.delFile(new File((String) msg.obj));
			} else {
				// voiceSeconds becomes the message's audioTime.
				sendSoundMessage((String) msg.obj, voiceSeconds);
			}
		}
	};

	/**
	 * 快捷回复
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row item's toString is sent as plain text.
		sendCharMessage(parent.getItemAtPosition(position).toString());
	}

	/**
	 * 从数据库重新读取本会话的消息
	 */
	public void refreshListView() {
		// Each call queries a new cursor for this thread's rows.
		Cursor c = DBimUtils.getInstance().selectSQL(
				DBimUtils.getSelectChatDetailsSQL(UserUtils.getUserName(threadId)));
		if (chatDetailsAdapter == null) {
			chatDetailsAdapter = new ChattingAdapter(this, c, mChattingManager);
			// The peer's photo is set before the list is attached, so the first rows draw with it.
			chatDetailsAdapter.userHeadFrom = toUserPhoto;
			chatDetailsAdapter.setImageGetter(FaceResourceBulider.imageGetter_16SP);
			lvChatRecord.setAdapter(chatDetailsAdapter);
		} else {
			// The adapter's date map and selection state are rebuilt from the new cursor before it
			// is swapped in.
			chatDetailsAdapter.getDateMap(c);
			chatDetailsAdapter.selectInit(c);
			chatDetailsAdapter.changeCursor(c);
		}
	}

	/**
	 * 消息转发过来：the text under ExtraName.CHATTING_MSG is sent to this chat.
	 */
	public void messageForward() {
		String msg = getIntent().getStringExtra(ExtraName.CHATTING_MSG);
		// A null or empty extra sends nothing.
		if (!TextUtils.isEmpty(msg)) {
			sendCharMessage(msg);
		}
	}

	/**
	 * New messages of this chat refresh the list; connection changes refresh the state bar.
	 */
	public void registerObserver() {
		// new Handler() binds to the calling thread's looper, so onChange runs on that thread; it
		// has to be the main thread, because the callbacks update views.
		newsObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				refreshListView();
			}
		};
		// true also matches descendant URIs of each registered URI.
		getContentResolver().registerContentObserver(ConnectService.URI_NEWS_CHATTING, true, newsObserver);
		connectObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				refleshConnectState();
			}
		};
		// One observer serves three URIs; unregistering it once removes it from all of them.
		getContentResolver().registerContentObserver(ConnectService.URI_NET_RECONNECT, true, connectObserver);
		getContentResolver().registerContentObserver(ConnectService.URI_CONNECT_OFF, true, connectObserver);
		getContentResolver().registerContentObserver(ConnectService.URI_SERVER_RECONNECT, true, connectObserver);
	}

	/**
	 * 连接状态栏：登录成功时隐藏；否则显示正在连接，或网络不可用
	 */
	public void refleshConnectState() {
		// The service connection is checked first; only when it is down does network availability
		// choose between the connecting spinner and the offline text.
		if (ConnectService.isConnectioned()) {
			connectLayout.setVisibility(View.GONE);
		} else if (NetUtils.isConnected(this)) {
			connectLayout.setVisibility(View.VISIBLE);
			connectPb.setVisibility(View.VISIBLE);
			connectTips.setText(R.string.chatting_connecting);
		} else {
			connectLayout.setVisibility(View.VISIBLE);
			connectPb.setVisibility(View.GONE);
			connectTips.setText(R.string.chatting_net_off);
		}
	}

	/**
	 * 多选时隐藏输入栏
	 */
	public void showInputOrMore(boolean isMore) {
		((View) et_chatting_content.getParent()).setVisibility(isMore ? View.GONE : View.VISIBLE);
	}

	/**
	 * The row is inserted before the send starts, so its id can go with the request and onSuccess
	 * can mark that row on failure; the sendMessage hook runs last.
	 */
	public void sendCharMessage(String text) {
		MessageTuan tuan = newMessageTuan(text, MessageTuan.MSG_TYPE_TXT);
		long id = insertSendMsg(tuan, text, MessageTuan.LOCAL_MSG_TYPE_TXT);
		mChattingManager.startSendMsg(tuan, id);
		refreshListView();
		sendMessage();
	}

	/**
	 * @param isCopy true for a new picture: it is first saved scaled into the app's picture
	 *               folder; a resend passes the stored copy and false
	 */
	public void sendImageMessage(String path, boolean isCopy) {
		if (isCopy) {
			// A new picture is copied into a file from createNewPicPath, and the copy's path
			// replaces path, so the row and the upload both use the copy.
			String copy = FileUtils.createNewPicPath();
			FileUtils.copyBitmap(path, copy);
			path = copy;
		}
		MessageTuan tuan = newMessageTuan(path, MessageTuan.MSG_TYPE_FILE);
		// fileType is also carried in the packet extension.
		tuan.fileType = MessageTuan.LOCAL_MSG_TYPE_PIC;
		long id = insertSendMsg(tuan, path, MessageTuan.LOCAL_MSG_TYPE_PIC);
		mChattingManager.startSendFile(tuan, id);
		refreshListView();
		sendMessage();
	}

	public void sendSoundMessage(String path, int audioTime) {
		MessageTuan tuan = newMessageTuan(path, MessageTuan.MSG_TYPE_FILE);
		tuan.fileType = MessageTuan.LOCAL_MSG_TYPE_VOICE;
		// The length in whole seconds from voiceTouch, stored in the row and sent in the
		// extension.
		tuan.audioTime = audioTime;
		long id = insertSendMsg(tuan, path, MessageTuan.LOCAL_MSG_TYPE_VOICE);
		mChattingManager.startSendFile(tuan, id);
		refreshListView();
		sendMessage();
	}

	private MessageTuan newMessageTuan(String context, int type) {
		MessageTuan tuan = new MessageTuan();
		// A new UUID for each message; it becomes the packet ID and is the ID given to
		// ConnectService.addSendMsg and removeSendMsg.
		tuan.MessageId = UuidUtil.getUUID();
		tuan.chatType = MessageTuan.CHAT_TYPE_SIMPLE;
		tuan.role = role;
		tuan.modul = modul;
		tuan.questionId = questionId;
		// Context holds the text, or the local file path until a successful upload replaces it
		// with the returned URL.
		tuan.Context = context;
		tuan.Type = type;
		tuan.Time = DateUtils.getNowTime();
		tuan.To = toUserJID;
		User user = new User();
		// Sender details are read from Share for every message.
		user.uid = Share.getUserCode();
		user.name = Share.getNickName();
		user.photo = Share.getUserPhoto();
		tuan.User = user;
		return tuan;
	}

	/**
	 * The row starts as sending (status 2); a receipt marks it sent, a failed send marks it 0.
	 */
	private long insertSendMsg(MessageTuan tuan, String body, int bodyType) {
		// The ID is registered with the service before the row is written; the returned row id is
		// what onSuccess later updates.
		ConnectService.addSendMsg(tuan.MessageId);
		return DBimUtils.getInstance().insertNewsSys(threadId, threadId, body, tuan.toJsonString(), 2,
				2, bodyType, tuan.Time, tuan.chatType, toUserUID, toUserNickName, toUserPhoto,
				null, null, tuan.MessageId, tuan.audioTime, questionId, role, modul, 0, 0);
	}

	/**
	 * 发送消息包：正文为 MessageTuan 的 JSON，业务属性在 businiess 扩展中
	 */
	private boolean sendPacket(MessageTuan tuan) {
		try {
			XMPPConnection connection = ConnectService.getConnection();
			// No connection, or one that is not yet authenticated, counts as a failed send, and no
			// packet is sent.
			if (connection == null || !connection.isAuthenticated()) {
				return false;
			}
			Message message = new Message(UserUtils.updateToJID(toUserJID), Message.Type.chat);
			// The packet and the local row share one ID.
			message.setPacketID(tuan.MessageId);
			message.setBody(tuan.toJsonString());
			// For file messages the extension also carries a file name taken from Context, which
			// by now holds the uploaded URL.
			message.addExtension(new BusiniessExtension(tuan.Type, tuan.Time, tuan.chatType, tuan.role,
					tuan.fileSize, tuan.audioTime, tuan.fileType,
					tuan.Type == MessageTuan.MSG_TYPE_FILE ? FileUtils.getUrlFileName(tuan.Context) : null,
					null, null, tuan.modul, tuan.sessionOver, tuan.questionId));
			connection.sendPacket(message);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs off the main thread: sends the message, or uploads the file and sends its address.
	 */
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		switch (bRequest.reqTypeInt) {
		case ChattingManager.SEND_MSG: {
			ChattingSendFile sendFile = (ChattingSendFile) bRequest.paramsObject;
			// chat_status is 1 when the packet went out and 0 when it did not; onSuccess acts only
			// on 0.
			sendFile.chat_status = sendPacket(sendFile.tuan) ? 1 : 0;
			return bRequest;
		}
		case ChattingManager.SEND_ONLINE_FILE: {
			ChattingSendFile sendFile = (ChattingSendFile) bRequest.paramsObject;
			// The upload runs first, and only a non-null URL replaces the local path and leads to
			// a packet; a null URL leaves chat_status unchanged here.
			String url = FileSendUitl.sendFileOnlineByHttp(bRequest);
			if (url != null) {
				sendFile.tuan.Context = url;
				sendFile.chat_status = sendPacket(sendFile.tuan) ? 1 : 0;
			}
			return bRequest;
		}
		case FileReceiveManager.DOWNLOAD_FILE_BY_HTTP:
			FileReceiveUitl.downloadFileByHttp(bRequest);
			return bRequest;
		default:
			return super.onPreExecute(bRequest);
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		super.onSuccess(bRequest, object);
		switch (bRequest.reqTypeInt) {
		case ChattingManager.SEND_MSG:
		case ChattingManager.SEND_ONLINE_FILE:
			ChattingSendFile sendFile = (ChattingSendFile) bRequest.paramsObject;
			// Only failures are handled here: the row is set to status 0, the ID leaves the
			// service's set, and the list redraws to show it.
			if (sendFile.chat_status == 0) {
				DBimUtils.getInstance().updateNewsSys(sendFile.id, 0);
				ConnectService.removeSendMsg(sendFile.tuan.MessageId);
				refreshListView();
			}
			break;
		// A finished picture download needs only a redraw.
		case ChattingManager.REQ_TYPEINT_DOWN_PIC:
			refreshListView();
			break;
		default:
			break;
		}
	}

	/**
	 * 相册 11：选中图片的地址；拍照 22：picPath
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick sends nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 11 && data != null && data.getData() != null) {
			String path = null;
			Uri uri = data.getData();
			// The gallery URI is turned into a file path through the MediaStore DATA column; if
			// there is no row or no path, nothing is sent.
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			DBimUtils.closeCursor(cursor);
			if (!TextUtils.isEmpty(path)) {
				sendImageMessage(path, true);
			}
		} else if (requestCode == 22 && !TextUtils.isEmpty(picPath)) {
			sendImageMessage(picPath, true);
		}
	}

	@Override
	public void onDestroy() {
		if (newsObserver != null) {
			getContentResolver().unregisterContentObserver(newsObserver);
			getContentResolver().unregisterContentObserver(connectObserver);
		}
		ConnectService.setChattingThreadId(null);
		if (chatDetailsAdapter != null) {
			chatDetailsAdapter.destroy();
		}
		super.onDestroy();
	}
}
