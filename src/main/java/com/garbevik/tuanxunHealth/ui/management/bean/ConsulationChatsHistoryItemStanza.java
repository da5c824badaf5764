/*
 * Chat message body that pairs the sender's User object, from the chatting package, with the
 * message text in Context.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import com.garbevik.tuanxunHealth.ui.chatting.bean.User;

import java.io.Serializable;

public class ConsulationChatsHistoryItemStanza implements Serializable{
	
	private static final long serialVersionUID = -4844607311566605241L;

	public User User;//	发送者的开放信息
	public String Context;//	聊天消息
}
