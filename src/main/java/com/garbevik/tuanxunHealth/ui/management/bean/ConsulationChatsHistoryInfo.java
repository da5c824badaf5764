/*
 * Carries one set of consultation chat history: the record update time and the list of chat items.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;
import java.util.List;

public class ConsulationChatsHistoryInfo implements Serializable{
	
	private static final long serialVersionUID = -4844607311566605241L;
	
	public String lasttime;//	聊天记录更新时间
	public List<ConsulationChatsHistoryItem> chatlist;//	图文咨询信息列表	
}
