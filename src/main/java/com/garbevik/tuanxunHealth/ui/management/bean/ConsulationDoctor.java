/*
 * Holds one doctor's code, icon, nickname and title; USERCODE is a String here, unlike the long in
 * ConsulationChatsInfo.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

public class ConsulationDoctor implements Serializable{
	
	private static final long serialVersionUID = -4844607311566605241L;
	
	public String USERCODE;//	医生编号
	public String USERICON;//	头像
	public String NICKNAME;//	昵称
	public String POSITION;//	职称
}
