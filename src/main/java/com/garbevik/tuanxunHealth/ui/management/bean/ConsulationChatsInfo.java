/*
 * Summarizes one image-text consultation for a list row: question id, user code, name and icon,
 * last message and its time, and a state code.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

public class ConsulationChatsInfo implements Serializable{
	
	private static final long serialVersionUID = -4844607311566605241L;
	
	public String QUESTION_ID;//	图文id
	public long USERCODE;//	用户编码
	public String USERNAME;//	用户昵称
	public String USERICON;//	用户头像
	public String LMESSAGE;//	最后一条消息
	public String LASTTIME;//	最后一条消息时间
	public int QUESTION_STATE;//	咨询状态：	0，结束，1，进行中（会话未结束），2，进行中（大于24小时）
}
