/*
 * Serializable wrapper around one group photo string kept as an ORMLite column; GroupInfo joins
 * lists of it into one string and splits them back.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * @title 群组信息头像实体
 */
public class FriendTeamList_data_photo implements Serializable {
	private static final long serialVersionUID = -6776142354827862130L;
	@DatabaseField
	public String PHOTO;

	/**
	 * ORMLite creates instances through a no-argument constructor.
	 */
	public FriendTeamList_data_photo() {
		super();
	}

	public FriendTeamList_data_photo(String PHOTO) {
		super();
		this.PHOTO = PHOTO;
	}

}
