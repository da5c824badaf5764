/*
 * Cursor-backed adapter for a chat thread that gives each message row a ChattingItem view. The
 * constructor caches the cursor's column indexes, builds the map of rows that show a timestamp,
 * and sizes a per-row selection array. ChattingItem views reach back into the public fields and
 * helpers here for column indexes, the image cache, resending and the multi-select mode. Bitmaps
 * are cached by message id behind soft references, so the memory can be reclaimed. destroy clears
 * the date and message maps and closes the cursor.
 */
package com.garbevik.tuanxunHealth.ui.chatting.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.chatting.ChattingBaseActivity;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.ui.chatting.business.ChattingManager;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingItem;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.WindowUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChattingAdapter extends CursorAdapter {

	static public String MSG_SEPARATED = ")()(";

	public ChattingManager mChattingManager;
	private Cursor cursor;

	/**
	 * 是否是群聊
	 */
	public boolean isGroupChat;

	/**
	 * 聊天类列表索引属性
	 */
	public int int_id, int_friend_thread_id, int_friend_photo,
			int_friend_name, int_friend_jid, int_friend_uid,
			int_chat_body_type, int_chat_body, int_chat_date,
			int_chat_read, int_chat_read_voice, int_type, int_chatting_type,
			int_chat_status, int_chat_state, int_chat_body_json,
			int_message_id, int_voice_time, int_role, int_modul;

	public String userHeadFrom, userHeadTo, userHeadFromUID;

	/**
	 * 屏幕宽
	 */
	private int maxW;
	/**
	 * 屏幕高
	 */
	private int maxH;

	/**
	 * 正在播放的音频
	 */
	public String playingVoiceName = null;

	/**
	 * 语音是否已读
	 */
	public HashMap<Long, Boolean> mChatReadVoice = new HashMap<Long, Boolean>();

	/**
	 * Maps a message _id to its formatted time label, filled by getDateMap; a row with no entry
	 * shows no time.
	 */
	public Map<Long, String> mapDate = new HashMap<Long, String>();
	public HashMap<Long, MessageTuan> mapMessge = new HashMap<Long, MessageTuan>();
	/**
	 * Synchronized so several threads can use the cache; each value is a soft reference, so a hit
	 * may still yield null after garbage collection.
	 */
	private Map<Long, SoftReference<Bitmap>> mapPic = Collections
			.synchronizedMap(new HashMap<Long, SoftReference<Bitmap>>());

	private Html.ImageGetter imageGetter;

	private int int_chat_time;

	private boolean isMore;

	private ChattingBaseActivity context;
	private boolean[] isSelect;

	public ChattingAdapter(ChattingBaseActivity context, Cursor c,
			ChattingManager mChattingManager) {
		// The flag registers a content observer on the cursor, so changes to the underlying data
		// are reported to the adapter.
		super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		this.mChattingManager = mChattingManager;
		isMore = false;

		this.cursor = c;
		maxW = WindowUtil.getWindowWidth(context);
		maxH = WindowUtil.getWindowHeight(context);
		this.context = context;
		// Indexes are looked up once here so binding avoids per-row name lookups; any later cursor
		// is read with these same indexes.
		int_id = c.getColumnIndex("_id");
		int_friend_thread_id = c.getColumnIndex("thread_id");
		int_friend_photo = c.getColumnIndex("photo");
		int_friend_name = c.getColumnIndex("name");
		int_friend_jid = c.getColumnIndex("jid");
		int_friend_uid = c.getColumnIndex("uid");
		int_chat_body_type = c.getColumnIndex("body_type");
		int_chat_body = c.getColumnIndex("body");
		int_chat_date = c.getColumnIndex("date");
		int_chat_read = c.getColumnIndex("read");
		int_chat_read_voice = c.getColumnIndex("read_voice");
		int_type = c.getColumnIndex("type");
		int_chatting_type = c.getColumnIndex("chatType");
		int_chat_status = c.getColumnIndex("status");
		int_chat_state = c.getColumnIndex("state");
		int_chat_body_json = c.getColumnIndex("bjson");
		int_message_id = c.getColumnIndex("message_id");
		int_voice_time = c.getColumnIndex("audio_time");
		int_role = c.getColumnIndex("to_role");
		int_modul = c.getColumnIndex("modul");
		// This walks every row and leaves the cursor past the end; CursorAdapter moves it to each
		// position before bindView.
		getDateMap(c);
		selectInit(c);
	}

	public void selectInit(Cursor c) {
		int lenght = c.getCount();
		// One flag per row counted at construction, all false, so rows start unselected.
		isSelect = new boolean[lenght];
		for (int i = 0; i < lenght; i++) {
			isSelect[i] = false;
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The final position lets the listener below toggle this row's flag; rebinding a recycled
		// view replaces the listener.
		final int positon = cursor.getPosition();
		ViewHolder cache = (ViewHolder) view.getTag();
		cache.chattingItem.refreshUI(cursor);
		cache.chattingItem.isShowCheckBox(isMore);
		cache.chattingItem.setOnSelectMItemListener(isSelect[positon],
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isSelect[positon] == true) {
							isSelect[positon] = false;
						} else {
							isSelect[positon] = true;
						}
					}
				});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView;
		ChattingItem chat;
		convertView = chat = new ChattingItem(context);
		// The back reference lets the item call this adapter's helpers and read its column
		// indexes.
		chat.chatAdapter = this;
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.chattingItem = chat;
		chat.setTag(viewHolder);
		return convertView;
	}

	public class ViewHolder {
		public ChattingItem chattingItem;
	}

	/**
	 * 销毁内存
	 */
	public void destroy() {
		mapDate.clear();
		mapMessge.clear();
		DBimUtils.closeCursor(getCursor());

	}

	public void setImageGetter(Html.ImageGetter imageGetter) {
		this.imageGetter = imageGetter;
	}

	public CharSequence getContentBody(Cursor cursor) {
		return FaceResourceBulider.getBuilder().resolveFaceCharsequence(
				cursor.getString(int_chat_body), imageGetter);
	}

	public CharSequence getContentBody(String str) {
		return FaceResourceBulider.getBuilder().resolveFaceCharsequence(str,
				imageGetter);
	}

	/**
	 * 获取日期：相隔超过两分钟的消息记录显示时间
	 * 
	 * @param cursor
	 */
	public void getDateMap(Cursor cursor) {
		// Example with dates 1,000,000, 1,060,000 and 1,200,000 ms: the first differs from the
		// starting 0 by more than 120,000, so it is labelled; the second is 60,000 later and gets
		// none; the third is 200,000 after the last labelled one and is labelled. Rows with body
		// type 99 are skipped, and dates of 10 or less get no label and do not move the reference
		// time.
		mapDate.clear();
		long valChatDateNew = 0, valChatDateOld = 0, val_id;

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			if (cursor.getInt(int_chat_body_type) != 99) {
				valChatDateNew = cursor.getLong(int_chat_date);
				if (Math.abs(valChatDateNew - valChatDateOld) > 120000) {
					val_id = cursor.getLong(int_id);
					if (valChatDateNew > 10) {
						mapDate.put(val_id,
								DateUtils.formatChatDate(valChatDateNew, true));
						valChatDateOld = valChatDateNew;
					}
				}
			}
			cursor.moveToNext();
		}

	}

	/**
	 * 处理图片缓存问题
	 */
	public Bitmap getContentBitmap(ImageView imageView, String valChatBody,
			long valId) {
		Bitmap bitmapContent = null;
		// A cached soft reference may already be cleared, so get() can return null, and that leads
		// to the reload below.
		if (mapPic.containsKey(valId)) {
			bitmapContent = mapPic.get(valId).get();
		}
		if (bitmapContent == null) {
			mapPic.remove(valId);

			// The body is first tried as a full path; otherwise it is resolved as a file name
			// under the image directory.
			File file = new File(valChatBody);
			if (file.exists()) {

				bitmapContent = ImageUtils.getChattingPicBitmap(valChatBody,
						maxW, maxH);
			} else {

				valChatBody = FileUtils.getImagePath() + File.separator
						+ valChatBody;
				bitmapContent = ImageUtils.getChattingPicBitmap(valChatBody,
						maxW, maxH);

			}
			if (bitmapContent != null) {
				mapPic.put(valId, new SoftReference<Bitmap>(bitmapContent));
			}
		}
		// A null imageView lets callers just load the bitmap; when loading fails, a placeholder
		// drawable is shown instead.
		if (imageView != null) {
			if (bitmapContent != null) {
				imageView.setImageBitmap(bitmapContent);

			} else {
				imageView
						.setImageResource(R.drawable.friends_sends_pictures_no);
			}
		}
		return bitmapContent;
	}


	/**
	 * 通知更新界面
	 */
	public void refreshNewsListView() {
		context.refreshListView();
		// Observers of the all-news URI are told to reload as well as the chat list itself.
		context.getContentResolver().notifyChange(ConnectService.URI_NEWS_ALL,
				null);
	}

	public void listviewMoreOperat(boolean isMore) {
		this.isMore = isMore;
		context.showInputOrMore(isMore);
		// Rebinding the rows makes each item pick up the new check-box visibility from isMore.
		super.notifyDataSetChanged();
	}

	/**
	 * 重新发送消息
	 * 
	 * @param int_id
	 *            消息ID
	 * @param chatBodyType
	 *            消息类型
	 * @param chatBody
	 *            消息内容
	 * @param chatBodyJson
	 *            消息的字段
	 */
	public void listviewReSendMsg(long int_id, int chatBodyType,
			String chatBody, String chatBodyJson, int audioTime) {
		// The old record is deleted first; types 0, 2 and 3 are resent as text, image or sound
		// through the activity, and any other type is only deleted.
		DBimUtils.getInstance().delMsg(int_id);
		if (chatBodyType == 0) {
			context.sendCharMessage(chatBody);
		} else if (chatBodyType == 5
				|| chatBodyType == 1
				|| chatBodyType == 4) {
			// 这些类型只删除，不重新发送
		} else if (chatBodyType == 2) {
			context.sendImageMessage(chatBody, false);
		} else if (chatBodyType == 3) {
			context.sendSoundMessage(chatBody, audioTime);
		}
	}

	public boolean isMore() {
		return isMore;
	}

	/**
	 * The first moveToNext steps past row 0, so checks start at the second row. It returns the
	 * date of the first row whose body type is not 55 or 4 and whose role is not 4, or 0 if none
	 * matches. Either way the cursor is left on the last row.
	 */
	public long getLastTime(){
		long lasttime = 0;
		cursor.moveToFirst();
		try{
		while(cursor.moveToNext()){
				int contentType = cursor.getInt(int_chat_body_type);
				int role = cursor.getInt(int_role);
				String chatBody = cursor.getString(int_chat_body);
				if(55==contentType|| 55==contentType||4==contentType
				||4==role){
					continue;
				}
				lasttime = cursor.getLong(int_chat_date);
				break;
		  }
		}catch(Exception e){
			// An exception stops the scan, and the value found so far (or 0) is returned.
			e.printStackTrace();
		}
		cursor.moveToLast();
		return lasttime;
	}
	
	

}
