/*
 * Payload holding a list of users plus an int show-more flag.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

import java.util.ArrayList;

public class FriendInfo_data {

	public ArrayList<FriendInfo_data_user> user;
	/**
	 * @decribe 是否显示更多
	 */
	public int showMoreBtn;
}
