/*
 * Notice summary payload with a message count, a user head image and a shareids string, filled
 * from a response.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

public class ShareList_notice_bean {

	public int msg_count;
	public String user_head;
	public String shareids;

}
