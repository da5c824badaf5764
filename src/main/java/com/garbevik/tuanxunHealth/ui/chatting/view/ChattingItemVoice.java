/*
 * Binds a voice message row and starts or stops its playback through GaussRecorder. refreshUI
 * caches the fields that the click needs from the cursor and turns the playing animation back on
 * only when the adapter's playingVoiceName equals this row's file. onClick either starts playback,
 * after an optional read receipt and, for type 1, a download when the local file is missing, or it
 * stops playback. The handler resets the row when the recorder reports on this file, and the
 * adapters' playingVoiceName fields are the shared record of which voice is playing.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galranex.recorder.GaussRecorder;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.File;

@SuppressLint("ViewConstructor")
public class ChattingItemVoice extends ChattingItemBase {
	ImageView chatting_state_iv;
	TextView chatting_voice_time;
	private TextView chatting_voice_play;
	private ImageView chatting_voice_anim;
	private AnimationDrawable animationDrawable;
	View chatting_voice_play_content;
	private String fileName;
	private String fileUrl;
	private int valType;
	private String friendJid;
	private String messageId;
	private int chatType;
	private int voiceTime;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// A row that has not yet been bound has no file name, so the message is ignored.
				if (fileName == null) {
					break;
				}
				if (fileName.equals(msg.obj)) {
					setPalyStateUI(false);
					if (mUnitTaskChattingAdapter != null)
						mUnitTaskChattingAdapter.playingVoiceName = null;
					if (chatAdapter != null)
						chatAdapter.playingVoiceName = null;
				}
				break;
			case 4:
				if (fileName == null) {
					break;
				}
				if (fileName.equals(msg.obj)) {
					setPalyStateUI(false);
					if (chatAdapter != null)
						chatAdapter.playingVoiceName = null;
					if (mUnitTaskChattingAdapter != null)
						mUnitTaskChattingAdapter.playingVoiceName = null;
				}
				break;
			}
		}
	};

	public ChattingItemVoice(Context context, int res) {
		super(context, null, res);
	}

	@Override
	void init() {
		super.init();
		chatting_voice_play = (TextView) findViewById(R.id.chatting_voice_play);
		chatting_voice_play_content = findViewById(R.id.chatting_voice_play_content);
		chatting_voice_play_content.setOnClickListener(this);
		chatting_voice_anim = (ImageView) findViewById(R.id.chatting_voice_anim);
		animationDrawable = (AnimationDrawable) chatting_voice_anim
				.getDrawable();
		chatting_state_iv = (ImageView) findViewById(R.id.chatting_state_iv);
		chatting_voice_time = (TextView) findViewById(R.id.chatting_voice_time);
	}

	@Override
	public void refreshUI(Cursor cursor, MessageTuan msg) {
		super.refreshUI(cursor, msg);
		fileName = cursor.getString(chatAdapter.int_chat_body);
		// The body JSON is parsed for the remote URL; a null parse leaves fileUrl null, and the
		// download branch in onClick is then skipped.
		MessageTuan fileTuan = MessageTuan.getMessageTuan(cursor.getString(chatAdapter.int_chat_body_json));
		fileUrl = fileTuan == null ? null : fileTuan.Context;
		valType = cursor.getInt(chatAdapter.int_type);
		friendJid = cursor.getString(chatAdapter.int_friend_jid);
		messageId = cursor.getString(chatAdapter.int_message_id);
		chatType = cursor.getInt(chatAdapter.int_chatting_type);
		voiceTime = cursor.getInt(chatAdapter.int_voice_time);
		// The duration is shown with a trailing double quote, e.g. 12 is displayed as 12".
		chatting_voice_time.setText(voiceTime + "\"");
		setPalyStateUI(fileName != null
				&& fileName.equals(chatAdapter.playingVoiceName));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chatting_voice_play_content:
			// A visible play text means the row is idle, so the tap starts playback; otherwise the
			// tap stops it.
			if (chatting_voice_play.getVisibility() == View.VISIBLE) {
				// A visible state icon together with read_voice 0 triggers a read receipt, and the
				// local record is marked read only when receiptReadMessage returns true.
				if (chatting_state_iv != null
						&& chatting_state_iv.getVisibility() == View.VISIBLE
						&& read_voice == 0) {
					if (ConnectService.receiptReadMessage(friendJid, messageId,
							chatType)) {
						DBimUtils.getInstance().updateVoiceToRead(id);
					}
				}
				// For type 1, a missing local file that has a URL starts a download through
				// whichever adapter is set, tags the view with the result and returns without
				// playing.
				if (valType == 1) {
					File file = new File(FileUtils.getFilePath(fileName));
					if ((file == null || !file.exists())
							&& !TextUtils.isEmpty(fileUrl)) {
						if (chatAdapter != null) {
							chatting_voice_play_content.setTag(chatAdapter.mChattingManager.downFile(fileUrl));
							ToastView.showToastShort("\u6b63\u5728\u4e0b\u8f7d");
							return;
						} else if (mUnitTaskChattingAdapter != null) {
							chatting_voice_play_content.setTag(mUnitTaskChattingAdapter.mChattingManager.downFile(fileUrl));
							ToastView.showToastShort("\u6b63\u5728\u4e0b\u8f7d");
							return;
						}
					}
				}
				// The handler is passed so that the recorder can report back on this file name.
				GaussRecorder.getInstance().startPlayVoice(fileName, handler);
				setPalyStateUI(true);
				// Only chatAdapter's playingVoiceName is set here, while the handler clears it on
				// both adapters.
				chatAdapter.playingVoiceName = fileName;
			} else {
				GaussRecorder.getInstance().stopPlayVoice();
				setPalyStateUI(false);
				chatAdapter.playingVoiceName = null;
			}
			break;
		}

	}

	/**
	 * Swaps the play text for the animated image and starts or stops the drawable taken from
	 * chatting_voice_anim in init.
	 */
	public void setPalyStateUI(boolean isPlaying) {
		if (isPlaying) {
			chatting_voice_play.setVisibility(View.GONE);
			chatting_voice_anim.setVisibility(View.VISIBLE);
			animationDrawable.start();
		} else {
			chatting_voice_play.setVisibility(View.VISIBLE);
			chatting_voice_anim.setVisibility(View.GONE);
			animationDrawable.stop();
		}
	}
	

}
