/*
 * Serializable pair of a message count and a head string, nested in AppInformation as its
 * habit_share_notice field.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class AppHabitShareInfo implements Serializable {

	private static final long serialVersionUID = 7743513245398979723L;

	public int msg_count;

	public String user_head;
}
