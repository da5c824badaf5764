/*
 * Response bean adding one FriendInfo_data payload to the BaseResBean fields.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class FriendInfo extends BaseResBean {

	private static final long serialVersionUID = 5620662695625774247L;
	public FriendInfo_data data;
}
