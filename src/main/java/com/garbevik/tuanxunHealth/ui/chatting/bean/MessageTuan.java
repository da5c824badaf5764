/*
 * Chat message bean holding chat, role, message and state codes, sender and target JIDs, and
 * optional location, group, card and user parts. It becomes text in two ways: toJsonString builds
 * a reduced JSON object from chosen fields, while getSaveString and getMessageTuan write and read
 * the whole bean with fastjson. jsonShowText turns a local message type code into a bracketed
 * placeholder for display.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class MessageTuan implements Serializable {

	private static final long serialVersionUID = -7077934571126031911L;
	/** 会话类型：单聊 0 */
	public static final int CHAT_TYPE_SIMPLE = 0;
	/** 会话类型：群聊 1 */
	public static final int CHAT_TYPE_GROUP = 1;
	/** 会话类型：系统 2 */
	public static final int CHAT_TYPE_SYSTEM = 2;
	/** 会话类型：无效值 -1 */
	public static final int CHAT_TYPE_EMPTY = -1;
	/** 消息类型：文字 0 */
	public static final int MSG_TYPE_TXT = 0;
	/** 消息类型：文件 1 */
	public static final int MSG_TYPE_FILE = 1;

	/** 消息类型：LOCAL 2 */
	public static final int MSG_TYPE_LOCAL = 2;
	/** 消息类型：名片 3 */
	public static final int MSG_TYPE_CARD = 3;
	/** 消息类型：会诊 5 */
	public static final int MSG_TYPE_CONSULATION = 5;
	/** 角色类型：普通 1 */
	public static final int CHAT_ROLE_COMMON = 1;
	/** 角色类型：客服 2 */
	public static final int CHAT_ROLE_SERVICES = 2;
	/** 角色类型：医生 3 */
	public static final int CHAT_ROLE_DOCTOR = 3;
	/** 系统消息类型：在线会话结束 55 */
	public static final int LOCAL_MSG_ONLINE_END = 55;
	/** 本地类型：文字类型 0 */
	public static final int LOCAL_MSG_TYPE_TXT = 0;
	/** 本地类型：动态表情 1 */
	public static final int LOCAL_MSG_TYPE_GIF = 1;
	/** 本地类型：图片 2 */
	public static final int LOCAL_MSG_TYPE_PIC = 2;

	/** 本地类型：语音 3 */
	public static final int LOCAL_MSG_TYPE_VOICE = 3;
	/** 本地类型：地图 4 */
	public static final int LOCAL_MSG_TYPE_LOCAL = 4;
	/** 本地类型：名片 5 */
	public static final int LOCAL_MSG_TYPE_CARD = 5;
	/** 本地类型：文件 6 */
	public static final int LOCAL_MSG_TYPE_FILE = 6;
	/** 本地类型：会诊 7 */
	public static final int LOCAL_MSG_TYPE_CONSULATION = 7;
	/** 本地类型：欢迎消息 99 */
	public static final int LOCAL_MSG_TYPE_WELCOME = 99;

	/** 本地角色值：普通用户 1 */
	public static final int LOCAL_ROLE_COMMON_TYPE = 1;
	/** 本地角色值：客服 2 */
	public static final int LOCAL_ROLE_SERVICE_TYPE = 2;
	/** 本地角色值：医生 3 */
	public static final int LOCAL_ROLE_DOCTOR_TYPE = 3;

	/** 本地角色值：系统 4 */
	public static final int LOCAL_ROLE_SYSTEM_TYPE = 4;

	/** 消息唯一标识 */
	public String MessageId;
	/** 会话类型：默认单聊 */
	public int chatType = CHAT_TYPE_SIMPLE;
	/** 角色类型：默认普通用户 */
	public int role = CHAT_ROLE_COMMON;
	/** 业务模块 : 固定传1 */
	public int modul = 1;
	/** 消息正文 */
	public String Context;
	/** 目的JID */
	public String To;
	/** 会诊单标识 */
	public String questionId;

	/** 消息状态 （消息类型）*/
	public int cstate;
	/** 发送的消息类型 */
	public int Type = MSG_TYPE_TXT;
	/** 文件 类型 */
	public int fileType = -1;
	/** 文件大小 */
	public long fileSize;
	/** 语音时长 */
	public int audioTime;
	/** 经度 */
	public String Longitude;
	/** 纬度 */
	public String Latitude;
	/** 发生时间 */
	public long Time;
	/** 浏览标识 0-未浏览，1-已浏览完毕 */
	public int sessionOver;
	/** 用户属性 */
	public User User;
	/**
	 * Written by toJsonString only when chatType is CHAT_TYPE_GROUP.
	 */
	public GroupInfo GroupInfo;
	/** 聊天消息名片 */
	public Carte Carte;
	/** 源JID */
	public String From;

	/**
	 * fastjson's parseObject in getMessageTuan creates the bean through this no-argument
	 * constructor.
	 */
	public MessageTuan() {
	}

	/**
	 * Empty Context, Longitude and Latitude are left out, and Carte and questionId are added only
	 * when not null. User is put with no null check, while cstate and Time are always put, the
	 * time under the lower-case key time. MessageId, From, To, Type and the file fields are not
	 * written.
	 */
	public String toJsonString() {
		JSONObject js = new JSONObject();
		if (!TextUtils.isEmpty(Context))
			js.put("Context", Context);
		if (!TextUtils.isEmpty(Longitude))
			js.put("Longitude", Longitude);
		if (!TextUtils.isEmpty(Latitude))
			js.put("Latitude", Latitude);
		if (chatType == CHAT_TYPE_GROUP)
			js.put("GroupInfo", GroupInfo);
		js.put("User", User);
		if (Carte != null)
			js.put("Carte", Carte);
		if (questionId != null)
			js.put("questionId", questionId);
		js.put("cstate", cstate);
		js.put("time", Time);
		return js.toJSONString();
	}

	/**
	 * Works on the LOCAL_MSG_TYPE codes, not the MSG_TYPE codes, which use the same numbers for
	 * other kinds: 2 is location in one set and picture in the other. Text (0), consultation (7),
	 * welcome (99) and any unknown code return null, while 2 returns [图片].
	 */
	public static String jsonShowText(int type) {
		String str = null;
		switch (type) {
		case MessageTuan.LOCAL_MSG_TYPE_GIF:
			str = "[动态表情]";
			break;
		case MessageTuan.LOCAL_MSG_TYPE_PIC:
			str = "[图片]";
			break;
		case MessageTuan.LOCAL_MSG_TYPE_VOICE:
			str = "[语音]";
			break;
		case MessageTuan.LOCAL_MSG_TYPE_LOCAL:
			str = "[位置]";
			break;
		case MessageTuan.LOCAL_MSG_TYPE_CARD:
			str = "[名片]";
			break;
		case MessageTuan.LOCAL_MSG_TYPE_FILE:
			str = "[文件]";
			break;
		}
		return str;
	}

	public static String getSaveString(MessageTuan tuan) {
		// Whole-bean form for storage, read back by getMessageTuan; unlike toJsonString it does
		// not choose fields by hand.
		String save = JSON.toJSONString(tuan);
		return save;
	}

	public static MessageTuan getMessageTuan(String tuan) {
		// Inverse of getSaveString.
		return JSON.parseObject(tuan, MessageTuan.class);
	}
}
