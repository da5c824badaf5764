/*
 * Serializable visibility and read flags for a report, starting at 2 and 1 until overwritten.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class HealthInfoReport implements Serializable {

	private static final long serialVersionUID = 234539042386016831L;
	public int is_self = 2;  //self     0:谁可看 1，/自己可看  2，好友可看
	public int is_read  = 1; //0，己方未看，1：双方看过
}
