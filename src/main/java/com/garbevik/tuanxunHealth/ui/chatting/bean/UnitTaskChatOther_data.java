/*
 * ORMLite table bean named unit_task_chat_other_data with five int SHOW flags;
 * UnitTaskChattingAdapter shows one row per instance.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="unit_task_chat_other_data")
public class UnitTaskChatOther_data implements Serializable {

	private static final long serialVersionUID = -1780790058894391743L;
	public int SHOWAGREE;
	public int SHOWTURN;
	public int SHOWEND;
	public int SHOWREJECT;
	public int SHOWSOUND;
	/**
	 * ORMLite builds rows it reads through this no-argument constructor.
	 */
	public UnitTaskChatOther_data() {
		
	}
}
