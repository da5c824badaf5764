/*
 * Serializable contact card with ID, name and nick, carried inside a MessageTuan.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

import java.io.Serializable;

public class Carte implements Serializable{

	private static final long serialVersionUID = 2920870770167176733L;
	public String ID;
	public String Name;
	public String Nick;
}
