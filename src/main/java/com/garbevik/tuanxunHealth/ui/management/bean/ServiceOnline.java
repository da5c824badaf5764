/*
 * Holds one online service contact's user code, icon, nickname and the inrto text field.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

public class ServiceOnline implements Serializable{
	private static final long serialVersionUID = 7848901060200545935L;
	public String user_code;
	public String user_icon;
	public String nickname;
	public String inrto;
}
