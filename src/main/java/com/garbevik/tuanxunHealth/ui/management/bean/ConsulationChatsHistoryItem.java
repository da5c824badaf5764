package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

public class ConsulationChatsHistoryItem implements Serializable{
	
	private static final long serialVersionUID = -4844607311566605241L;

	public String ID;//	消息id
	public String QUESTION_ID;//	图文id
	public String MODEL;//	保留字段
	/**
	 * Unset int fields stay 0, which reads as picture-text session, chat, unread and text.
	 */
	public int MODUL;//	类型：0图文会话聊天
	public String SENDER;//	发送者帐号
	public String RECEIVER;//	接受者帐号
	public int ROLE;//	角色 1病人，2医生
	public int TYPE;//	消息类型 0：chat
	public int STATE;//	0:消息未读，1:消息已读
	public int FILE_TYPE;//	文件/消息类型：0：文字，1：图片，2：语音
	public int FILE_SIZE;//	文件大小
	public int AUDIO_TIME;//	聊天语音时间
	public String CREATE_DATE;//	创建时间
	public String STANZA;
	/**
	 * Object form held alongside the STANZA string.
	 */
	public ConsulationChatsHistoryItemStanza STANZA1;
}
