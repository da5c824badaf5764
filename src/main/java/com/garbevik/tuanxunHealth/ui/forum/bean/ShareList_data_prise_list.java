/*
 * Serializable praise entry kept inside ShareList_data.praises. Its USER_CODE is what
 * ShareList_data.isPraise() compares with the current user's code. Its other fields have the same
 * names as those of a review entry.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class  ShareList_data_prise_list implements Serializable {//赞列表实体

	private static final long serialVersionUID = 1L;
	@DatabaseField
	public long SHARE_CODE;
	@DatabaseField
	public long USER_CODE;
	@DatabaseField
	public String USER_HEAD;
	@DatabaseField
	public String NICK_NAME;
	@DatabaseField
	public String CONTENT;
	@DatabaseField
	public String CREATE_TIME;
	@DatabaseField
	public int RN;
	@DatabaseField
	public long REVIEW_CODE;
	@DatabaseField
	public int TYPE;

}
