/*
 * Handles JPush broadcasts. Both custom messages and received notifications go through
 * processCustomMessage, which reads the numeric content type and chooses a target Activity and
 * extras from the JSON extra. It then posts a local notification through WindowUtil.
 * clearNotifiByType cancels these notifications by id, plus tag when one is given. A message is
 * dropped whenever the push service is stopped, required fields are missing or JSON parsing fails.
 */
package com.garbevik.tuanxunHealth.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitPrescriptionActivity;
import com.garbevik.tuanxunHealth.ui.health.ConsultationActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthRecordPhysicalActivity;
import com.garbevik.tuanxunHealth.ui.management.ConsulationIndexActivity;
import com.garbevik.tuanxunHealth.ui.management.ServicesOnLineActivity;
import com.garbevik.tuanxunHealth.util.LogUtils;
import com.garbevik.tuanxunHealth.util.UserUtils;
import com.garbevik.tuanxunHealth.util.WindowUtil;

public class JPushReceiver extends BroadcastReceiver {

	public static final int NOTIFI_TYPE_CHAT = 1;
	public static final int NOTIFI_TYPE_CONSULTATION = 2;
	public static final int NOTIFI_TYPE_PHYSICAL = 3;
	public static final int NOTIFI_TYPE_PRESCRIPTION = 4;
	public static final int NOTIFI_TYPE_DAILY = 5;
	public static final int NOTIFI_TYPE_DOCTOR_CONSULATION = 6;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Registration and notification-opened broadcasts are left unhandled. Any other action is
		// only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// registration needs no handling
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {

			processCustomMessage(context, intent.getExtras());
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {

			processCustomMessage(context, intent.getExtras());
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {

		} else {
			LogUtils.e("lmh", "极光推送******Unhandled intent - " + intent.getAction());
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		// Checks the stop state on the application context, not on the receiving context.
		if (JPushInterface.isPushStopped(SimpleImApp.mContext))
			return;

		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String intentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

		// Title and content type are required, but the message text may be null.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(intentType))
			return;
		// A non-numeric content type drops the message. A number without a matching branch still
		// shows, opening ServicesOnLineActivity with no chat partner.
		int notifiType = -1;
		try {
			notifiType = Integer.parseInt(intentType);
		} catch (Exception e) {
			return;
		}

		// These are the defaults kept by an unmatched type: vibrate, no tag,
		// ServicesOnLineActivity, empty extras.
		boolean isNeedVibrate = true;
		String tag = null;
		Class<?> cls = ServicesOnLineActivity.class;
		Bundle data = new Bundle();
		// For both chat types the JSON extra must contain a nickname, which replaces the title.
		// Any exception, such as a missing extra, drops the message.
		if (notifiType == NOTIFI_TYPE_CHAT
				|| notifiType == NOTIFI_TYPE_DOCTOR_CONSULATION) {// chat
			try {
				JSONObject json = JSONObject.parseObject(extra);
				String from = json.getString("usercode");
				String nickname = json.getString("nickname");
				String role = json.getString("role");
				if (TextUtils.isEmpty(nickname)) {
					return;
				}
				title = nickname;
				// Roles "2" and "3" go to ConsulationIndexActivity with no extras, and their code
				// is first converted by checkSmackJID.
				if (TextUtils.equals(role, String.valueOf(3))
						|| TextUtils.equals(role, String.valueOf(2))) {
					from = UserUtils.checkSmackJID(from);
					cls = ConsulationIndexActivity.class;
				} else {
					// A user's message opens the chat with the sender; a non-numeric code drops it.
					data.putLong("user_code", Long.parseLong(from));
					data.putString("nick_name", nickname);
				}
				// 如果是当前聊天窗口发过来的消息
				String name = UserUtils.getUserName(ConnectService.chat_now_threadId);
				if (TextUtils.equals(from, name)
						&& ConnectService.isChatting) {
					return;
				}
				// With unread messages the text is replaced by a count and vibration is turned
				// off, so 4 unread gives "你有4条未读消息！".
				int unReadCount = DBimUtils.getInstance()
						.queryUnReadMsgAmount();
				if (unReadCount > 0) {
					isNeedVibrate = false;
					message = "你有" + unReadCount + "条未读消息！";
				}
				// The sender becomes the notification tag, which clearNotifiByType can later pass
				// to cancel it.
				tag = from;
			} catch (Exception e) {
				return;
			}
		} else if (notifiType == NOTIFI_TYPE_CONSULTATION) {// consultation
			// Both ids must be present and numeric, or the message is dropped.
			try {
				cls = ConsultationActivity.class;
				JSONObject json = JSONObject.parseObject(extra);
				String rpt_id = json.getString("rpt_id");
				String unit_id = json.getString("unit_id");
				if (TextUtils.isEmpty(rpt_id) || TextUtils.isEmpty(unit_id)) {
					return;
				}
				data.putLong("rptId", Long.parseLong(rpt_id));
				data.putLong("unitId", Long.parseLong(unit_id));
			} catch (Exception e) {
				return;
			}
		} else if (notifiType == NOTIFI_TYPE_PHYSICAL) {// physical
			// Only rpt_id is read here. A missing or non-numeric value makes Long.parseLong throw,
			// which drops the message.
			cls = HealthRecordPhysicalActivity.class;
			try {
				JSONObject json = JSONObject.parseObject(extra);
				String rpt_id = json.getString("rpt_id");
				data.putLong("rptId", Long.parseLong(rpt_id));
				data.putBoolean("isNew", true);
			} catch (Exception e) {
				return;
			}
		} else if (notifiType == NOTIFI_TYPE_PRESCRIPTION) {// prescription
			// Prescription messages carry no extras, and their JSON extra is not parsed.
			cls = HabitPrescriptionActivity.class;
		} else if (notifiType == NOTIFI_TYPE_DAILY) {// daily
			// The share link adds shared=1 with "&" when the URL already has a query, so
			// "page?id=5" becomes "page?id=5&shared=1" and "page" becomes "page?shared=1".
			cls = ActionWebActivity.class;
			try {
				JSONObject json = JSONObject.parseObject(extra);
				String daily_title = json.getString("title");
				String daily_url = json.getString("link");
				String shareConntent = "养成良好的生活方式，打造健康的人生。我在看的健康头条，你也来看看吧。";
				data.putString("title", daily_title);
				data.putString("intentUrl", daily_url);
				data.putBoolean("share", true);
				if (!TextUtils.isEmpty(daily_url)) {
					if (daily_url.contains("?")) {
						data.putString("shareUrl", daily_url + "&shared=1");
					} else {
						data.putString("shareUrl", daily_url + "?shared=1");
					}
					data.putString("shareContent", shareConntent);
				} else {
					// With no link the target falls back to MainActivity, but the title and share
					// extras are still put.
					cls = MainActivity.class;
				}
			} catch (Exception e) {
				return;
			}
		}
		WindowUtil.showJpushNotification(context, notifiType, title, message, cls, data, isNeedVibrate, tag);
	}

	/**
	 * An empty tag cancels by id alone. Otherwise both tag and id must match for the notification
	 * to be cancelled.
	 */
	public static void clearNotifiByType(int notifiId, String notifiTag) {
		NotificationManager manager = (NotificationManager) SimpleImApp.mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (TextUtils.isEmpty(notifiTag)) {
			manager.cancel(notifiId);
		} else {
			manager.cancel(notifiTag, notifiId);
		}
	}

}
